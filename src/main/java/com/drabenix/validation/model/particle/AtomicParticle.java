/*
 * Pairs an element name with its schema declaration to form one particle of a content model.
 */
package com.drabenix.validation.model.particle;

import com.drabenix.util.xml.QName;
import com.drabenix.validation.Element;

/** A particle that is one element. */
public class AtomicParticle {
    private final QName m_name;
    private final Element m_element;
    public AtomicParticle(QName name, Element element) { m_name = name; m_element = element; }
}
