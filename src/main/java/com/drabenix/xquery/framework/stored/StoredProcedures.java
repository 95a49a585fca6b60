/*
 * Registers the stored-procedure functions from a bundled XML definition with the engine's
 * function registry, and provides the static functions that create, drop, list and re-grant
 * execute rights on stored procedures through the current DynamicContext's ProcedureManager.
 * Creating a procedure validates the name as an NCName and prepares a StoredProcedure from the
 * query text. It then handles an existing procedure of the same name, builds a row-set return type
 * from any column names, attaches access control, writes the procedure to the manager's output
 * sequence and saves it in the engine. As Decorator and Simplifier it delegates to FNCollection
 * with the procedures collection URI. License-change callbacks retry the function registration if
 * it has not yet succeeded.
 */
package com.drabenix.xquery.framework.stored;

import com.drabenix.error.TLException;
import com.drabenix.server.license.LicenseChangeEventListener;
import com.drabenix.util.CharArrayReference;
import com.drabenix.util.CharString;
import com.drabenix.util.log.Log;
import com.drabenix.util.xml.QName;
import com.drabenix.validation.ComplexType;
import com.drabenix.validation.Element;
import com.drabenix.validation.SchemaDocumentType;
import com.drabenix.validation.SchemaLocation;
import com.drabenix.validation.SimpleType;
import com.drabenix.validation.facets.simple.XSDNCName;
import com.drabenix.validation.model.ParticleModel;
import com.drabenix.validation.model.particle.AtomicParticle;
import com.drabenix.validation.model.particle.SequenceParticle;
import com.drabenix.xml.io.OutputSequence;
import com.drabenix.xml.types.XSBoolean;
import com.drabenix.xml.types.XSString;
import com.drabenix.xquery.Namespaces;
import com.drabenix.xquery.QueryRuntime;
import com.drabenix.xquery.XQueryEngine;
import com.drabenix.xquery.common.AccessControlContext;
import com.drabenix.xquery.common.QueryException;
import com.drabenix.xquery.compile.ArgumentList;
import com.drabenix.xquery.compile.MetaReferenceSet;
import com.drabenix.xquery.compile.Sequence;
import com.drabenix.xquery.compile.functions.FNCollection;
import com.drabenix.xquery.compile.types.SequenceType;
import com.drabenix.xquery.dynamic.DynamicContext;
import com.drabenix.xquery.framework.OptionalComponent;
import com.drabenix.xquery.framework.ProcedureManager;
import com.drabenix.xquery.functions.Decorator;
import com.drabenix.xquery.functions.Simplifier;
import com.drabenix.xquery.internal.BaseContext;
import com.drabenix.xquery.io.EmptySequence;
import com.drabenix.xquery.io.InputSequence;
import com.drabenix.xquery.io.ProxiedIOSequence;
import com.drabenix.xquery.java.JavaSequenceType;
import com.drabenix.xquery.java.binding.OutputSequenceBinding;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class StoredProcedures implements Decorator, Simplifier, OptionalComponent, LicenseChangeEventListener
{
    /**
     * Eagerly built singleton returned by getInstance; the engine reference and registration flag
     * live on it, so initialize must be called on this instance before notifyChangeLicenseType can
     * register anything.
     */
    private static final StoredProcedures INSTANCE = new StoredProcedures();

    /**
     * The only permission handed to newPrivilegedContext, both when a procedure is created and
     * when its privileges are altered.
     */
    private static final Set<String> EXECUTE_PERMISSION_SET = new HashSet<String>();
    /**
     * Rights requested from newAccessControlContext when a procedure is created; verify later
     * checks Delete_Procedure in dropStoredProcedure and Update_Procedure in
     * alterProcedurePrivilege.
     */
    private static final String[] DEFAULT_PERMISSIONS;
    static
    {
        EXECUTE_PERMISSION_SET.add("Execute_Procedure");
        
        DEFAULT_PERMISSIONS = new String[4];
        // The array length of 4 must match the number of assignments below, or class
        // initialization fails with ArrayIndexOutOfBoundsException.
        int i = 0;
        DEFAULT_PERMISSIONS[i++] = "Delete_Procedure";
        DEFAULT_PERMISSIONS[i++] = "Execute_Procedure";
        DEFAULT_PERMISSIONS[i++] = "List_Procedure";
        DEFAULT_PERMISSIONS[i++] = "Update_Procedure";
    }
    
    public static final CharArrayReference PROCEDURES_URI = new CharString("admin://collections/xquerystoredprocedure");
    
    /**
     * Set by initialize; notifyChangeLicenseType reads it, so initialize must run before any
     * license event.
     */
    private XQueryEngine m_xqueryEngine;
    
    /**
     * Name of the XML definition file.
     */
    private static final String STORED_PROCEDURES_DEF_FILE = "stored-procedures.xml";
    
    /**
     * Becomes true only after registerLicensableFunctions returns, so a failed registration leaves
     * it false and a later license change tries again.
     */
    private boolean  m_areFunctionsRegistered;
    
    public void initialize(XQueryEngine xqueryEngine) throws TLException
    {
       m_xqueryEngine = xqueryEngine;
       // The resource name is relative, so it resolves against this class's package and the XML
       // must sit beside the class on the classpath; any TLException from registration propagates
       // to the caller and the flag stays false.
       InputStream is = StoredProcedures.class.getResourceAsStream(STORED_PROCEDURES_DEF_FILE);
       xqueryEngine.getFunctionRegistry().registerLicensableFunctions(is);
       m_areFunctionsRegistered = true;
    }

    /**
     * @return the decorated base for Stored Procedure functions
     */
    public final MetaReferenceSet getBase(ArgumentList args) throws TLException
    {
        // The URI is fixed, so whatever arguments arrive, the base always refers to the
        // stored-procedure collection.
        return FNCollection.decorate(PROCEDURES_URI, args);
    }

    /**
     * 
     * @param args
     * @return the proxy representing the Stored Procedures function
     */
    public Sequence simplify(ArgumentList args) throws TLException
    {
        return FNCollection.proxy(args);
    }

    /**
     * The shorter overloads fill in defaults: a null action, an empty name sequence (so no row-set
     * return type is built) and XSBoolean.EMPTY for overwrite.
     */
    public static XSBoolean createStoredProcedure(XSString name, XSString content) throws TLException
    {
        return createStoredProcedure(name, content, null, EmptySequence.getInstance(), XSBoolean.EMPTY);
    }

    public static XSBoolean createStoredProcedure(XSString name, XSString content, XSString action, InputSequence nameSequence)
        throws TLException
    {
        return createStoredProcedure(name, content, action, nameSequence, XSBoolean.EMPTY);
    }

    public static XSBoolean createStoredProcedure(XSString name, XSString content, XSBoolean overwrite)
        throws TLException
    {
        return createStoredProcedure(name, content, null, EmptySequence.getInstance(), overwrite);
    }
    
    public static XSBoolean createStoredProcedure(XSString name, XSString content, XSString action, InputSequence nameSequence, XSBoolean overwrite)
    	throws TLException
    {
        assert name != null : "name is null.";
        assert content != null : "queryStatement is null.";

                
        // Failures are reported through context.error and answered with FALSE rather than by
        // building anything.
        DynamicContext context = DynamicContext.getInstance();
        ProcedureManager procedureManager = context.getProcedureManager();
        if (procedureManager == null)
        {
            context.error(QueryException.storedProceduresNotSupported());
            return XSBoolean.FALSE;
        }
        
        // The name must be an XML NCName: "getOrders" passes, while "my proc" (space) or "1abc"
        // (leading digit) is rejected before any engine work.
        if (!XSDNCName.validate(name))
        {
            context.error(QueryException.storedProcedureNameInvalid(name.toString()));
            return XSBoolean.FALSE;
        }
        
        XQueryEngine engine = context.getQueryEnvironment().getXQueryEngine();
        
        StoredProcedure procedure = new StoredProcedure(engine, name, engine.getUniqueId(), content);
        
        // Preparing happens before the existence check, so if prepare throws, an existing
        // procedure of the same name is left untouched even when overwrite is true.
        procedure.prepare(context.getQueryContext(), getXQueryVersionMask(context));
        
        // A duplicate name is an error unless overwrite is true; with overwrite,
        // dropStoredProcedure runs and verifies Delete_Procedure on the old procedure, so
        // replacing one also needs the delete right.
        if (procedureManager.storedProcedureExists(context, name))
        {
            if (!overwrite.getBooleanValue()) 
            {
                context.error(QueryException.storedProcedureExists(name.toString()));
                return XSBoolean.FALSE;
            }
            else
                dropStoredProcedure(name);
        }
        
        System.out.println(action);
        SequenceType rType = null;
        // The do/while reads the current item before calling next, so the sequence must already be
        // positioned on its first item; a sequence ("id", "total") yields cols [id, total].
        if (nameSequence != null && !nameSequence.isEmpty())
        {
            
        	List<String> cols = new ArrayList<String>();
        	
        	do
            {
                cols.add(nameSequence.getTypedValue().toString());
            }
            while (nameSequence.next());
        	
        
        	if (!cols.isEmpty()) 
        	{
        		// If nameSequence is not empty we create a RowSet with the proper return type as defined in the schema
        		QName outputRowType = new QName(Namespaces.TIGWS_URI.toString(), name + "Response");
        		BaseContext.getContext().getNameTable().add(outputRowType);
        		Element outputRowTypeElem = StoredProcedures.createComplexType(outputRowType, name, cols);
        		com.drabenix.xquery.compile.types.Element outputRowTypeDef =
        		    new com.drabenix.xquery.compile.types.Element(outputRowType, outputRowTypeElem);

        		// The return type wraps the generated Response element and is bound through
        		// OutputSequenceBinding.
        		rType = new JavaSequenceType(outputRowTypeDef, 1, OutputSequenceBinding.getInstance());
        		rType.setOccurrenceIndicator(-4);
        		
        	}
        }
        
        // If no access context is returned, the procedure is stored without one; otherwise it gets
        // a privileged context for its storage URI granting Execute_Procedure, with a null user
        // set.
        AccessControlContext security = context.getQueryEnvironment().getExecutionContext().newAccessControlContext(DEFAULT_PERMISSIONS);
        if (security != null)
            procedure.setAccessControlContext(security.newPrivilegedContext(context,
                    procedure.getStorageURI().toString(), EXECUTE_PERMISSION_SET, null));
        
        OutputSequence storedProcedure = procedureManager.createStoredProcedure(context, name);
        
        // The return type must be set before store, so that the written form carries it.
        if(rType != null) {
            procedure.setReturnType(rType);
        }
        
        try
        {
            // setComplete runs in finally so the manager's output sequence is closed even when
            // store throws; engine.save is reached only after a successful store.
            procedure.store(storedProcedure);
        }
        finally
        {
            storedProcedure.setComplete();
        }
        engine.save(procedure);
        
        return XSBoolean.TRUE;
    }

    /**
     * Unlike the other entry points, a missing procedure manager is reported with fatal rather
     * than error.
     */
    public static XSBoolean dropStoredProcedure(XSString name) throws TLException
    {
        assert name != null : "name is null.";

        DynamicContext context = DynamicContext.getInstance();
        ProcedureManager procedureManager = context.getProcedureManager();
        if (procedureManager == null)
        {
            context.fatal(QueryException.storedProceduresNotSupported());
            return XSBoolean.FALSE;
        }
        
        if (!XSDNCName.validate(name))
        {
            context.error(QueryException.storedProcedureNameInvalid(name.toString()));
            return XSBoolean.FALSE;
        }
        
        XQueryEngine engine = context.getQueryEnvironment().getXQueryEngine();
        
        StoredProcedure procedure = engine.retrieveStoredQuery(name);
        // The caller must hold Delete_Procedure on this procedure before anything is removed.
        procedure.verify(context, "Delete_Procedure");

        try
        {
            // Cache removal is in try with the manager drop in finally, so the persistent
            // procedure is dropped even if evicting it from the engine cache throws.
            engine.removeStoredQueryFromCache(name);
        }
        finally
        {
            procedureManager.dropStoredProcedure(context, name);
        }
        
        return XSBoolean.TRUE;
    }

    public static InputSequence listStoredProcedures() throws TLException
    {
        DynamicContext context = DynamicContext.getInstance();
        if (context.getProcedureManager() == null)
        {
            context.error(QueryException.storedProceduresNotSupported());
            return EmptySequence.getInstance();
        }

        // Results are produced through a ProxiedIOSequence backed by ListProceduresProvider, using
        // the context's virtual definition.
        return new ProxiedIOSequence(context, new ListProceduresProvider(context), context.getVirtualDefinition());
    }
    
    /**
     * @return the singleton instance of StoredProcedures
     */
    public static StoredProcedures getInstance()
    {
        return INSTANCE;
    }

    /**
     * Replaces the set of users granted Execute_Procedure on an existing procedure with the names
     * in args; the new context is derived from the procedure's current one.
     */
    public static XSBoolean alterProcedurePrivilege(XSString name, InputSequence args) throws TLException
    {
        assert name != null;
        assert args != null && !args.isEmpty();
        
        
        DynamicContext context = DynamicContext.getInstance();
        StoredProcedure procedure =
            context.getQueryEnvironment().getXQueryEngine().retrieveStoredQuery(name);
        AccessControlContext oldSec = procedure.getAccessControlContext();
        
        // The old context is captured before verify so it can be restored if storing the new one
        // fails.
        procedure.verify(context, "Update_Procedure");
        
        assert oldSec != null;
        
        // asSet collapses duplicates, so user names ("u1", "u2", "u1") become a set of two.
        AccessControlContext newSec = oldSec.newPrivilegedContext(context,
                procedure.getStorageURI().toString(), EXECUTE_PERMISSION_SET, asSet(args));
        
        
        try
        {
            // The new context is set on the in-memory procedure first; if the update or store
            // throws a TLException, the catch puts oldSec back, so memory and storage do not
            // disagree.
            procedure.setAccessControlContext(newSec);
            OutputSequence storedProcedure = context.getQueryEnvironment().getExecutionContext().getProcedureManager().
            updateStoredProcedure(context, name);
            try
            {
                procedure.store(storedProcedure);
            }
            finally
            {
                // Closing the output sequence in finally happens before the outer catch restores
                // the old context.
                storedProcedure.setComplete();
            }
        }
        catch (TLException e)
        {
            //On error, change back and rethrow
            procedure.setAccessControlContext(oldSec);
            throw e;
        }
        
        return XSBoolean.TRUE;
    }
    
   
    private static long getXQueryVersionMask(QueryRuntime runtime)
    {
        // The DynamicContext is passed in as the QueryRuntime, so the statement mask follows the
        // XQuery version of the running query.
        return runtime.getXQueryVersion().getStatementMask();
    }
    
    /**
     * An empty sequence gives an empty set; otherwise every item's string value is added, starting
     * from the current item.
     */
    private static Set<String> asSet(InputSequence seq) throws TLException
    {
        Set<String> userSet = new HashSet<String>();
        
        if (!seq.isEmpty())
        {
            do
            {
                userSet.add(seq.getTypedValue().toString());
            }
            while (seq.next());
        }
        
        return userSet;
    }

    /**
     * Builds a three-level schema: the Response element holds one RowSet, which holds zero or more
     * Row elements, each listing one element per column. For "getOrders" with columns [id, total]
     * this gives getOrdersResponse containing getOrdersRowSet containing any number of
     * getOrdersRow, each with id and total.
     */
    private static Element createComplexType(QName name, XSString procedureName, List<String> columns) throws TLException {

        // One simple type, located in mvtkwsdltypes.xsd under the RSWSGBL namespace with the
        // MVTKWSGBL prefix, is shared by every column element.
        QName simpleTypeName = new QName(Namespaces.RSWSGBL_URI, "mvAttribute");
        SimpleType simpleType = new SimpleType(simpleTypeName);
        SchemaLocation location = new SchemaLocation(Namespaces.RSWSGBL_URI, new CharString("mvtkwsdltypes.xsd"), SchemaDocumentType.XML_SCHEMA);
        location.setDefaultPrefix(Namespaces.MVTKWSGBL_PREFIX);
        simpleType.setSchemaLocation(location);
        
        
        //Create the Row Type 
        QName rowTypeName = new QName(name.getNamespaceURI(), new CharString(procedureName + "Row"));
        SequenceParticle rowTypeParticle = new SequenceParticle();
        // Minimum 0 and maximum "unbounded" let a row set hold any number of rows, including none.
        rowTypeParticle.setMinimum(0);
        rowTypeParticle.setMaximum("unbounded");
        ComplexType rowType = new ComplexType(rowTypeName);
        rowType.markComplexContent();
        rowType.setParticleModel(new ParticleModel(rowTypeParticle));
        Element rowTypeElement = new Element(rowTypeName, rowType);
        
        //One column element per name
        Iterator<String> iter = columns.iterator();
        String col = null;
        while(iter.hasNext()) {
            
            col = iter.next();
            // Column names are used as given in the TIGWS namespace; a name that is not a valid
            // local name is not checked here.
            QName colname = new QName(Namespaces.TIGWS_URI.toString(), col);
            
            // The column element is named after the simple type, while the particle carries the
            // column's QName, which is what distinguishes the columns.
            Element colElement = new Element(simpleType.getName(), simpleType);
            colElement.markElementOnly();
            AtomicParticle p = new AtomicParticle(colname, colElement);
            rowTypeParticle.add(null, p);
        }
        
        
        //Create the RowSet Type
        QName rowSetName = new QName(Namespaces.TIGWS_URI, new CharString(procedureName + "RowSet"));
        SequenceParticle typeParticle = new SequenceParticle();
        ComplexType rowSetType = new ComplexType(rowSetName);
        rowSetType.markComplexContent();
        rowSetType.setParticleModel(new ParticleModel(typeParticle));
        Element rowSetTypeElement = new Element(rowSetName, rowSetType);
        // The RowSet sequence has exactly one particle, the Row element, whose own sequence
        // carries the repetition.
        typeParticle.add(null, new AtomicParticle(rowTypeName, rowTypeElement));
        
        //Return Type with namedspacedPrefix
        SequenceParticle resultParticle = new SequenceParticle();
        // The outermost type takes the Response QName passed in by createStoredProcedure.
        ComplexType resultType = new ComplexType(name);
        resultType.markComplexContent();
        resultType.setParticleModel(new ParticleModel(resultParticle));
        Element returnType = new Element(name, resultType);
        resultParticle.add(null, new AtomicParticle(rowSetName, rowSetTypeElement));
        
        
        return returnType;
            
        
    }

    public void notifyChangeLicenseType() {
        // Registration is retried only while the flag is false, so repeated license changes
        // register the functions at most once after a success.
        if (!m_areFunctionsRegistered)
        {
            try
            {
                InputStream is = StoredProcedures.class.getResourceAsStream(STORED_PROCEDURES_DEF_FILE);
                m_xqueryEngine.getFunctionRegistry().registerLicensableFunctions(is);
                m_areFunctionsRegistered = true;
            }
            catch (TLException e)
            {
                // Failures are logged rather than rethrown, so a registration error does not
                // escape the license listener and the flag stays false for the next attempt.
                final Log log = m_xqueryEngine.getInternalContext().getLog();
                if (log.isLoggingEnabledForError())
                {
                    log.error("Failed to register functions.", e);
                }
            }
        }        
    }

    /**
     * The remaining license events require no action from this component.
     */
    public void notifyChangeProductId() {
    }

    public void notifyChangeResourceLimit() {
    } 
    
    public void notifyLicenseExpired() {
    }
}
