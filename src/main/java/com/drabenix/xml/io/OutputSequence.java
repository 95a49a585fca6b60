package com.drabenix.xml.io;

import com.drabenix.error.TLException;
import com.drabenix.util.log.ErrorPriority;

/** Where a sequence of items is written to. */
public interface OutputSequence {
    void add(Object item) throws TLException;
    /**
     * Unlike add and setComplete it throws nothing; the error comes in as an argument.
     */
    void notify(ErrorPriority priority, TLException error);
    void setComplete() throws TLException;
}
