package com.bo.repo_proxy;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

/**
 * Out-parameter for one info object. The value stays null until a lookup finds the object.
 */
public class InfoObjectHolder {
    public IInfoObject value = null;
}
