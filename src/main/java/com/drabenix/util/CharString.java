/*
 * Wraps a String as a CharSequence, passing length, charAt and subSequence straight through to it.
 */
package com.drabenix.util;

/** A CharArrayReference over a String, equal to another by text. */
public class CharString implements CharArrayReference {
    /**
     * The field is protected so a subclass can replace the text, as XSString.attach does.
     */
    protected String m_text;
    public CharString(String text) { m_text = text; }
    public int length() { return m_text.length(); }
    public char charAt(int index) { return m_text.charAt(index); }
    public CharSequence subSequence(int start, int end) { return m_text.subSequence(start, end); }
    public String toString() { return m_text; }
    /**
     * Equality holds only against another CharString, subclasses included, with the same text;
     * hashCode comes from that text, which keeps the two methods consistent.
     */
    public boolean equals(Object other) { return other instanceof CharString && m_text.equals(other.toString()); }
    public int hashCode() { return m_text.hashCode(); }
}
