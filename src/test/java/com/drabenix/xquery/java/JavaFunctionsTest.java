/*
 * Tests registering and dropping Java functions from a descriptor document. It also checks that
 * descriptors stored on the in-memory server reload when a new engine starts on it. Each start
 * builds a fresh engine and a DynamicContext for ann.
 */
package com.drabenix.xquery.java;

import com.drabenix.error.TLException;
import com.drabenix.server.MemoryServer;
import com.drabenix.xml.types.XSString;
import com.drabenix.xquery.*;
import com.drabenix.xquery.dynamic.DynamicContext;
import com.drabenix.xquery.io.InputSequence;
import org.junit.Test;
import org.xml.sax.InputSource;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.StringReader;
import java.util.*;

import static com.drabenix.xml.types.XSBoolean.*;
import static com.drabenix.xquery.java.JavaFunctions.*;
import static org.junit.Assert.*;

public class JavaFunctionsTest {
    private static final XSString MATH = new XSString("math");
    /**
     * Each entry is the function's {namespace}name, a space, then the descriptor id math, as
     * names() formats Java functions.
     */
    private static final List<String> MATH_FUNCTIONS = List.of("{urn:math}sqrt math", "{urn:math}abs math");
    private final MemoryServer m_server = new MemoryServer();
    private XQueryEngine m_engine;

    private void start(MemoryServer server) throws TLException {
        m_engine = new XQueryEngine(new ExecutionContext(server, server));
        new DynamicContext(m_engine, "ann");
    }

    /**
     * Puts sqrt from java.lang.Math and abs from absClass in one document, so a bad absClass
     * yields one loadable and one unloadable function.
     */
    private static XSString register(String absClass) throws Exception {
        String xml = "<functions namespace='urn:math'><function name='sqrt' class='java.lang.Math' method='sqrt'/>"
            + "<function name='abs' class='" + absClass + "' method='abs'/></functions>";
        InputSource source = new InputSource(new StringReader(xml));
        return registerJavaFunctions(new XSString(), MATH, new InputSequence(List.of(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source))));
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        m_engine.getFunctionRegistry().iterator().forEachRemaining(f ->
            names.add(f.getName() + (f.isJavaFunction() ? " " + ((JavaFunctionDescriptor)f).getDescriptorId() : "")));
        return names;
    }

    @Test
    public void registers() throws Exception {
        start(m_server);
        assertEquals(MATH, register("java.lang.Math"));
        assertTrue(names().containsAll(MATH_FUNCTIONS));
    }

    @Test
    public void loadsStoredDescriptorsAtStartUp() throws Exception {
        start(m_server);
        register("java.lang.Math");
        // A new engine on the same server, so the functions can only come from the stored
        // descriptor.
        start(m_server);
        assertTrue(names().containsAll(MATH_FUNCTIONS));
    }

    @Test
    public void drops() throws Exception {
        start(m_server);
        register("java.lang.Math");
        assertEquals(TRUE, dropJavaFunctions(MATH));
        assertFalse(names().contains(MATH_FUNCTIONS.get(0)));
        // A second drop of the same id gives FALSE, and the restart shows the descriptor is gone
        // from the server as well.
        assertEquals(FALSE, dropJavaFunctions(MATH));
        start(m_server);
        assertFalse(names().contains(MATH_FUNCTIONS.get(0)));
    }

    @Test
    public void keepsNothingOfABadDescriptorAndWorksWithoutManager() throws Exception {
        start(m_server);
        List<String> before = names();
        // The whole registration fails on the missing class: sqrt is not registered either, and
        // nothing is stored for a restart to load.
        assertThrows(TLException.class, () -> register("java.lang.Missing"));
        assertEquals(before, names());
        start(m_server);
        assertEquals(before, names());
        // With no server behind the engine, registering and dropping still work on its registry
        // alone.
        start(null);
        assertEquals(before, names());
        register("java.lang.Math");
        assertTrue(names().containsAll(MATH_FUNCTIONS));
        assertEquals(TRUE, dropJavaFunctions(MATH));
        assertEquals(before, names());
    }
}
