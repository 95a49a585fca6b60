package com.drabenix.server;

import com.drabenix.error.TLException;
import com.drabenix.util.log.ErrorPriority;
import com.drabenix.xml.io.OutputSequence;
import com.drabenix.xml.types.XSString;
import com.drabenix.xquery.QueryRuntime;
import com.drabenix.xquery.dynamic.DynamicContext;
import com.drabenix.xquery.framework.ProcedureManager;
import com.drabenix.xquery.functions.FunctionRegistry;
import com.drabenix.xquery.io.InputSequence;
import com.drabenix.xquery.java.JavaFunctionManager;
import org.w3c.dom.Document;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.UnaryOperator;

/** Stand-in for the hosting database server: keeps procedures and Java function descriptors in memory. */
public class MemoryServer implements ProcedureManager, JavaFunctionManager {
    private final Map<String, Object> m_procedures = new TreeMap<>(), m_descriptors = new TreeMap<>();
    public boolean storedProcedureExists(DynamicContext context, XSString name) { return m_procedures.containsKey(name.toString()); }
    public OutputSequence createStoredProcedure(DynamicContext context, XSString name) { return pending(m_procedures, name.toString(), item -> item); }
    public OutputSequence updateStoredProcedure(DynamicContext context, XSString name) { return createStoredProcedure(context, name); }
    public void dropStoredProcedure(DynamicContext context, XSString name) { m_procedures.remove(name.toString()); }
    public List<XSString> listStoredProcedures(DynamicContext context) { return m_procedures.keySet().stream().map(XSString::new).toList(); }
    public InputSequence getDescriptors(QueryRuntime runtime) { return new InputSequence(m_descriptors.values()); }
    public OutputSequence storeDescriptor(QueryRuntime runtime, XSString id) {
        String key = id.toString();
        return pending(m_descriptors, key, item -> {
            Document copy = (Document)((Document)item).cloneNode(true);
            copy.setDocumentURI(FunctionRegistry.JAVA_FUNCTIONS_URI + "/" + key);
            return copy;
        });
    }
    public boolean dropDescriptor(QueryRuntime runtime, XSString id) { return m_descriptors.remove(id.toString()) != null; }

    /** Keeps what it is given and commits it under key when complete; a FATAL error drops it. */
    private static OutputSequence pending(Map<String, Object> store, String key, UnaryOperator<Object> copy) {
        return new OutputSequence() {
            private Object m_item;
            public void add(Object item) { m_item = copy.apply(item); }
            public void notify(ErrorPriority priority, TLException error) { m_item = null; }
            public void setComplete() {
                if (m_item != null) {
                    store.put(key, m_item);
                }
            }
        };
    }
}
