package com.bo.repo_proxy.serialization;

/**
 * An OLAP (CommonConnection) object: the common properties plus where and how it connects. The
 * password is not copied out of the repository.
 */
public class CommonConnection extends Connection {
    public String server;
    public String userName;
    public String providerCaption;
    public String catalogCaption;
    public String cubeCaption;
    public String connectionType;

    public CommonConnection() {
        server = "";
        userName = "";
        providerCaption = "";
        catalogCaption = "";
        cubeCaption = "";
        connectionType = "";
    }
}
