/*
 * Each getInstance call returns a new empty sequence, since the private constructor blocks other
 * creation.
 */
package com.drabenix.xquery.io;

import java.util.List;

/** The empty sequence. */
public final class EmptySequence extends InputSequence {
    private EmptySequence() { super(List.of()); }
    public static EmptySequence getInstance() { return new EmptySequence(); }
}
