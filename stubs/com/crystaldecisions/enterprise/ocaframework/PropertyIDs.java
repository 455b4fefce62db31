// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.crystaldecisions.enterprise.ocaframework;

public final class PropertyIDs {
    /** The id of SI_ID (see CePropertyID). */
    public static final int SI_ID = 1;

    private PropertyIDs() {
    }
}
