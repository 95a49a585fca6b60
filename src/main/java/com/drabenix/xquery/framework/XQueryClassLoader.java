/*
 * Loads Java function classes through the thread's context class loader and caches each class
 * under its descriptor id and class name, so a descriptor's classes can be released together.
 */
package com.drabenix.xquery.framework;

import com.drabenix.error.TLException;
import com.drabenix.xml.types.XSString;

import java.util.HashMap;
import java.util.Map;

/** Loads the classes of Java functions, cached per descriptor id. */
public final class XQueryClassLoader {
    /**
     * The outer key is the descriptor id's text and the inner key is the class name.
     */
    private static final Map<String, Map<String, Class<?>>> s_classes = new HashMap<>();
    /**
     * The method is synchronized on the class, so concurrent loads do not corrupt the shared maps.
     */
    public static synchronized Class<?> loadClass(XSString id, String className) throws TLException {
        Map<String, Class<?>> classes = s_classes.computeIfAbsent(id.toString(), key -> new HashMap<>());
        try {
            if (!classes.containsKey(className)) {
                // Only the first request for an id and class name asks the class loader; later
                // requests for that pair return the cached Class.
                classes.put(className, Thread.currentThread().getContextClassLoader().loadClass(className));
            }
            return classes.get(className);
        }
        catch (ClassNotFoundException e) {
            // A missing class becomes a TLException that keeps the ClassNotFoundException as its
            // cause.
            throw new TLException("Cannot load " + className, e);
        }
    }
    /**
     * Dropping the id's map means the next loadClass for that id resolves its classes afresh.
     */
    public static synchronized void removeResources(XSString id) { s_classes.remove(id.toString()); }
}
