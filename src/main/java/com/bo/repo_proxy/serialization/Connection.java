package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;

/**
 * The properties every kind of connection object shares, as ConnectionFacade.newConnection fills
 * them. Ids start at -1, dates at 0 and strings empty; the rights object is never null.
 */
public class Connection {
    public int id;
    public String cuid;
    public String name;
    public String description;
    public int parentId;
    public String parentCuid;
    public int repoObjectType;
    public String ownerName;
    public int ownerId;
    public int creationDate;
    public int lastUpdateDate;
    public String kind;
    public ObjectRights connRights;

    public Connection() {
        id = -1;
        cuid = "";
        name = "";
        description = "";
        parentId = -1;
        parentCuid = "";
        repoObjectType = -1;
        ownerName = "";
        ownerId = -1;
        creationDate = 0;
        lastUpdateDate = 0;
        kind = "";
        connRights = IResourceFactory.instance().createObjectRights(10);
    }
}
