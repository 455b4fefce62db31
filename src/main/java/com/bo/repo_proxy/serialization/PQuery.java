package com.bo.repo_proxy.serialization;

import java.util.Collection;
import java.util.Vector;

/**
 * A pQuery: the connection it runs on and its query descriptions, in the order they were added.
 */
public class PQuery extends RepoItem {
    public String connectionCuid = "";
    public Collection queryDescriptions = new Vector();

    public void setConnectionCuid(String connectionCuid) {
        this.connectionCuid = connectionCuid;
    }

    public void addQueryDescription(QueryDescription description) {
        queryDescriptions.add(description);
    }
}
