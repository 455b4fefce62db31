package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.RepoProxyConstants;

/**
 * Names one repository object by its id (type 1) or its CUID (type 2). An identifier made empty,
 * or filled field by field, is type 4: it stands for its CUID when one is set, else for its id,
 * as FolderFacade.getParentFolderList reads it. ObjectExport.initNoCreate reads type 4 as its name
 * and parentId; nothing here sets them.
 */
public class ObjectIdentifier {
    public int type;
    public int id;
    public String cuid;
    public String name;
    public int parentId;

    public ObjectIdentifier() {
        type = 4;
        id = -1;
        cuid = "";
        name = "";
        parentId = -1;
    }

    public ObjectIdentifier(int id) {
        this();
        setId(id);
    }

    public ObjectIdentifier(String cuid) {
        this();
        setCuid(cuid);
    }

    public int getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
        type = 1;
    }

    public String getCuid() {
        return cuid;
    }

    public void setCuid(String cuid) {
        this.cuid = cuid;
        type = 2;
    }

    public String getName() {
        return name;
    }

    public int getParentId() {
        return parentId;
    }

    /**
     * True when it names nothing: no CUID and no id above 0 (the callers take ids above 0 as set).
     */
    public boolean isEmpty() {
        return id <= 0 && (cuid == null || cuid.isEmpty());
    }

    /**
     * The condition that selects the object itself, e.g. "SI_ID = 42" or "SI_CUID = 'Ab''c'".
     */
    public String whereClause() {
        return byCuid() ? "SI_CUID = '" + RepoProxyConstants.escape(cuid) + "'" : "SI_ID = " + id;
    }

    /**
     * The condition that selects the objects directly inside it, e.g. "SI_PARENTID = 42".
     */
    public String parentWhereClause() {
        return byCuid() ? "SI_PARENT_CUID = '" + RepoProxyConstants.escape(cuid) + "'" : "SI_PARENTID = " + id;
    }

    private boolean byCuid() {
        return type == 2 || (type == 4 && cuid != null && !cuid.isEmpty());
    }
}
