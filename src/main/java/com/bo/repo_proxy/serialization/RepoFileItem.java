package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;

/**
 * A repository item that has content: where it is, its dates, its content and, when asked for,
 * the session user's rights on it (empty until set).
 */
public abstract class RepoFileItem extends RepoItem {
    public String description = "";
    public int parentId = -1;
    public int lastUpdateTime = 0;
    public int creationTime = 0;
    public byte[] blob = new byte[0];
    public ObjectRights rights = IResourceFactory.instance().createObjectRights(10);

    public void setDescription(String description) {
        this.description = description;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setLastUpdateTime(int lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setCreationTime(int creationTime) {
        this.creationTime = creationTime;
    }

    public void setBlob(byte[] blob) {
        this.blob = blob;
    }

    public void setRights(ObjectRights rights) {
        this.rights = rights;
    }
}
