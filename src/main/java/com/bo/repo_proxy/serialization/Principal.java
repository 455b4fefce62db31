/*
 * Holds one principal's id, role and name, plus a rights map created by the shared resource
 * factory.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;

public class Principal {
    public Principal() {
        principalId = 0;
        principalRole = 0;
        principalName = "";
        rights = IResourceFactory.instance().createMapIntByte(10);
    }

    public int principalId;
    public int principalRole;
    public String principalName;
    public MapIntByte rights;
}
