/*
 * A stored procedure's name, unique id and query text, plus an optional access control context and
 * return type. It can compile its text with Saxon, write itself to an output sequence and check a
 * user's permission.
 */
package com.drabenix.xquery.framework.stored;

import com.drabenix.error.TLException;
import com.drabenix.xml.io.OutputSequence;
import com.drabenix.xml.types.XSString;
import com.drabenix.xquery.XQueryEngine;
import com.drabenix.xquery.common.AccessControlContext;
import com.drabenix.xquery.common.QueryException;
import com.drabenix.xquery.compile.types.SequenceType;
import com.drabenix.xquery.dynamic.DynamicContext;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XQueryCompiler;

/** A named, compiled query kept by the host, with who may use it. */
public class StoredProcedure {
    private final XSString m_name, m_id, m_content;
    private AccessControlContext m_accessControlContext;
    /**
     * The field is package-private, so code in this package can read it directly.
     */
    SequenceType m_returnType;
    public StoredProcedure(XQueryEngine engine, XSString name, XSString id, XSString content) {
        m_name = name;
        m_id = id;
        m_content = content;
    }
    public XSString getName() { return m_name; }
    /**
     * A syntax error in the stored text surfaces as a TLException that carries Saxon's message.
     */
    public void prepare(XQueryCompiler compiler, long statementMask) throws TLException {
        try {
            compiler.compile(m_content.toString());
        }
        catch (SaxonApiException e) {
            throw new TLException(e.getMessage(), e);
        }
    }
    /**
     * For example, with id "x1" this returns PROCEDURES_URI followed by "/x1", and
     * XQueryEngine.extractUniqueId turns that back into "x1".
     */
    public String getStorageURI() { return StoredProcedures.PROCEDURES_URI + "/" + m_id; }
    public AccessControlContext getAccessControlContext() { return m_accessControlContext; }
    public void setAccessControlContext(AccessControlContext context) { m_accessControlContext = context; }
    public void setReturnType(SequenceType returnType) { m_returnType = returnType; }
    /**
     * The procedure object itself is written as one item.
     */
    public void store(OutputSequence out) throws TLException { out.add(this); }
    public void verify(DynamicContext context, String permission) throws TLException {
        // With no access control context set, every user passes; otherwise
        // AccessControlContext.permits must allow it, or permissionDenied is thrown.
        if (m_accessControlContext != null && !m_accessControlContext.permits(context.getUser(), permission)) {
            throw QueryException.permissionDenied(context.getUser(), permission);
        }
    }
}
