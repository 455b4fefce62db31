package com.bo.repo_proxy.serialization;

import com.crystaldecisions.sdk.occa.infostore.IRightID;

/**
 * The rights on one object: the items map of right id to 1 (granted) or 0 (denied), as
 * Query.extractRights fills it, plus the object they belong to.
 */
public class ObjectRights extends MapIntByte {
    public int objectId = -1;
    public int repoObjectType = -1;
    public String objectKind = "";
    public int[] knownRights = new int[0];

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public void setRepoObjectType(int repoObjectType) {
        this.repoObjectType = repoObjectType;
    }

    public void setObjectKind(String objectKind) {
        this.objectKind = objectKind;
    }

    /**
     * Keeps the ids only, so the value holds no repository object.
     */
    public void setKnownRights(IRightID[] rights) {
        knownRights = new int[rights.length];
        for (int i = 0; i < rights.length; i++)
            knownRights[i] = rights[i].getID();
    }

    /**
     * A right with no entry counts as not granted.
     */
    public boolean isSystemRightGranted(int rightId) {
        return isGranted(rightId);
    }

    /**
     * A custom right is stored under (object type << 16) + its index, the ids Query.isCustomRight
     * recognizes, so this needs repoObjectType set.
     */
    public boolean isCustomRightGranted(int rightId) {
        return isGranted((repoObjectType << 16) + rightId);
    }

    private boolean isGranted(int key) {
        Byte value = (Byte) items.get(Integer.valueOf(key));
        return value != null && value.byteValue() == 1;
    }
}
