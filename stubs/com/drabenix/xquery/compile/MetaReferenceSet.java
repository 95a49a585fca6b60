package com.drabenix.xquery.compile;

import com.drabenix.util.CharArrayReference;

import java.util.HashSet;

/** Stand-in for the query compiler's set of the collections a compiled call reads. */
public class MetaReferenceSet extends HashSet<CharArrayReference> {
}
