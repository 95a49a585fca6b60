/*
 * The contract the host implements to keep Java function descriptors: it reads them all, opens an
 * output to store one under an id, and drops one by id.
 */
package com.drabenix.xquery.java;

import com.drabenix.xml.io.OutputSequence;
import com.drabenix.xml.types.XSString;
import com.drabenix.xquery.QueryRuntime;
import com.drabenix.xquery.io.InputSequence;

/** The host's storage of Java function descriptors. */
public interface JavaFunctionManager {
    InputSequence getDescriptors(QueryRuntime runtime);
    OutputSequence storeDescriptor(QueryRuntime runtime, XSString id);
    /**
     * The boolean reports the host's result for the drop.
     */
    boolean dropDescriptor(QueryRuntime runtime, XSString id);
}
