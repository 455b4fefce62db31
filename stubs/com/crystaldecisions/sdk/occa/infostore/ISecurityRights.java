// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.crystaldecisions.sdk.occa.infostore;

import java.util.Iterator;

public interface ISecurityRights {
    Iterator iterator();

    int size();

    ISecurityRight get(int rightId);

    /** Adds (or replaces) an explicit right. */
    ISecurityRight add(int rightId, boolean granted);
}
