/*
 * A set of qualified names; adding an equal name twice keeps one, using QName's text-based
 * equality.
 */
package com.drabenix.xquery.internal;

import com.drabenix.util.xml.QName;

import java.util.HashSet;
import java.util.Set;

/** The names a context knows. */
public class NameTable {
    private final Set<QName> m_names = new HashSet<>();
    public void add(QName name) { m_names.add(name); }
}
