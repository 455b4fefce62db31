package com.bo.repo_proxy.serialization;

/**
 * The id, CUID and name every repository item value carries. The id is -1 until set.
 */
public abstract class RepoItem {
    public int id = -1;
    public String cuid = "";
    public String name = "";

    public void setId(int id) {
        this.id = id;
    }

    public void setCuid(String cuid) {
        this.cuid = cuid;
    }

    public void setName(String name) {
        this.name = name;
    }
}
