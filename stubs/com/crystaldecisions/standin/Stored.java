// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.crystaldecisions.standin;

import com.crystaldecisions.sdk.properties.internal.SDKPropertyBag;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One object of the repository. Every view of it (query rows, new objects) shares these fields,
 * so a change made through one view is seen by all. id, CUID, kind and progId are fixed here and
 * copied into the bag; every other property lives in the bag only.
 */
final class Stored {
    int id;
    final String cuid;
    final String kind;
    final String progId;
    /** CI_INFOOBJECTS, CI_APPOBJECTS or CI_SYSTEMOBJECTS; null until the first commit. */
    String table;
    final SDKPropertyBag props = new SDKPropertyBag();
    /** Principal id to its explicit entry. */
    final Map<Integer, Security.Ace> acl = new LinkedHashMap<>();
    final List<Files.Entry> files = new ArrayList<>();
    /** The principals given to ISendable, used up by the next deliverToInbox. */
    final Set<Integer> deliverTo = new LinkedHashSet<>();

    Stored(int id, String cuid, String kind, String progId) {
        this.id = id;
        this.cuid = cuid;
        this.kind = kind;
        this.progId = progId;
        props.setProperty("SI_ID", id);
        props.setProperty("SI_CUID", cuid);
        props.setProperty("SI_KIND", kind);
        props.setProperty("SI_PROGID", progId);
        props.setProperty("SI_NAME", "");
        props.setProperty("SI_PARENTID", 0);
        props.setProperty("SI_INSTANCE", Boolean.FALSE);
    }

    int parentId() {
        return props.value("SI_PARENTID") instanceof Integer p ? p : 0;
    }

    String title() {
        return props.value("SI_NAME") instanceof String s ? s : "";
    }

    /** The ids of a numbered id bag ("1".."n" holding Integers, plus SI_TOTAL). */
    int[] ids(String bagName) {
        SDKPropertyBag bag = props.getProperties(bagName) instanceof SDKPropertyBag b ? b : null;
        if (bag == null) {
            return new int[0];
        }
        List<Integer> ids = new ArrayList<>();
        for (int i = 1; i <= bag.size(); i++) {
            if (bag.value(String.valueOf(i)) instanceof Integer v) {
                ids.add(v);
            }
        }
        return ids.stream().mapToInt(Integer::intValue).toArray();
    }

    /** Replaces an id bag with these ids. */
    void setIds(String bagName, Iterable<Integer> ids) {
        SDKPropertyBag bag = new SDKPropertyBag();
        int n = 0;
        for (int v : ids) {
            bag.setProperty(String.valueOf(++n), v);
        }
        bag.setProperty("SI_TOTAL", n);
        props.add(bagName, bag, SDKPropertyBag.BAG);
    }

    /** Appends an id to an id bag, adding the bag when missing. */
    void addId(String bagName, int id) {
        List<Integer> ids = new ArrayList<>();
        for (int v : ids(bagName)) {
            ids.add(v);
        }
        ids.add(id);
        setIds(bagName, ids);
    }
}
