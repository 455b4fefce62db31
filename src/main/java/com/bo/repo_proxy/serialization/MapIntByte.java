package com.bo.repo_proxy.serialization;

import java.util.HashMap;

/**
 * Integer keys to Byte values; as rights, a right id to 1 (granted) or 0 (denied).
 */
public class MapIntByte {
    public HashMap items = new HashMap();
}
