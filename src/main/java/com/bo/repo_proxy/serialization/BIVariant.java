package com.bo.repo_proxy.serialization;

/**
 * A BI variant: a saved model and blob that belong to one document and one user.
 */
public class BIVariant extends RepoFileItem {
    public int docId = -1;
    public int userId = -1;
    public String model = "";

    public void setDocId(int docId) {
        this.docId = docId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
