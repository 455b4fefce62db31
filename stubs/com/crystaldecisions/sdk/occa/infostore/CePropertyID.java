// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.crystaldecisions.sdk.occa.infostore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Property ids: a number given to each property name the first time it is used in this JVM. */
public final class CePropertyID {
    private static final List<String> NAMES = new ArrayList<>(List.of("", "SI_ID"));
    private static final Map<String, Integer> IDS = new HashMap<>(Map.of("SI_ID", 1));

    private CePropertyID() {
    }

    public static synchronized String idToName(int id) {
        return id > 0 && id < NAMES.size() ? NAMES.get(id) : null;
    }

    /** The id of an (upper-case) property name. */
    public static synchronized int nameToId(String name) {
        return IDS.computeIfAbsent(name, n -> {
            NAMES.add(n);
            return NAMES.size() - 1;
        });
    }
}
