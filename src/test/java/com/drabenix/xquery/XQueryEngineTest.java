/*
 * Checks that building an XQueryEngine registers the stored-procedure and Java-function built-ins.
 * Later licence-type notifications must add nothing. When decorating a call, each component must
 * report only its own collection URI.
 */
package com.drabenix.xquery;

import com.drabenix.error.TLException;
import com.drabenix.server.MemoryServer;
import com.drabenix.xquery.compile.ArgumentList;
import com.drabenix.xquery.framework.stored.StoredProcedures;
import com.drabenix.xquery.functions.FunctionRegistry;
import com.drabenix.xquery.java.JavaFunctions;
import org.junit.Test;

import java.util.*;

import static org.junit.Assert.*;

public class XQueryEngineTest {
    private final MemoryServer m_server = new MemoryServer();

    /**
     * Gives each registered name in its {namespace}local form, in registry iteration order, so
     * list comparisons also check order and count.
     */
    private static List<String> names(XQueryEngine engine) {
        List<String> names = new ArrayList<>();
        engine.getFunctionRegistry().iterator().forEachRemaining(f -> names.add(f.getName().toString()));
        return names;
    }

    @Test
    public void startUpRegistersBothComponents() throws TLException {
        String p = "{http://www.vendor.example/namespaces/xquery/procedures}", j = "{http://www.vendor.example/namespaces/xquery/java}";
        // An exact list, so the registry must hold only these six in this order: the four
        // procedure functions, then the two Java ones.
        assertEquals(List.of(p + "create-stored-procedure", p + "drop-stored-procedure", p + "list-stored-procedures",
                             p + "alter-procedure-privilege", j + "register-java-functions", j + "drop-java-functions"),
                     names(new XQueryEngine(new ExecutionContext(m_server, m_server))));
    }

    @Test
    public void licenceTypeChangeAddsNothingAfterStartUp() throws TLException {
        XQueryEngine engine = new XQueryEngine(new ExecutionContext(m_server, m_server));
        List<String> started = names(engine);
        StoredProcedures.getInstance().notifyChangeLicenseType();
        JavaFunctions.getInstance().notifyChangeLicenseType();
        // Compared with the names taken right after construction, so any function a notification
        // added again would fail the test.
        assertEquals(started, names(engine));
    }

    @Test
    public void decoratesWithItsCollection() throws TLException {
        ArgumentList args = new ArgumentList();
        // Each getBase must return a set holding just its component's URI; an empty ArgumentList
        // is enough here.
        assertEquals(Set.of(StoredProcedures.PROCEDURES_URI), StoredProcedures.getInstance().getBase(args));
        assertEquals(Set.of(FunctionRegistry.JAVA_FUNCTIONS_URI), JavaFunctions.getInstance().getBase(args));
        assertNotNull(StoredProcedures.getInstance().simplify(args));
        assertNotNull(JavaFunctions.getInstance().simplify(args));
    }
}
