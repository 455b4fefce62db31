/*
 * Gives an Enumeration that yields nothing, for callers that need one with no elements.
 */
package com.bo.repo_proxy.serialization;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * An enumeration with no elements; one shared instance serves every caller.
 */
public class EmptyEnumeration implements Enumeration {
    private static final EmptyEnumeration INSTANCE = new EmptyEnumeration();

    /**
     * Private, so getInstance is the only way to get one.
     */
    private EmptyEnumeration() {
    }

    public static Enumeration getInstance() {
        return INSTANCE;
    }

    public boolean hasMoreElements() {
        return false;
    }

    /**
     * Always throws, since hasMoreElements is always false.
     */
    public Object nextElement() {
        throw new NoSuchElementException("No more elements left.");
    }
}
