import com.drabenix.server.MemoryServer;
import com.drabenix.xquery.ExecutionContext;
import com.drabenix.xquery.XQueryEngine;

/** The host's part: runs the engine on the server stand-in. */
public class Example {
    public static void main(String[] args) throws Exception {
        MemoryServer server = new MemoryServer();
        XQueryEngine engine = new XQueryEngine(new ExecutionContext(server, server));
        engine.getFunctionRegistry().iterator().forEachRemaining(function -> System.out.println(function.getName()));
    }
}
