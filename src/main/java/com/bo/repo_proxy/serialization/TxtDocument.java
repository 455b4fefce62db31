/*
 * Holds a text document's repository metadata in public fields and exposes it through the Document
 * getters. type() and getExt() return fixed values that do not depend on any field.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.RepoProxyConstants;

/* Used to keep a Text Document object
*/
public class TxtDocument implements Document {

	public TxtDocument() {
	}

	public TxtDocument(String theDocName) {
		name = theDocName;
	}

	public int type() {
		return RepoProxyConstants.TXT_DOCTYPE;
	}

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
		// The extension is always "txt"; it is not taken from the document name.
		return "txt";
	}

	public String getCuid() {
		return cuid;
	}

	public String getKind() {
		return kind;
	}

	public String getDescription() {
		return description;
	}

	public String getOwnerName() {
		return owner;
	}

	public int size() {
		return size;
	}

	public int getLastUpdateDate() {
		return lastUpdateDate;
	}

	public Boolean hasChildren() {
		return hasChildren;
	}

	public Boolean isSchedulable() {
		return isSchedulable;
	}

	/**
	 * This must stay declared above docRights. Field initializers run in source order, so the
	 * marshallingVersion() call below reads 10 here; if this line moved below it, that call would
	 * read 0.
	 */
	private int _marshallingVersion = 10;

	public int docId = -1;
	public int parentId = -1;
	public int[] parentIds = new int[0];
	public String name = "";
	public String cuid = "";
	public String path = "";
	public int repoObjectType = 0;			// RepoObjectTypes
	public boolean isInstance = false;
	/**
	 * Built once when the object is created. A later marshallingVersion(int) call does not rebuild
	 * these rights.
	 */
	public ObjectRights docRights = IResourceFactory.instance().createObjectRights(marshallingVersion());
	public String owner = "";
	public int ownerId = -1;
	public String description = "";
	public int lastUpdateDate = -1;
	public int creationDate = -1;
	public String kind = "";
	public int size = 0;
	/**
	 * This and hasChildren are Boolean wrappers holding false by autoboxing, and their getters
	 * return the wrapper itself.
	 */
	public Boolean isSchedulable = false;
	public Boolean hasChildren = false;
	public String localizedName = "";
	public String localizedDescription = "";
	public boolean isLocalized = false;
	public int accessLevel = -1;

	/**
	*
	* determines the version of the TxtDocument object.
	*/
	public void marshallingVersion(int version) {
		_marshallingVersion = version;
	}

	public int marshallingVersion() {
		return _marshallingVersion;
	}

	public String getLocalizedName() {
		return localizedName;
	}

	public void setLocalizedName(String localizedName) {
		this.localizedName = localizedName;
	}
}
