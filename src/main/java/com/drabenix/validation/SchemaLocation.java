/*
 * Records a schema document's namespace, its location and its document kind, all fixed at
 * construction, plus a default prefix that can be set later.
 */
package com.drabenix.validation;

import com.drabenix.util.CharArrayReference;

/** Where a schema document lies and the prefix its namespace takes. */
public class SchemaLocation {
    private final CharArrayReference m_namespaceURI, m_location;
    private final SchemaDocumentType m_type;
    /**
     * This is the only mutable field; it stays null until setDefaultPrefix is called.
     */
    private CharArrayReference m_defaultPrefix;
    public SchemaLocation(CharArrayReference namespaceURI, CharArrayReference location, SchemaDocumentType type) {
        m_namespaceURI = namespaceURI;
        m_location = location;
        m_type = type;
    }
    public void setDefaultPrefix(CharArrayReference prefix) { m_defaultPrefix = prefix; }
}
