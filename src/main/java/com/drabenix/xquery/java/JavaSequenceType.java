package com.drabenix.xquery.java;

import com.drabenix.xquery.compile.types.Element;
import com.drabenix.xquery.compile.types.SequenceType;
import com.drabenix.xquery.java.binding.OutputSequenceBinding;

/** A sequence type bound to how Java code returns it. */
public class JavaSequenceType extends SequenceType {
    private final OutputSequenceBinding m_binding;
    /**
     * The item type and occurrence indicator go to SequenceType; the binding is kept beside them.
     */
    public JavaSequenceType(Element itemType, int occurrenceIndicator, OutputSequenceBinding binding) {
        super(itemType, occurrenceIndicator);
        m_binding = binding;
    }
}
