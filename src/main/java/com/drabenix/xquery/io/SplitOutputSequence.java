/*
 * Fans every write, error notice and completion out to two output sequences, always the first one
 * before the second.
 */
package com.drabenix.xquery.io;

import com.drabenix.error.TLException;
import com.drabenix.util.log.ErrorPriority;
import com.drabenix.xml.io.OutputSequence;

/** Writes each call to two output sequences. */
public class SplitOutputSequence implements OutputSequence {
    private final OutputSequence m_first, m_second;
    public SplitOutputSequence(OutputSequence first, OutputSequence second) { m_first = first; m_second = second; }
    public void add(Object item) throws TLException {
        // If the first add throws, the second sequence never receives the item.
        m_first.add(item);
        m_second.add(item);
    }
    public void notify(ErrorPriority priority, TLException error) {
        // Both sequences are notified, since notify throws no checked exception.
        m_first.notify(priority, error);
        m_second.notify(priority, error);
    }
    public void setComplete() throws TLException {
        // If the first completion throws, the second is never completed.
        m_first.setComplete();
        m_second.setComplete();
    }
}
