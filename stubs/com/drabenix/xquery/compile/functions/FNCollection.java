package com.drabenix.xquery.compile.functions;

import com.drabenix.util.CharArrayReference;
import com.drabenix.xquery.compile.ArgumentList;
import com.drabenix.xquery.compile.MetaReferenceSet;
import com.drabenix.xquery.compile.Sequence;

/** Stand-in for the query compiler's fn:collection, as the engine's collection functions use it. */
public final class FNCollection {
    public static MetaReferenceSet decorate(CharArrayReference uri, ArgumentList args) {
        MetaReferenceSet base = new MetaReferenceSet();
        base.add(uri);
        return base;
    }
    public static Sequence proxy(ArgumentList args) { return new Sequence(args); }
}
