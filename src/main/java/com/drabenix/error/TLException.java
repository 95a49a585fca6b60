/*
 * Checked exception that carries a message and, optionally, the cause it wraps.
 */
package com.drabenix.error;

/** The engine's checked error. */
public class TLException extends Exception {
    public TLException(String message) { super(message); }
    public TLException(String message, Throwable cause) { super(message, cause); }
}
