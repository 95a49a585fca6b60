/*
 * Thin wrapper over a java.util.logging Logger that records errors at SEVERE, together with their
 * cause.
 */
package com.drabenix.util.log;

import java.util.logging.Level;
import java.util.logging.Logger;

/** The engine's log, over java.util.logging. */
public class Log {
    private final Logger m_logger;
    public Log(String name) { m_logger = Logger.getLogger(name); }
    /**
     * Reports whether SEVERE messages would be recorded at all, so a caller can skip building an
     * error message.
     */
    public boolean isLoggingEnabledForError() { return m_logger.isLoggable(Level.SEVERE); }
    public void error(String message, Throwable cause) { m_logger.log(Level.SEVERE, message, cause); }
}
