// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.crystaldecisions.celib.properties;

import com.crystaldecisions.sdk.occa.infostore.CePropertyID;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;
import com.crystaldecisions.sdk.properties.internal.SDKPropertyBag;

/** Every property: its name, a value (a nested SDKPropertyBag for a container) and the bag it sits in. */
public class Property implements IProperty {
    private final String name;
    private Object value;
    private final SDKPropertyBag bag;

    public Property(String name, Object value, SDKPropertyBag bag) {
        this.name = name;
        this.value = value;
        this.bag = bag;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public boolean isContainer() {
        return value instanceof IProperties;
    }

    @Override
    public int getID() {
        return CePropertyID.nameToId(name);
    }

    /** The bag this property sits in. */
    public SDKPropertyBag getPropertyBag() {
        return bag;
    }
}
