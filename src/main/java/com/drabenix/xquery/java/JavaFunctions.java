package com.drabenix.xquery.java;

import com.drabenix.error.TLException;
import com.drabenix.server.license.LicenseChangeEventListener;
import com.drabenix.util.log.ErrorPriority;
import com.drabenix.util.log.Log;
import com.drabenix.xml.io.OutputSequence;
import com.drabenix.xml.types.XSBoolean;
import com.drabenix.xml.types.XSString;
import com.drabenix.xquery.ExecutionContext;
import com.drabenix.xquery.XQueryEngine;
import com.drabenix.xquery.compile.ArgumentList;
import com.drabenix.xquery.compile.MetaReferenceSet;
import com.drabenix.xquery.compile.Sequence;
import com.drabenix.xquery.compile.functions.FNCollection;
import com.drabenix.xquery.dynamic.DynamicContext;
import com.drabenix.xquery.framework.DefaultSystemContext;
import com.drabenix.xquery.framework.OptionalComponent;
import com.drabenix.xquery.framework.XQueryClassLoader;
import com.drabenix.xquery.functions.Decorator;
import com.drabenix.xquery.functions.FunctionDescriptor;
import com.drabenix.xquery.functions.FunctionRegistry;
import com.drabenix.xquery.functions.Simplifier;
import com.drabenix.xquery.io.InputSequence;
import com.drabenix.xquery.io.InputUtility;
import com.drabenix.xquery.io.SplitOutputSequence;

import java.io.InputStream;
import java.util.Iterator;

/**
 * The class containing the java function decoration methods
 */
