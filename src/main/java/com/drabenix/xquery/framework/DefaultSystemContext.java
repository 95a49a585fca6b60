package com.drabenix.xquery.framework;

import com.drabenix.xquery.ExecutionContext;
import com.drabenix.xquery.QueryRuntime;
import com.drabenix.xquery.XQueryVersion;

/** The runtime of the engine's own start-up work. */
public class DefaultSystemContext implements QueryRuntime {
    public DefaultSystemContext(ExecutionContext context) { }
    /**
     * Fixed at XQuery 3.1, the same as DynamicContext.
     */
    public XQueryVersion getXQueryVersion() { return XQueryVersion.XQUERY_3_1; }
}
