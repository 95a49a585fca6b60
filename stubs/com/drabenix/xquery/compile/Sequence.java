package com.drabenix.xquery.compile;

/** Stand-in for the query compiler's expression that proxies a function call. */
public class Sequence {
    private final ArgumentList m_arguments;
    public Sequence(ArgumentList arguments) { m_arguments = arguments; }
}
