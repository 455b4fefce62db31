package com.bo.repo_proxy.serialization;

/**
 * The principals of one object, with that object's id and type.
 */
public class PrincipalList extends ItemList<Principal> {
    public int objId = -1;
    public int repoObjectType = -1;
}
