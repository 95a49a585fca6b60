package com.drabenix.xquery.functions;

import com.drabenix.error.TLException;
import com.drabenix.xquery.compile.ArgumentList;
import com.drabenix.xquery.compile.Sequence;

/** Replaces a function call by a simpler expression at compile time. */
public interface Simplifier {
    /**
     * Gets the call's argument list and returns the replacement.
     */
    Sequence simplify(ArgumentList args) throws TLException;
}
