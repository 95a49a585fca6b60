/*
 * The engine's string value; the no-argument form holds empty text.
 */
package com.drabenix.xml.types;

import com.drabenix.util.CharString;

/** The xs:string value. */
public class XSString extends CharString {
    public XSString() { super(""); }
    public XSString(String text) { super(text); }
    /**
     * Overwrites this value's text in place, which is how InputSequence.getDocumentURI fills an
     * XSString supplied by the caller.
     */
    public void attach(CharString other) { m_text = other.toString(); }
}
