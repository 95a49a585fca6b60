/*
 * A simple type named by a QName, optionally tied to the schema location it came from.
 */
package com.drabenix.validation;

import com.drabenix.util.xml.QName;

/** A schema simple type. */
public class SimpleType {
    private final QName m_name;
    /**
     * This stays null until setSchemaLocation is called.
     */
    private SchemaLocation m_schemaLocation;
    public SimpleType(QName name) { m_name = name; }
    public QName getName() { return m_name; }
    public void setSchemaLocation(SchemaLocation location) { m_schemaLocation = location; }
}
