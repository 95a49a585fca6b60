package com.drabenix.xquery.framework;

import com.drabenix.error.TLException;
import com.drabenix.xquery.XQueryEngine;

/** A component the engine starts with itself. */
public interface OptionalComponent {
    /**
     * Called from the XQueryEngine constructor; a TLException aborts building the engine.
     */
    void initialize(XQueryEngine engine) throws TLException;
}
