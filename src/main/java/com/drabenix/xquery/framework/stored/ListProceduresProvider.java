package com.drabenix.xquery.framework.stored;

import com.drabenix.xml.types.XSString;
import com.drabenix.xquery.dynamic.DynamicContext;

import java.util.Iterator;

/** The names of the stored procedures, as the ProcedureManager lists them. */
public class ListProceduresProvider implements Iterable<XSString> {
    private final DynamicContext m_context;
    public ListProceduresProvider(DynamicContext context) { m_context = context; }
    /**
     * Asks the manager again on each iterator call; a null manager throws NullPointerException.
     */
    public Iterator<XSString> iterator() { return m_context.getProcedureManager().listStoredProcedures(m_context).iterator(); }
}
