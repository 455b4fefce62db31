package com.bo.repo_proxy.serialization;

import java.util.HashMap;

/**
 * String keys to value objects, e.g. property names to ObjectPropertyValue in Application.
 */
public class MapStringSerializable {
    public HashMap items = new HashMap();
}
