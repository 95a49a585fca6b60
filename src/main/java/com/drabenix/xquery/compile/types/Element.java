package com.drabenix.xquery.compile.types;

import com.drabenix.util.xml.QName;

/** An element item type over its schema declaration. */
public class Element {
    private final QName m_name;
    /**
     * Fully qualified, since this class has the same simple name.
     */
    private final com.drabenix.validation.Element m_declaration;
    public Element(QName name, com.drabenix.validation.Element declaration) { m_name = name; m_declaration = declaration; }
}
