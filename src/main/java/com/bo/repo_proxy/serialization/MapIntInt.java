package com.bo.repo_proxy.serialization;

import java.util.HashMap;

/**
 * Integer keys to Integer values.
 */
public class MapIntInt {
    public HashMap items = new HashMap();
}
