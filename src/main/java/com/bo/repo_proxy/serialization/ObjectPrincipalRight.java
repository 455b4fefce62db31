package com.bo.repo_proxy.serialization;

/**
 * One step of a right's inheritance: a group (principal) or a folder (object), its siblings
 * (the group's subgroup ids, or the folder's parent folder id), and the right found there.
 */
public class ObjectPrincipalRight {
    public int principalId = -1;
    public String principalName = "";
    public int objectId = -1;
    public String objectName = "";
    public Object[] sibling = null;
    public SecurityRight effectiveRight = null;
    public SecurityRight explicitRight = null;

    public void setPrincipalId(int principalId) {
        this.principalId = principalId;
    }

    public void setPrincipalName(String principalName) {
        this.principalName = principalName;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public void setSibling(Object[] sibling) {
        this.sibling = sibling;
    }

    public void setEffectiveRight(SecurityRight effectiveRight) {
        this.effectiveRight = effectiveRight;
    }

    public void setExplicitRight(SecurityRight explicitRight) {
        this.explicitRight = explicitRight;
    }
}
