package com.drabenix.xquery;

/** What a query runs in. */
public interface QueryRuntime {
    /**
     * Both DynamicContext and DefaultSystemContext answer XQuery 3.1.
     */
    XQueryVersion getXQueryVersion();
}
