/*
 * Holds the public fields of one data connection entry, marked deprecated. The constructor sets
 * ids and dates to -1, text to empty strings and repoObjectType to 0, and takes a rights object
 * from the shared resource factory. The few accessors read those fields directly.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;

@Deprecated
public class MetaDataDataConnection {

    public int creationDate;
    public int lastUpdateDate;
    public String cuid;
    public int id;
    public String name;
    public String ownerName;
    public int ownerId;
    public String author;
    public String description;
    public int parentId;
    public String connect;
    public String networkLayer;
    public String rdbmsName;
    public String param;
    public boolean useSso;
    public ObjectRights connRights;
    public int repoObjectType;
    public String parentCuid;

    public MetaDataDataConnection() {
        creationDate = -1;
        lastUpdateDate = -1;
        cuid = "";
        id = -1;
        name = "";
        ownerName = "";
        ownerId = -1;
        author = "";
        description = "";
        parentId = -1;
        connect = "";
        networkLayer = "";
        rdbmsName = "";
        param = "";
        useSso = false;
        connRights = IResourceFactory.instance().createObjectRights(10);
        repoObjectType = 0;
        parentCuid = "";
    }

    public int getParentId() {
        return parentId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * A connection has no file extension, so this returns the empty string.
     */
    public String getExt() {
        return "";
    }

    public String getCuid() {
        return cuid;
    }

    public ObjectRights getConnRights() {
        return connRights;
    }

    public void setConnRights(ObjectRights rights) {
        connRights = rights;
    }

    /**
     * Returns the name alone, so a new instance prints as an empty string.
     */
    public String toString() {
        return name;
    }

    public String getDescription() {
        return description;
    }

}
