package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IExportable;
import com.bo.repo_proxy.RepoAccessErrors;

/**
 * What DSLFacade.manageBIVariant is asked to do: action 4 creates a variant of document docId,
 * 1 updates the one named by id (or CUID) as updateActionMask says (1 name and description,
 * 2 model and blob), 2 deletes it. Ids are -1 until set.
 */
public class BIVariantSpec implements IExportable {
    public int action = 0;
    public int updateActionMask = 0;
    public int id = -1;
    public int parentId = -1;
    public String cuid = "";
    public String name = "";
    public String newName = "";
    public String description = "";
    public int docId = -1;
    public String model = "";
    public byte[] blob = new byte[0];
    public boolean overwrite = false;

    public int getAction() {
        return action;
    }

    public int getUpdateActionMask() {
        return updateActionMask;
    }

    public int getId() {
        return id;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getCuid() {
        return cuid;
    }

    public String getName() {
        return name;
    }

    public String getNewName() {
        return newName;
    }

    public String getDescription() {
        return description;
    }

    public int getDocId() {
        return docId;
    }

    public String getModel() {
        return model;
    }

    public byte[] getBlob() {
        return blob;
    }

    public boolean overwrite() {
        return overwrite;
    }

    public RepoAccessErrors errorCode() {
        return RepoAccessErrors.DSLError;
    }
}
