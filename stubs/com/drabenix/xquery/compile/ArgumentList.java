package com.drabenix.xquery.compile;

/** Stand-in for the query compiler's arguments of a function call. */
public class ArgumentList {
}
