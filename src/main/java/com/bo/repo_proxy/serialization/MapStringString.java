package com.bo.repo_proxy.serialization;

import java.util.HashMap;

/**
 * String keys to String values, e.g. the user and application settings of a session.
 */
public class MapStringString {
    public HashMap items = new HashMap();
}
