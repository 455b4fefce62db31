// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.crystaldecisions.standin.query;

import java.util.Collection;

/**
 * What the query engine reads from the in-memory repository. The repository implements it; the
 * engine never changes anything through it.
 *
 * @param <T> the repository's stored-object type
 */
public interface QuerySource<T> {

    /** Every stored object, each once, in any order. */
    Collection<T> objects();

    /** The object's SI_ID. */
    int id(T obj);

    /** "CI_INFOOBJECTS", "CI_APPOBJECTS" or "CI_SYSTEMOBJECTS". */
    String table(T obj);

    /**
     * The value of a scalar property, by upper-case name, derived ones included (SI_PARENTID,
     * SI_PARENT_CUID, SI_PARENT_FOLDER, SI_PARENT_FOLDER_CUID, SI_CHILDREN, ...): an Integer,
     * String, Boolean, Long or java.util.Date, or null when the object has no such property.
     */
    Object value(T obj, String name);

    /**
     * The ids held by a numbered id bag such as SI_USERGROUPS, SI_SUBGROUPS, SI_GROUP_MEMBERS or
     * SI_SL_DSPS, derived bags included; an empty array when the object has no such bag.
     */
    int[] ids(T obj, String bagName);

    /** Whether the user holds the right on the object, from the repository's rights model. */
    boolean isAllowed(int userId, T obj, int rightId);
}
