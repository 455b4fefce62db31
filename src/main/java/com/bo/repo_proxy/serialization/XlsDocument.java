/*
 * Holds a spreadsheet document's repository attributes in public fields and exposes them through
 * the Document accessors, with the extension fixed to "xls" and the type taken from a repository
 * constant. Unset ids and dates default to -1.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.RepoProxyConstants;

/**
 * A generic Xls document.
 */
public class XlsDocument implements Document {
	public int type() { return RepoProxyConstants.XLS_DOCTYPE; }

	public XlsDocument() { super(); }
	public int getId() { return docId; }
	/**
	 * Reads only parentId; the parentIds array is not consulted.
	 */
	public int getParentId() { return parentId; }
	public String getName() { return name; }
	public String getExt() { return "xls"; }
	public String getCuid() { return cuid; }
	public String getDescription() { return description; }
	public String getOwnerName() { return owner; }
	public int size() { return size; }
	public int getLastUpdateDate() { return lastUpdateDate; }
	public String getLocalizedName() { return localizedName; }

	// basic InfoObject info section
	public int docId = -1;
	public int parentId = -1;
	public int[] parentIds = new int[0];
	public String name = "";
	public String path = "";
	public String cuid = "";
	public int repoObjectType = 0;
	public boolean isInstance = false;
	/**
	 * The field initializer calls the resource factory singleton, so that factory must be usable
	 * before any XlsDocument is constructed.
	 */
	public ObjectRights docRights = IResourceFactory.instance().createObjectRights(10);
	public String owner = "";
	public int ownerId = -1;
	public String description = "";
	/**
	 * Stays -1 until assigned, so getLastUpdateDate returns -1 for an unset date.
	 */
	public int lastUpdateDate = -1;
	public int creationDate = -1;
	public int size = 0;
	public String localizedName = "";
	public String localizedDescription = "";
	public boolean isLocalized = false;
	public int accessLevel = -1;
}
