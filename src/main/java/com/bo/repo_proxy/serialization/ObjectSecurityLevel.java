package com.bo.repo_proxy.serialization;

/**
 * The security level of an object for a principal (0 until a limit is read).
 */
public class ObjectSecurityLevel {
    public int objId = -1;
    public int objType = -1;
    public int securityLevel = 0;

    public void setObjId(int objId) {
        this.objId = objId;
    }

    public void setObjType(int objType) {
        this.objType = objType;
    }

    public void setSecurityLevel(int securityLevel) {
        this.securityLevel = securityLevel;
    }
}
