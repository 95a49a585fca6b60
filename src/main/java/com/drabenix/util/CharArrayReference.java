package com.drabenix.util;

/** Text the engine hands around by reference. */
public interface CharArrayReference extends CharSequence {
}
