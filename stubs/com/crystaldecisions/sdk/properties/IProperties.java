// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.crystaldecisions.sdk.properties;

import java.util.Map;

/** A property bag: property name to IProperty. */
public interface IProperties extends Map<String, IProperty> {
    /** By name (any case) or by property id (Integer); null when absent. */
    IProperty getProperty(Object nameOrId);

    /** The bag held by a container property; null when absent or not a bag. */
    IProperties getProperties(String name);

    /** Flags 65536: a scalar; 134217728: a bag (a null value then gives an empty bag). */
    IProperty add(String name, Object value, int flags);

    /** Sets the value, adding a scalar property when there is none. */
    void setProperty(String name, Object value);
}
