package com.drabenix.xml.types;

/** The xs:boolean value; EMPTY is the empty sequence, whose boolean value is false. */
public final class XSBoolean {
    /**
     * EMPTY is a separate instance also valued false, so only identity tells it from FALSE.
     */
    public static final XSBoolean TRUE = new XSBoolean(true), FALSE = new XSBoolean(false), EMPTY = new XSBoolean(false);
    private final boolean m_value;
    private XSBoolean(boolean value) { m_value = value; }
    public static XSBoolean getBoolean(boolean value) { return value ? TRUE : FALSE; }
    public boolean getBooleanValue() { return m_value; }
}
