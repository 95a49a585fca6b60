package com.drabenix.xquery.compile.types;

/** A sequence type: an item type and how often it occurs. */
public class SequenceType {
    private final Element m_itemType;
    /**
     * Not final: setOccurrenceIndicator may change it later; the item type cannot change.
     */
    private int m_occurrenceIndicator;
    public SequenceType(Element itemType, int occurrenceIndicator) {
        m_itemType = itemType;
        m_occurrenceIndicator = occurrenceIndicator;
    }
    public void setOccurrenceIndicator(int occurrenceIndicator) { m_occurrenceIndicator = occurrenceIndicator; }
}