public final class JavaFunctions implements Decorator, Simplifier, OptionalComponent,
        LicenseChangeEventListener {
    
    /**
     * This is a shared instance returned by getInstance. The public constructor still allows
     * separate instances, each with its own flag and engine.
     */
    private final static JavaFunctions INSTANCE = new JavaFunctions();
    private XQueryEngine m_xqueryEngine = null;
    private static final String JAVA_FUNCTION_DEF_FILE = "java-functions.xml";
    private boolean m_areFunctionsRegistered = false;

    public JavaFunctions() {

    }

    /**
     * centralize the initialization of descriptors
     */
    public void initialize(XQueryEngine engine) throws TLException {
        ExecutionContext econtext = engine.getExecutionContext();
        DefaultSystemContext ourContext = new DefaultSystemContext(econtext);

        JavaFunctionParser descriptorParser = new JavaFunctionParser(ourContext);

        // XSString for performance & GC considerations
        XSString descriptorId = new XSString();

        JavaFunctionManager manager = econtext.getJavaFunctionManager();
        // Assign the engine before registerJavaFunctionByLicenseType, which dereferences it.
        // notifyChangeLicenseType also relies on this field being set.
        m_xqueryEngine = engine;

        // Must run after m_xqueryEngine is assigned above, because it reads the engine's
        // registry.
        registerJavaFunctionByLicenseType();

        if (manager != null) {
            InputSequence descriptors = manager.getDescriptors(ourContext);

            // hook the function registry into the descriptor parser
            descriptorParser.setRegistry(engine.getFunctionRegistry());

            try {
                // setup our reader to iterate over the descriptor docs stored.
                InputUtility.setupForRead(descriptors);

                // Each document is parsed with its own id. The parser is re-initialized and
                // completed once per document.
                while ( descriptors.next() ) {
                    // get the id of the document being read so the
                    // parser knows what to lookup in the storage
                    descriptors.getDocumentURI(descriptorId);

                    // extract the descriptor id that is relative to the
                    // query
                    descriptorParser.initialize(ourContext,
                                                XQueryEngine.extractUniqueId(descriptorId));

                    // have the parsing complete the storing of the descriptors
                    descriptors.storeAll(descriptorParser, 0);

                    // finalize the parser
                    descriptorParser.setComplete();
                }
            }
            catch (TLException registerDescriptorError) {
                // Registration failures are logged and swallowed, so initialize still returns
                // normally. Descriptors parsed before the failure stay registered.
                Log log = econtext.getLog();
                if (log.isLoggingEnabledForError()) {
                    log.error("Startup Java function descriptor registration", registerDescriptorError);
                }
            }
            finally {
                // Release the descriptor sequence whether the loop finished or a TLException was
                // caught.
                descriptors.end();
            }
        }
    }

    private void registerJavaFunctionByLicenseType() throws TLException {
        InputStream is = JavaFunctions.class.getResourceAsStream(JAVA_FUNCTION_DEF_FILE);
        m_xqueryEngine.getFunctionRegistry().registerLicensableFunctions(is);
        m_areFunctionsRegistered = true;
    }

    /**
     * method called to retrieve the decoration as not to be called for every
     * execution of the query, just once during compiling.
     *
     * @param proxyArguments the argument list
     * @return the decorated meta reference set
     */
    public final MetaReferenceSet getBase(ArgumentList proxyArguments) throws TLException {
        return FNCollection.decorate(FunctionRegistry.JAVA_FUNCTIONS_URI, proxyArguments);
    }

    /**
     * Simplify the java function call to be a proxy meta function that aids in error recovery
     */
    public Sequence simplify(ArgumentList arguments) throws TLException {
        return FNCollection.proxy(arguments);
    }

    /**
     * The function to handle registering the descriptors in the database. In doing
     * so the descriptors are changed so that the functions currently registered
     * by the db can then be retrieved from the storage.
     *
     * @param result the id of the registered functions stored
     * @param descriptorId the unique id set for the item stored
     * @param descriptor the sequence of parsed java function descriptors
     * @return the descriptor id
     */
    public static XSString registerJavaFunctions(XSString result,
                                                 XSString descriptorId,
                                                 InputSequence descriptor) throws TLException {

        assert result != null :
            "JavaFunctions::registerJavaFunctions(): result is null.";
            
        assert descriptorId != null :
            "JavaFunctions::registerJavaFunctions(): id is null.";
            
        assert descriptor != null :
            "JavaFunctions::registerJavaFunctions(): descriptor is null.";
            
        assert ! descriptorId.isEmpty() :
            "JavaFunctions::registerJavaFunctions(): id is empty.";

        OutputSequence descriptorOut = null;
        DynamicContext dynamicContext = DynamicContext.getInstance();
        JavaFunctionManager manager = dynamicContext.getJavaFunctionManager();

        // control whether or not the Java Function Manager is allowed
        // to get the sequence of stored nodes, we need this if
        // the manager is executing the class loader
        OutputSequence loaderOut = dynamicContext.getJavaDescriptorLoader(descriptorId);

        // if the manager is null just skip its io
        if (manager == null) {
            // With no manager, nodes go only to the class-loader output and nothing is persisted
            // through the manager.
            descriptorOut = loaderOut;
        }
        else {
            // Every stored node is written to both the loader output and the manager's storage
            // output.
            descriptorOut =
                new SplitOutputSequence(loaderOut,
                                        manager.storeDescriptor(dynamicContext, descriptorId));
        }

        try {
            // A do-while stores the current item before advancing. The caller must pass a sequence
            // already positioned on its first item, and at least one store always happens.
            do {
                descriptor.storeAll(descriptorOut, 0);

            } while (descriptor.next());
        }
        catch (TLException bulkNodeRegError) {
            // Tell the output targets about the failure before rethrowing, so partially written
            // descriptors can be handled. The caller still sees the original exception.
            descriptorOut.notify(ErrorPriority.FATAL, bulkNodeRegError);
            throw bulkNodeRegError;
        }
        finally {
            // This runs on success and failure alike. The output is always completed and the
            // result always carries descriptorId, even when storing threw.
            descriptorOut.setComplete();

            // rename the result because we are using the unique id
            result.attach(descriptorId);
        }

        return result;
    }

    /**
     * The function that handles dropping the functions that correspond
     * to the java descriptor specified by the id.
     *
     * @param id the descriptor id whose functions should be dropped
     * @return true if any registered functions were removed
     */
    public static XSBoolean dropJavaFunctions(XSString id) throws TLException {

        assert id != null && ! id.isEmpty() :
            "JavaFunctions::dropJavaFunctions(): id is null.";

        DynamicContext dynamicContext = DynamicContext.getInstance();
        JavaFunctionManager manager = dynamicContext.getJavaFunctionManager();
        // This defaults to true when there is no manager, so cached classes and registry entries
        // are still cleared for this id.
        boolean result = true;
        if (manager != null) {
            // If the manager reports false, class resources and registry entries for this id are
            // left untouched and false is returned.
            result = manager.dropDescriptor(dynamicContext, id);
        }

        if (result) {
            // make sure we drop all of the cached classes being used by the
            // function or future loaded functions may not reflect changes
            // in the java source
            XQueryClassLoader.removeResources(id);

            // NOW remove the functions from the registry
            result = false; // reset to false
            Iterator registered = dynamicContext.getRegisteredFunctions();
            while (registered.hasNext()) {
                FunctionDescriptor functionDescriptor = (FunctionDescriptor)registered.next();
                if (functionDescriptor.isJavaFunction()) {
                    // isJavaFunction() is relied on to imply this type. Otherwise the cast below
                    // would throw ClassCastException.
                    assert functionDescriptor instanceof JavaFunctionDescriptor :
                        "JavaFunctions::dropJavaFunctions(): functionDescriptor is not a JavaFunctionDescriptor.";
                    // cast fine because descriptor tells us it's accurate
                    if (((JavaFunctionDescriptor)functionDescriptor).getDescriptorId().equals(id)) {
                        result = true;
                        // Remove through the iterator so the registry is not modified behind the
                        // loop.
                        registered.remove();
                    }
                }
            }
        }

        return XSBoolean.getBoolean(result);
    }

    public static JavaFunctions getInstance() { return INSTANCE; }

    public void notifyChangeProductId() {
        // NO OP
    }

    public void notifyChangeResourceLimit() {
        // NO OP
    }

    public void notifyLicenseExpired() {
        // NO OP
    }

    /*
    * (non-Javadoc)
    * @see com.drabenix.server.license.LicenseChangeEventListener#notifyChangeLicenseType()
    */    
    public void notifyChangeLicenseType() {
        // This registers licensable functions at most once per instance. If initialize already did
        // it, a license-type change does nothing here.
        if (!m_areFunctionsRegistered) {
            try {
                registerJavaFunctionByLicenseType();

            } catch (TLException e) {
                // This needs m_xqueryEngine to be set, which happens only in initialize. Failures
                // are logged rather than passed to the license notifier.
                m_xqueryEngine.getExecutionContext().getLog().error("Register java function", e);
            }
        }
    }
}
