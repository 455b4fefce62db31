package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IExportable;
import com.bo.repo_proxy.RepoAccessErrors;

/**
 * What FolderFacade.manageFolder is asked to do: type is a Folders key, action 4 creates folder
 * name under parentId, 1 updates folderId (renamed to newName when that is not empty), 2 deletes
 * folderId. Ids are -1 and strings empty until set.
 */
public class FolderSpec implements IExportable {
    public int type = 0;
    public int action = 0;
    public int folderId = -1;
    public int parentId = -1;
    public String name = "";
    public String newName = "";
    public String description = "";
    public String cuid = "";
    public boolean overwrite = false;

    public int getId() {
        return folderId;
    }

    public int getParentId() {
        return parentId;
    }

    public String getName() {
        return name;
    }

    public String getCuid() {
        return cuid;
    }

    public boolean overwrite() {
        return overwrite;
    }

    public RepoAccessErrors errorCode() {
        return RepoAccessErrors.FolderInfoError;
    }
}
