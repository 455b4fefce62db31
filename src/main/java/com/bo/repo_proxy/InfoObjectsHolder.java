package com.bo.repo_proxy;

import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;

/**
 * Out-parameter for the collection an info object was fetched in, so it can be committed. The
 * value stays null until a lookup finds the object.
 */
public class InfoObjectsHolder {
    public IInfoObjects value = null;
}
