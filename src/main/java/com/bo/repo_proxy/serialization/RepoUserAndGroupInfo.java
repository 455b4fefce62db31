/*
 * The users and groups found, kept as two Vectors that the constructor creates empty, with a
 * marshalling version that starts at 10.
 */
package com.bo.repo_proxy.serialization;

import java.util.Collection;
import java.util.Vector;

/**
 * The users (RepoUserInfo) and groups (RepoGroupInfo) a listing or search found.
 */
public class RepoUserAndGroupInfo {

    public RepoUserAndGroupInfo() {
        userList = new Vector();
        groupList = new Vector();
    }

    /**
     * Overloaded with the getter below. The argument replaces the default of 10.
     */
    public void marshallingVersion(int version) {
        _marshallingVersion = version;
    }

    public int marshallingVersion() {
        return _marshallingVersion;
    }

    private int _marshallingVersion = 10;
    public Collection userList;
    public Collection groupList;
}
