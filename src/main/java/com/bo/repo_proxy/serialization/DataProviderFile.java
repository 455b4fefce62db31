/*
 * Adds listing details to a repository file item: owner, path, ancestor ids, access level and
 * content size, each filled by its own setter.
 */
package com.bo.repo_proxy.serialization;

/**
 * A data provider file (Txt or Excel document): type is its type code, size and extension those
 * of its content file.
 */
public class DataProviderFile extends RepoFileItem {
    public String localizedName = "";
    public int type = 0;
    public String owner = "";
    /**
     * -1 until an owner is set, like the other ids here.
     */
    public int ownerId = -1;
    public String path = "";
    /**
     * Starts as an empty array, not null; setParentIds stores the caller's array as given, so
     * later changes to that array show here.
     */
    public int[] parentIds = new int[0];
    public int accessLevel = -1;
    public int size = 0;
    public String extension = "";

    public void setLocalizedName(String localizedName) {
        this.localizedName = localizedName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setParentIds(int[] parentIds) {
        this.parentIds = parentIds;
    }

    public void setAccessLevel(int accessLevel) {
        this.accessLevel = accessLevel;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * Returns the blob field inherited from RepoFileItem, since this class declares none.
     */
    public byte[] getBlob() {
        return blob;
    }
}
