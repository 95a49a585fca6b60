/*
 * An in-memory sequence that starts positioned on its first item and moves forward one item per
 * next().
 */
package com.drabenix.xquery.io;

import com.drabenix.error.TLException;
import com.drabenix.util.CharString;
import com.drabenix.xml.io.OutputSequence;
import com.drabenix.xml.types.XSString;
import org.w3c.dom.Document;

import java.util.ArrayList;
import java.util.List;

/** A sequence of items read one by one, positioned on its first item. */
public class InputSequence {
    private final List<Object> m_items = new ArrayList<>();
    /**
     * The position starts at 0, so getTypedValue reads the first item without a call to next();
     * the field is package-private so InputUtility can reset it.
     */
    int m_position;
    /**
     * The items are copied into a new list when the sequence is built.
     */
    public InputSequence(Iterable<?> items) { items.forEach(m_items::add); }
    public boolean isEmpty() { return m_items.isEmpty(); }
    /**
     * The position moves before the test; for two items starting at -1, next() gives true, true,
     * then false.
     */
    public boolean next() { return ++m_position < m_items.size(); }
    public Object getTypedValue() { return m_items.get(m_position); }
    /**
     * The current item must be a DOM Document, or a ClassCastException is thrown.
     */
    public void getDocumentURI(XSString uri) { uri.attach(new CharString(((Document)getTypedValue()).getDocumentURI())); }
    /**
     * Only the current item is written, not the rest of the sequence.
     */
    public void storeAll(OutputSequence out, int flags) throws TLException { out.add(getTypedValue()); }
    /**
     * After this call, next() returns false.
     */
    public void end() { m_position = m_items.size(); }
}
