package com.drabenix.xquery.io;

import com.drabenix.xquery.compile.types.SequenceType;
import com.drabenix.xquery.dynamic.DynamicContext;

/** Stand-in for the engine's sequence read from a host provider: reads the provider's items. */
public class ProxiedIOSequence extends InputSequence {
    public ProxiedIOSequence(DynamicContext context, Iterable<?> provider, SequenceType definition) { super(provider); }
}
