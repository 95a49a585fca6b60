/*
 * Tests the stored-procedure built-ins against an in-memory server: creating, listing, dropping,
 * granting execute, and refusing bad input. Each test starts from a fresh engine with prices
 * created by ann. as() is called only for its effect: the following static calls are expected to
 * run as that user, as the refusals to bob show.
 */
package com.drabenix.xquery.framework.stored;

import com.drabenix.error.TLException;
import com.drabenix.server.MemoryServer;
import com.drabenix.xml.types.XSString;
import com.drabenix.xquery.*;
import com.drabenix.xquery.dynamic.DynamicContext;
import com.drabenix.xquery.io.*;
import org.junit.*;
import java.util.*;

import static com.drabenix.xml.types.XSBoolean.*;
import static com.drabenix.xquery.framework.stored.StoredProcedures.*;
import static org.junit.Assert.*;

public class StoredProceduresTest {
    /**
     * A body that parses; for $p in (3, 5) return $p * 2 would yield 6 and 10, though no test runs
     * it.
     */
    private static final XSString PRICES = new XSString("prices"), BODY = new XSString("for $p in (3, 5) return $p * 2");
    private XQueryEngine m_engine;

    private DynamicContext as(String user) { return new DynamicContext(m_engine, user); }

    /**
     * Collects the string value of each name listed, preparing the sequence with setupForRead
     * before the first next().
     */
    private static List<String> listed() throws TLException {
        List<String> names = new ArrayList<>();
        InputSequence sequence = listStoredProcedures();
        InputUtility.setupForRead(sequence);
        while (sequence.next()) names.add(sequence.getTypedValue().toString());
        return names;
    }

    @Before
    public void createPrices() throws TLException {
        MemoryServer server = new MemoryServer();
        m_engine = new XQueryEngine(new ExecutionContext(server, server));
        as("ann");
        assertEquals(TRUE, createStoredProcedure(PRICES, BODY));
    }

    @Test
    public void createsAndLists() throws TLException {
        XSString books = new XSString("books");
        assertEquals(TRUE, createStoredProcedure(books, BODY, null, new InputSequence(List.of("id", "title"))));
        // With the extra arguments given, the stored procedure gets a non-null return type.
        assertNotNull(m_engine.retrieveStoredQuery(books).m_returnType);
        // Names are expected in alphabetical order: books before prices.
        assertEquals(List.of("books", "prices"), listed());
    }

    @Test
    public void drops() throws TLException {
        assertEquals(TRUE, dropStoredProcedure(PRICES));
        assertEquals(List.of(), listed());
        // After a drop, retrieving the procedure throws rather than giving null.
        assertThrows(TLException.class, () -> m_engine.retrieveStoredQuery(PRICES));
    }

    @Test
    public void grantsExecute() throws TLException {
        assertEquals(TRUE, alterProcedurePrivilege(PRICES, new InputSequence(List.of("bob"))));
        StoredProcedure procedure = m_engine.retrieveStoredQuery(PRICES);
        // ann, the creator, may execute; bob gains it through the grant; carl, never granted, is
        // refused.
        procedure.verify(as("ann"), "Execute_Procedure");
        procedure.verify(as("bob"), "Execute_Procedure");
        assertThrows(TLException.class, () -> procedure.verify(as("carl"), "Execute_Procedure"));
    }

    @Test
    public void refusesOthersBadNamesDuplicatesAndBodies() throws TLException {
        as("bob");
        // Only the owner may drop or change privileges; bob's failed attempts leave prices listed.
        assertThrows(TLException.class, () -> dropStoredProcedure(PRICES));
        assertThrows(TLException.class, () -> alterProcedurePrivilege(PRICES, new InputSequence(List.of("bob"))));
        assertEquals(List.of("prices"), listed());
        // A leading digit, a colon, and an empty name are each rejected with FALSE rather than an
        // exception.
        for (String name : new String[] {"1st", "a:b", ""}) assertEquals(FALSE, createStoredProcedure(new XSString(name), BODY));
        as("ann");
        StoredProcedure first = m_engine.retrieveStoredQuery(PRICES);
        // A duplicate without the replace flag gives FALSE. With TRUE it replaces, and
        // assertNotSame shows a new procedure object is stored.
        assertEquals(FALSE, createStoredProcedure(PRICES, BODY));
        assertEquals(TRUE, createStoredProcedure(PRICES, BODY, TRUE));
        assertNotSame(first, m_engine.retrieveStoredQuery(PRICES));
        // A body that fails to parse throws, whether the name is new or being replaced, and no new
        // name appears in the listing.
        assertThrows(TLException.class, () -> createStoredProcedure(new XSString("bad"), new XSString("for $x in")));
        assertThrows(TLException.class, () -> createStoredProcedure(PRICES, new XSString("for $x in"), TRUE));
        assertEquals(List.of("prices"), listed());
        // With null in place of both managers, creating gives FALSE, the list is empty and a drop
        // throws; as("ann") runs again for the new engine.
        m_engine = new XQueryEngine(new ExecutionContext(null, null));
        as("ann");
        assertEquals(FALSE, createStoredProcedure(PRICES, BODY));
        assertEquals(List.of(), listed());
        assertThrows(TLException.class, () -> dropStoredProcedure(PRICES));
    }
}
