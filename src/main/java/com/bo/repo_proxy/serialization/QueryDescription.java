/*
 * One query description: its plugin version, serialization, timestamp, type and value, each set
 * once by the constructor.
 */
package com.bo.repo_proxy.serialization;

/**
 * One entry of a pQuery's SI_QUERIES bag.
 */
public class QueryDescription {
    public String pluginVersion;
    public String serialization;
    /**
     * An int, not a Date: DSLJobsTest stores a Date of 1000 ms here and reads back 1.
     */
    public int timestamp;
    public String type;
    public String value;

    public QueryDescription(String pluginVersion, String serialization, int timestamp, String type, String value) {
        this.pluginVersion = pluginVersion;
        this.serialization = serialization;
        this.timestamp = timestamp;
        this.type = type;
        this.value = value;
    }
}
