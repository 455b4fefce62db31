package com.bo.repo_proxy.serialization;

import java.util.Collection;
import java.util.Vector;

/**
 * The shape every list value class shares: its items in a public collection, in the order they
 * were added. The collection is never null after construction.
 */
public abstract class ItemList<T> {
    public Collection<T> collection = new Vector<T>();

    public void add(T item) {
        collection.add(item);
    }
}
