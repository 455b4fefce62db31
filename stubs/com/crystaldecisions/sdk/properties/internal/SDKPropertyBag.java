// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.crystaldecisions.sdk.properties.internal;

import com.crystaldecisions.celib.properties.Property;
import com.crystaldecisions.sdk.occa.infostore.CePropertyID;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;
import java.util.LinkedHashMap;
import java.util.Locale;

/** The property bag of every object and every nested bag. Names are kept upper-case. */
public class SDKPropertyBag extends LinkedHashMap<String, IProperty> implements IProperties {
    public static final int SCALAR = 65536;
    public static final int BAG = 134217728;

    private static String key(Object nameOrId) {
        return nameOrId instanceof Integer ? CePropertyID.idToName((Integer) nameOrId)
                : String.valueOf(nameOrId).toUpperCase(Locale.ROOT);
    }

    @Override
    public IProperty getProperty(Object nameOrId) {
        return get(key(nameOrId));
    }

    @Override
    public IProperties getProperties(String name) {
        IProperty p = getProperty(name);
        return p != null && p.isContainer() ? (IProperties) p.getValue() : null;
    }

    @Override
    public IProperty add(String name, Object value, int flags) {
        if ((flags & BAG) != 0 && value == null) {
            value = new SDKPropertyBag();
        }
        String key = key(name);
        Property p = new Property(key, value, this);
        put(key, p);
        return p;
    }

    @Override
    public void setProperty(String name, Object value) {
        IProperty p = getProperty(name);
        if (p == null) {
            add(name, value, SCALAR);
        } else {
            p.setValue(value);
        }
    }

    /** The value of a property, or null. */
    public Object value(String name) {
        IProperty p = getProperty(name);
        return p == null ? null : p.getValue();
    }

    /** The bag of that name, added empty when missing (or when a scalar holds the name). */
    public SDKPropertyBag bag(String name) {
        IProperty p = getProperty(name);
        if (p == null || !p.isContainer()) {
            p = add(name, null, BAG);
        }
        return (SDKPropertyBag) p.getValue();
    }
}
