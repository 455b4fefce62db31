package com.bo.repo_proxy.serialization;

import java.util.HashMap;

/**
 * Integer keys to String values.
 */
public class MapIntString {
    public HashMap items = new HashMap();
}
