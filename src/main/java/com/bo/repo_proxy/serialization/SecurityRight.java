package com.bo.repo_proxy.serialization;

import com.crystaldecisions.sdk.occa.infostore.ISecurityRight;

/**
 * One right and whether it is granted, named as the repository's rights are (getID, isGranted).
 */
public class SecurityRight {
    public boolean granted;
    public String description;
    public int id;

    /**
     * A copy of a repository right, which carries no description.
     */
    public SecurityRight(ISecurityRight right) {
        granted = right.isGranted();
        description = "";
        id = right.getID();
    }

    /**
     * The two flags are not kept: nothing reads them.
     */
    public SecurityRight(boolean granted, String description, boolean inherited, boolean specified, int id) {
        this.granted = granted;
        this.description = description;
        this.id = id;
    }

    public boolean isGranted() {
        return granted;
    }

    public String getDescription() {
        return description;
    }

    public int getID() {
        return id;
    }
}
