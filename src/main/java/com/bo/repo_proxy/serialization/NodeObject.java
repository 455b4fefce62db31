package com.bo.repo_proxy.serialization;

/**
 * The object one item tree node stands for. Its parent id links it to the node of its folder.
 */
public class NodeObject extends RepoItem {
    public int type = 0;
    public String localizedName = "";
    public int parentid = -1;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLocalizedName(String localizedName) {
        this.localizedName = localizedName;
    }

    public int getParentid() {
        return parentid;
    }

    public void setParentid(int parentid) {
        this.parentid = parentid;
    }
}
