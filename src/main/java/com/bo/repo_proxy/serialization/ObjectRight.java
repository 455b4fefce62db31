package com.bo.repo_proxy.serialization;

/**
 * Whether the session user holds one right on an object.
 */
public class ObjectRight {
    public int objId = -1;
    public int rightId = 0;
    public String rightPluginKind = "";
    public boolean granted = false;

    public void setObjId(int objId) {
        this.objId = objId;
    }

    public void setObjectRight(int rightId, String rightPluginKind, boolean granted) {
        this.rightId = rightId;
        this.rightPluginKind = rightPluginKind;
        this.granted = granted;
    }
}
