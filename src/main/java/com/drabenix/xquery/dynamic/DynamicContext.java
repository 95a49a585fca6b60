/*
 * A user's query run on one engine. Construction registers the context for the current thread,
 * where static code finds it through getInstance. It resolves the host managers through the
 * engine's ExecutionContext. It also hands out Saxon compilers from one shared Processor and a
 * parser for Java function descriptors.
 */
package com.drabenix.xquery.dynamic;

import com.drabenix.error.TLException;
import com.drabenix.xml.io.OutputSequence;
import com.drabenix.xml.types.XSString;
import com.drabenix.xquery.QueryEnvironment;
import com.drabenix.xquery.QueryRuntime;
import com.drabenix.xquery.XQueryEngine;
import com.drabenix.xquery.XQueryVersion;
import com.drabenix.xquery.compile.types.SequenceType;
import com.drabenix.xquery.framework.ProcedureManager;
import com.drabenix.xquery.java.JavaFunctionManager;
import com.drabenix.xquery.java.JavaFunctionParser;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.XQueryCompiler;

import java.util.Iterator;

/** A user's query run on an engine; the current thread's context from its making. */
public class DynamicContext implements QueryRuntime {
    /**
     * The context is visible only on the thread that made it; getInstance returns null on a thread
     * where none was made.
     */
    private static final ThreadLocal<DynamicContext> s_current = new ThreadLocal<>();
    /**
     * All contexts share one Saxon Processor, created with false so licensed features are not
     * requested.
     */
    private static final Processor s_processor = new Processor(false);
    private final XQueryEngine m_engine;
    private final String m_user;
    public DynamicContext(XQueryEngine engine, String user) {
        m_engine = engine;
        m_user = user;
        // A later context made on the same thread replaces this one as current.
        s_current.set(this);
    }
    public static DynamicContext getInstance() { return s_current.get(); }
    public String getUser() { return m_user; }
    public QueryEnvironment getQueryEnvironment() { return m_engine; }
    /**
     * This returns null when the host gave the ExecutionContext no procedure manager.
     */
    public ProcedureManager getProcedureManager() { return m_engine.getExecutionContext().getProcedureManager(); }
    public JavaFunctionManager getJavaFunctionManager() { return m_engine.getExecutionContext().getJavaFunctionManager(); }
    /**
     * The returned OutputSequence is a JavaFunctionParser that has been given this context, the
     * engine's function registry and the descriptor id.
     */
    public OutputSequence getJavaDescriptorLoader(XSString id) {
        JavaFunctionParser parser = new JavaFunctionParser(this);
        parser.setRegistry(m_engine.getFunctionRegistry());
        parser.initialize(this, id);
        return parser;
    }
    public Iterator getRegisteredFunctions() { return m_engine.getFunctionRegistry().iterator(); }
    /**
     * The error is logged at SEVERE through the execution context's log, and execution continues.
     */
    public void error(TLException error) { m_engine.getExecutionContext().getLog().error(error.getMessage(), error); }
    /**
     * The given error is rethrown unchanged.
     */
    public void fatal(TLException error) throws TLException { throw error; }
    /**
     * Each call returns a new compiler from the shared processor.
     */
    public XQueryCompiler getQueryContext() { return s_processor.newXQueryCompiler(); }
    /**
     * This method always returns null.
     */
    public SequenceType getVirtualDefinition() { return null; }
    /**
     * Every query reports XQuery 3.1.
     */
    public XQueryVersion getXQueryVersion() { return XQueryVersion.XQUERY_3_1; }
}
