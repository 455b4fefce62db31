package com.bo.repo_proxy.serialization;

/**
 * A custom mapped user attribute: its name, display name and the sources it is mapped from.
 */
public class CustomMappedAttribute {
    public String name = "";
    public String friendlyName = "";
    public String sources = "";

    public void setName(String name) {
        this.name = name;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public void setSources(String sources) {
        this.sources = sources;
    }
}
