// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.crystaldecisions.sdk.occa.infostore;

public interface IObjectPrincipal {
    boolean isInherited();

    /** The explicit rights. */
    ISecurityRights getRights();

    ISecurityRights getInheritedRights();

    int getID();

    String getName();

    IRole getRole();

    void setRole(IRole role);
}
