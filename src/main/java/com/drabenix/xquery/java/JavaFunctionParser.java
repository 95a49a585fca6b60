/*
 * Collects Java function descriptors from DOM documents passed to add and registers them all
 * together in setComplete. A FATAL notify discards everything collected so far. Callers set the
 * registry, call initialize, add documents, then call setComplete.
 */
package com.drabenix.xquery.java;

import com.drabenix.error.TLException;
import com.drabenix.util.log.ErrorPriority;
import com.drabenix.util.xml.QName;
import com.drabenix.xml.io.OutputSequence;
import com.drabenix.xml.types.XSString;
import com.drabenix.xquery.QueryRuntime;
import com.drabenix.xquery.framework.XQueryClassLoader;
import com.drabenix.xquery.functions.FunctionRegistry;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;

/** Turns descriptor documents into Java functions, registered when complete. */
public class JavaFunctionParser implements OutputSequence {
    private final List<JavaFunctionDescriptor> m_parsed = new ArrayList<>();
    /**
     * Must be set before setComplete, even when nothing was parsed, because the method reference
     * there fails on a null registry.
     */
    private FunctionRegistry m_registry;
    private XSString m_descriptorId;
    public JavaFunctionParser(QueryRuntime runtime) { }
    public void setRegistry(FunctionRegistry registry) { m_registry = registry; }
    /**
     * Must run before add, which stamps m_descriptorId on every descriptor; the clear drops
     * anything left from an earlier run.
     */
    public void initialize(QueryRuntime runtime, XSString descriptorId) {
        m_descriptorId = new XSString(descriptorId.toString());
        m_parsed.clear();
    }
    public void add(Object item) throws TLException {
        Element root = ((Document)item).getDocumentElement();
        NodeList functions = root.getElementsByTagName("function");
        // getElementsByTagName matches function elements at any depth, in document order.
        for (int i = 0; i < functions.getLength(); i++) {
            Element function = (Element)functions.item(i);
            String className = function.getAttribute("class");
            // The class is loaded before its descriptor is recorded, so a function whose loading
            // fails is never added.
            XQueryClassLoader.loadClass(m_descriptorId, className);
            // namespace='urn:math' with name='sqrt' gives {urn:math}sqrt; a missing attribute
            // reads as an empty string.
            m_parsed.add(new JavaFunctionDescriptor(new QName(root.getAttribute("namespace"), function.getAttribute("name")),
                                                    className, function.getAttribute("method"), m_descriptorId));
        }
    }
    /**
     * Only FATAL discards the collected descriptors; any other priority keeps them for
     * setComplete.
     */
    public void notify(ErrorPriority priority, TLException error) {
        if (priority == ErrorPriority.FATAL) {
            m_parsed.clear();
        }
    }
    public void setComplete() {
        m_parsed.forEach(m_registry::register);
        m_parsed.clear();
    }
}
