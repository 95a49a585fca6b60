/*
 * Keeps the engine's known functions in registration order and can add functions read from an XML
 * definitions stream. In that stream, each function element gives a name, a class and a method,
 * qualified by the root element's namespace.
 */
package com.drabenix.xquery.functions;

import com.drabenix.error.TLException;
import com.drabenix.util.CharArrayReference;
import com.drabenix.util.CharString;
import com.drabenix.util.xml.QName;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The functions an engine knows. */
public class FunctionRegistry {
    public static final CharArrayReference JAVA_FUNCTIONS_URI = new CharString("admin://collections/xqueryjavafunction");
    /**
     * Duplicates are kept, because adding to the list does not check names.
     */
    private final List<FunctionDescriptor> m_functions = new ArrayList<>();
    public void register(FunctionDescriptor function) { m_functions.add(function); }
    /**
     * The iterator runs over the live list, so registering a function while iterating throws
     * ConcurrentModificationException on the next step.
     */
    public Iterator<FunctionDescriptor> iterator() { return m_functions.iterator(); }
    public void registerLicensableFunctions(InputStream definitions) throws TLException {
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(definitions).getDocumentElement();
            // getElementsByTagName finds function elements at any depth under the root, not just
            // its children.
            NodeList functions = root.getElementsByTagName("function");
            for (int i = 0; i < functions.getLength(); i++) {
                Element function = (Element)functions.item(i);
                // For example, with namespace 'urn:math', the sqrt element becomes {urn:math}sqrt
                // backed by java.lang.Math.sqrt. A missing attribute yields an empty string from
                // DOM getAttribute.
                register(new FunctionDescriptor(new QName(root.getAttribute("namespace"), function.getAttribute("name")),
                                                function.getAttribute("class"), function.getAttribute("method")));
            }
        }
        catch (Exception e) {
            // Any parse or read failure is wrapped, and functions registered before the failure
            // stay registered.
            throw new TLException("Cannot read the function definitions", e);
        }
    }
}
