// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.crystaldecisions.sdk.plugin.desktop.usergroup;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import java.util.Set;

public interface IUserGroup extends IInfoObject {
    /** Ids of the groups directly in this group. */
    Set<Integer> getSubGroups();

    /** Ids of the users directly in this group. */
    Set<Integer> getUsers();
}
