package com.drabenix.xquery.internal;

import com.drabenix.util.log.Log;
import com.drabenix.xquery.dynamic.DynamicContext;

/** The log and name table a context shares with its queries. */
public class BaseContext {
    private final Log m_log = new Log("com.drabenix.xquery");
    private final NameTable m_nameTable = new NameTable();
    public Log getLog() { return m_log; }
    public NameTable getNameTable() { return m_nameTable; }
    /**
     * Throws NullPointerException when no DynamicContext has been made on this thread.
     */
    public static BaseContext getContext() { return DynamicContext.getInstance().getQueryEnvironment().getExecutionContext(); }
}
