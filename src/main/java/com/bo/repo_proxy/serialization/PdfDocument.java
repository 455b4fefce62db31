/*
 * Implements Document for a PDF entry. type() always reports the PDF document type and getExt()
 * always gives pdf, while the other accessors read public fields that callers fill in. The
 * constructor sets ids and dates to -1, size to 0, text to empty strings and flags to false, and
 * takes rights from the shared resource factory.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.RepoProxyConstants;

public class PdfDocument implements Document {

    public int type() {
        return RepoProxyConstants.PDF_DOCTYPE;
    }

    /**
     * Some accessors read fields with other names: getId reads docId, getOwnerName reads owner,
     * and size() reads size.
     */
    public int getId() {
        return docId;
    }

    public int getParentId() {
        return parentId;
    }

    public String getName() {
        return name;
    }

    public String getExt() {
        return "pdf";
    }

    public String getCuid() {
        return cuid;
    }

    public String getDescription() { return description; }

    public String getOwnerName() { return owner; }

    public int size() {return size;}

    public int getLastUpdateDate() {return lastUpdateDate;}

    public String getLocalizedName() { return localizedName; }

    public PdfDocument() {
        docId = -1;
        parentId = -1;
        // Starts as an empty array rather than null, so callers can read its length directly.
        parentIds = new int[0];
        name = "";
        cuid = "";
        path = "";
        repoObjectType = 0;
        isInstance = false;
        docRights = IResourceFactory.instance().createObjectRights(10);
        owner = "";
        ownerId = -1;
        description = "";
        lastUpdateDate = -1;
        creationDate = -1;
        size = 0;
        localizedName = "";
        localizedDescription = "";
        isLocalized = false;
    }

    public int docId;
    public int parentId;
    public int[] parentIds;
    public String name;
    public String cuid;
    public String path;
    public int repoObjectType;
    public boolean isInstance;
    public ObjectRights docRights;
    public String owner;
    public int ownerId;
    public String description;
    public int lastUpdateDate;
    public int creationDate;
    public int size;
    public String localizedName;
    public String localizedDescription;
    public boolean isLocalized;
}
