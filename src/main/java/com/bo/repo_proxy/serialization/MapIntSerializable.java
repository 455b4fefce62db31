package com.bo.repo_proxy.serialization;

import java.util.HashMap;

/**
 * Integer keys to value objects, e.g. group ids to UserGroup in UserGroups.groups.
 */
public class MapIntSerializable {
    public HashMap items = new HashMap();
}
