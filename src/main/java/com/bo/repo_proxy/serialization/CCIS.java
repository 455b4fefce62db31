package com.bo.repo_proxy.serialization;

/**
 * A relational (CCIS.DataConnection) object: the common properties plus its connect and parameter
 * strings, database and network layer, named as in MetaDataDataConnection.
 */
public class CCIS extends Connection {
    public String connect;
    public String param;
    public String rdbmsName;
    public String networkLayer;
    public boolean useSso;
    public boolean isOlap;

    public CCIS() {
        connect = "";
        param = "";
        rdbmsName = "";
        networkLayer = "";
        useSso = false;
        isOlap = false;
    }
}
