package com.bo.repo_proxy.serialization;

/**
 * A MetaData.DataConnection object: the common properties plus its author.
 */
public class DataConnection extends Connection {
    public String author;

    public DataConnection() {
        author = "";
    }
}
