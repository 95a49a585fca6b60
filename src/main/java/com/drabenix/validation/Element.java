package com.drabenix.validation;

import com.drabenix.util.xml.QName;

/** A schema element declaration of a simple or a complex type. */
public class Element {
    private final QName m_name;
    /**
     * Either a SimpleType or a ComplexType; the two constructors admit nothing else.
     */
    private final Object m_type;
    private boolean m_elementOnly;
    public Element(QName name, SimpleType type) { m_name = name; m_type = type; }
    public Element(QName name, ComplexType type) { m_name = name; m_type = type; }
    public void markElementOnly() { m_elementOnly = true; }
}
