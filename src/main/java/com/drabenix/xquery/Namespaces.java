package com.drabenix.xquery;

import com.drabenix.util.CharArrayReference;
import com.drabenix.util.CharString;

/** The namespaces and prefixes the engine's generated types use. */
public interface Namespaces {
    CharArrayReference TIGWS_URI = new CharString("http://www.vendor.example/namespaces/ws");
    CharArrayReference RSWSGBL_URI = new CharString("http://www.vendor.example/namespaces/ws/global");
    /**
     * Unlike the two above, this is a prefix, not a namespace URI.
     */
    CharArrayReference MVTKWSGBL_PREFIX = new CharString("wsg");
}
