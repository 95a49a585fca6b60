package com.drabenix.xquery;

/** The engine a query runs on and its execution context. */
public interface QueryEnvironment {
    /**
     * XQueryEngine returns itself here.
     */
    XQueryEngine getXQueryEngine();
    ExecutionContext getExecutionContext();
}
