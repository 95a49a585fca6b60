/*
 * The engine ties an ExecutionContext to a function registry and an in-memory map of stored
 * procedures. On construction it passes itself to the StoredProcedures and JavaFunctions
 * components, in that order. It also supplies unique ids and turns URIs back into ids.
 */
package com.drabenix.xquery;

import com.drabenix.error.TLException;
import com.drabenix.xml.types.XSString;
import com.drabenix.xquery.common.QueryException;
import com.drabenix.xquery.framework.stored.StoredProcedure;
import com.drabenix.xquery.framework.stored.StoredProcedures;
import com.drabenix.xquery.functions.FunctionRegistry;
import com.drabenix.xquery.internal.BaseContext;
import com.drabenix.xquery.java.JavaFunctions;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** The engine: its function registry, its stored procedure cache and its optional components. */
public class XQueryEngine implements QueryEnvironment {
    private final ExecutionContext m_executionContext;
    private final FunctionRegistry m_functionRegistry = new FunctionRegistry();
    /**
     * Cached procedures are keyed by the text of their name.
     */
    private final Map<String, StoredProcedure> m_storedQueries = new HashMap<>();
    public XQueryEngine(ExecutionContext executionContext) throws TLException {
        m_executionContext = executionContext;
        // Any TLException from either initializer propagates out of the constructor, so no engine
        // is returned.
        StoredProcedures.getInstance().initialize(this);
        JavaFunctions.getInstance().initialize(this);
    }
    public ExecutionContext getExecutionContext() { return m_executionContext; }
    /**
     * The same ExecutionContext object is returned, typed as its BaseContext.
     */
    public BaseContext getInternalContext() { return m_executionContext; }
    public FunctionRegistry getFunctionRegistry() { return m_functionRegistry; }
    public XQueryEngine getXQueryEngine() { return this; }
    /**
     * Returns the text after the last '/'; for example, "a/b/x1" gives "x1". Text without a '/'
     * comes back whole, since lastIndexOf returns -1.
     */
    public static XSString extractUniqueId(XSString uri) {
        String text = uri.toString();
        return new XSString(text.substring(text.lastIndexOf('/') + 1));
    }
    /**
     * Each call returns a fresh random UUID as text, which contains no '/'.
     */
    public XSString getUniqueId() { return new XSString(UUID.randomUUID().toString()); }
    /**
     * An earlier procedure with the same name is replaced.
     */
    public void save(StoredProcedure procedure) { m_storedQueries.put(procedure.getName().toString(), procedure); }
    /**
     * A name missing from the cache raises storedProcedureNotFound instead of returning null.
     */
    public StoredProcedure retrieveStoredQuery(XSString name) throws TLException {
        StoredProcedure procedure = m_storedQueries.get(name.toString());
        if (procedure == null) {
            throw QueryException.storedProcedureNotFound(name.toString());
        }
        return procedure;
    }
    /**
     * Removing a name that is not cached does nothing.
     */
    public void removeStoredQueryFromCache(XSString name) { m_storedQueries.remove(name.toString()); }
}
