/*
 * Immutable pair of namespace URI and local name, both taken as Strings from any CharSequence.
 */
package com.drabenix.util.xml;

/** A namespace-qualified XML name. */
public final class QName {
    private final String m_namespaceURI, m_localName;
    /**
     * Each argument is turned into a String, so a null argument throws NullPointerException.
     */
    public QName(CharSequence namespaceURI, CharSequence localName) {
        m_namespaceURI = namespaceURI.toString();
        m_localName = localName.toString();
    }
    public String getNamespaceURI() { return m_namespaceURI; }
    public boolean equals(Object other) { return other instanceof QName && toString().equals(other.toString()); }
    public int hashCode() { return toString().hashCode(); }
    /**
     * Equality and hashing both go through this "{namespace}local" form, so two names match only
     * when both parts match; for example, "{urn:math}sqrt".
     */
    public String toString() { return "{" + m_namespaceURI + "}" + m_localName; }
}
