/*
 * The contract the host implements to keep stored procedures. It checks existence, hands back an
 * OutputSequence to write into on create and update, drops a procedure and lists the names. Every
 * call receives the caller's DynamicContext.
 */
package com.drabenix.xquery.framework;

import com.drabenix.xml.io.OutputSequence;
import com.drabenix.xml.types.XSString;
import com.drabenix.xquery.dynamic.DynamicContext;

import java.util.List;

/** The host's storage of stored procedures. */
public interface ProcedureManager {
    boolean storedProcedureExists(DynamicContext context, XSString name);
    OutputSequence createStoredProcedure(DynamicContext context, XSString name);
    OutputSequence updateStoredProcedure(DynamicContext context, XSString name);
    void dropStoredProcedure(DynamicContext context, XSString name);
    List<XSString> listStoredProcedures(DynamicContext context);
}
