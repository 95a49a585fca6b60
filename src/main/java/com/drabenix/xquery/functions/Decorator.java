package com.drabenix.xquery.functions;

import com.drabenix.error.TLException;
import com.drabenix.xquery.compile.ArgumentList;
import com.drabenix.xquery.compile.MetaReferenceSet;

/** Gives the collections a function call reads, once at compile time. */
public interface Decorator {
    /**
     * Gets the call's argument list, so the answer may depend on it.
     */
    MetaReferenceSet getBase(ArgumentList args) throws TLException;
}
