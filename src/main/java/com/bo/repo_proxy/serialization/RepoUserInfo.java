/*
 * Holds a user's descriptive fields, full name, parent group ids and rights object, plus a
 * marshalling version that starts at 10.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;

public class RepoUserInfo {


    public RepoUserInfo() {
        id = -1;
        name = "";
        cuid = "";
        description = "";
        // The rights object gets the version field's starting value of 10, because initializers
        // run first. A later call to marshallingVersion(int) leaves this object unchanged.
        rights = IResourceFactory.instance().createObjectRights(marshallingVersion());
        parentGroupIds = new int[0];
        fullname = "";
    }

    public void marshallingVersion(int version) {
        _marshallingVersion = version;
    }

    public int marshallingVersion() {
        return _marshallingVersion;
    }

    private int _marshallingVersion = 10;
    public int id;
    public String name;
    public String cuid;
    public String description;
    public int repoObjectType;
    public ObjectRights rights;
    public int[] parentGroupIds;
    public String fullname;
}
