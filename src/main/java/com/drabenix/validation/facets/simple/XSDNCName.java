/*
 * Tests whether text is an NCName: a letter or underscore first, then letters, digits, dots,
 * underscores or hyphens.
 */
package com.drabenix.validation.facets.simple;

/** The xs:NCName facet. */
public final class XSDNCName {
    public static boolean validate(CharSequence value) { return value.toString().matches("[\\p{L}_][\\p{L}\\p{Nd}._-]*"); }
}
