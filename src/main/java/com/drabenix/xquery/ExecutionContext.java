/*
 * Bundles the host-supplied stored procedure and Java function managers with the log and name
 * table inherited from BaseContext. It also makes access control contexts for new stored objects.
 */
package com.drabenix.xquery;

import com.drabenix.xquery.common.AccessControlContext;
import com.drabenix.xquery.framework.ProcedureManager;
import com.drabenix.xquery.internal.BaseContext;
import com.drabenix.xquery.java.JavaFunctionManager;

/** The host's services to the engine; a null manager is a feature not supported. */
public class ExecutionContext extends BaseContext {
    private final ProcedureManager m_procedureManager;
    private final JavaFunctionManager m_javaFunctionManager;
    /**
     * Either manager may be null. Example passes the same server object for both.
     */
    public ExecutionContext(ProcedureManager procedureManager, JavaFunctionManager javaFunctionManager) {
        m_procedureManager = procedureManager;
        m_javaFunctionManager = javaFunctionManager;
    }
    public ProcedureManager getProcedureManager() { return m_procedureManager; }
    public JavaFunctionManager getJavaFunctionManager() { return m_javaFunctionManager; }
    /**
     * The new context has the given owner permissions, but no owner, no granted users and no
     * granted permissions yet, so it permits nothing until newPrivilegedContext derives one with
     * an owner.
     */
    public AccessControlContext newAccessControlContext(String[] permissions) { return new AccessControlContext(permissions); }
}
