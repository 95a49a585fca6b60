package com.drabenix.xquery.java.binding;

/** The binding of a Java result written to an output sequence. */
public final class OutputSequenceBinding {
    private static final OutputSequenceBinding s_instance = new OutputSequenceBinding();
    /**
     * Always returns the same object, created once when the class loads.
     */
    public static OutputSequenceBinding getInstance() { return s_instance; }
}
