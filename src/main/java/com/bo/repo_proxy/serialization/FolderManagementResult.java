package com.bo.repo_proxy.serialization;

/**
 * The outcome of FolderFacade.manageFolder: the folder's id (-1 after a delete) and the status
 * code, a ManagementResultStatus value.
 */
public class FolderManagementResult {
    public int id = -1;
    public int status = 0;

    public void init(int id, int status) {
        this.id = id;
        this.status = status;
    }
}
