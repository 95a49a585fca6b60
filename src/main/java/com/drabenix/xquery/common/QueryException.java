/*
 * Query errors are created only through these static factories, because the constructor is
 * private. Each factory fixes the message text and embeds the offending name or user.
 */
package com.drabenix.xquery.common;

import com.drabenix.error.TLException;

/** The errors a query raises. */
public class QueryException extends TLException {
    private QueryException(String message) { super(message); }
    public static QueryException storedProceduresNotSupported() { return new QueryException("Stored procedures are not supported"); }
    public static QueryException storedProcedureNameInvalid(String name) { return new QueryException("Invalid stored procedure name: " + name); }
    public static QueryException storedProcedureExists(String name) { return new QueryException("Stored procedure exists: " + name); }
    public static QueryException storedProcedureNotFound(String name) { return new QueryException("Stored procedure not found: " + name); }
    /**
     * The message reads, for example, "bob lacks execute".
     */
    public static QueryException permissionDenied(String user, String permission) { return new QueryException(user + " lacks " + permission); }
}
