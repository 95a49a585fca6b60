package com.drabenix.xquery.io;

/** Helpers for reading input sequences. */
public final class InputUtility {
    /**
     * At -1 the first next() lands on item 0; package access reaches the field.
     */
    public static void setupForRead(InputSequence sequence) { sequence.m_position = -1; }
}
