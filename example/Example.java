/*
 * Runs a demonstration of stored procedures and Java functions on one engine. A single
 * MemoryServer serves as both the procedure manager and the Java function manager. Each step
 * prints its result, and the stored procedure names are listed before and after the drops.
 */
import com.drabenix.server.MemoryServer;
import com.drabenix.xml.types.XSString;
import com.drabenix.xquery.ExecutionContext;
import com.drabenix.xquery.XQueryEngine;
import com.drabenix.xquery.dynamic.DynamicContext;
import com.drabenix.xquery.io.InputSequence;
import com.drabenix.xquery.io.InputUtility;
import org.xml.sax.InputSource;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.StringReader;
import java.util.List;

import static com.drabenix.xquery.framework.stored.StoredProcedures.*;
import static com.drabenix.xquery.java.JavaFunctions.*;

/** The host's part: runs each job of both components on the server stand-in. */
public class Example {
    public static void main(String[] args) throws Exception {
        // The server object fills both manager roles, because the ExecutionContext constructor
        // takes a ProcedureManager and a JavaFunctionManager and receives this same object for
        // each.
        MemoryServer server = new MemoryServer();
        XQueryEngine engine = new XQueryEngine(new ExecutionContext(server, server));
        // The constructor makes itself the current thread's context, so the object need not be
        // kept; DynamicContext.getInstance() finds it later on this thread.
        new DynamicContext(engine, "ann");
        // The body is an XQuery expression that yields (6, 10).
        XSString prices = new XSString("prices"), math = new XSString("math"), body = new XSString("for $p in (3, 5) return $p * 2");
        System.out.println("create prices: " + createStoredProcedure(prices, body).getBooleanValue());
        // These are the two column names, as one InputSequence of strings.
        InputSequence columns = new InputSequence(List.of("id", "title"));
        System.out.println("create books (id, title): " + createStoredProcedure(new XSString("books"), body, null, columns).getBooleanValue());
        // This name begins with a digit, so it does not match the xs:NCName pattern that XSDNCName
        // checks.
        System.out.println("create 1st: " + createStoredProcedure(new XSString("1st"), body).getBooleanValue());
        list();
        // The grantee list holds the single user "bob".
        System.out.println("grant execute on prices to bob: " + alterProcedurePrivilege(prices, new InputSequence(List.of("bob"))).getBooleanValue());
        // The root's namespace attribute qualifies every function, and each function element gives
        // a name, a class and a method, as FunctionRegistry.registerLicensableFunctions reads
        // them.
        String xml = "<functions namespace='urn:math'><function name='sqrt' class='java.lang.Math' method='sqrt'/>"
            + "<function name='abs' class='java.lang.Math' method='abs'/></functions>";
        InputSource source = new InputSource(new StringReader(xml));
        // The parsed DOM Document becomes the only item of the descriptor sequence.
        InputSequence descriptor = new InputSequence(List.of(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source)));
        System.out.println("register Java functions: " + registerJavaFunctions(new XSString(), math, descriptor));
        // This walks every registered function but prints only those whose isJavaFunction() is
        // true, which holds for JavaFunctionDescriptor entries and not for plain
        // FunctionDescriptor ones.
        engine.getFunctionRegistry().iterator().forEachRemaining(f -> {
            if (f.isJavaFunction()) System.out.println("  Java function " + f.getName());
        });
        System.out.println("drop Java functions: " + dropJavaFunctions(math).getBooleanValue());
        System.out.println("drop prices: " + dropStoredProcedure(prices).getBooleanValue());
        // Listing again shows the names left after the drop.
        list();
    }

    private static void list() throws Exception {
        InputSequence names = listStoredProcedures();
        // The position is moved to -1 so the first next() lands on item 0; without this, the
        // sequence starts at 0 and the first next() would skip the first name.
        InputUtility.setupForRead(names);
        System.out.print("stored procedures:");
        while (names.next()) System.out.print(" " + names.getTypedValue());
        System.out.println();
    }
}
