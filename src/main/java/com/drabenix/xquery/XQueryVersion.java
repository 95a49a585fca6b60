package com.drabenix.xquery;

/** The XQuery versions the engine compiles, each a bit of the statement mask. */
public enum XQueryVersion {
    XQUERY_3_1;
    /**
     * Bit number ordinal(): XQUERY_3_1 gives 1L; at most 64 constants fit a long.
     */
    public long getStatementMask() { return 1L << ordinal(); }
}
