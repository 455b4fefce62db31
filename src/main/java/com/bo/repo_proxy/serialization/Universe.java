/*
 * Holds a universe's repository metadata for export, with public fields read through getters. The
 * constructor creates the five collection fields that have no initializer, and getExt falls back
 * to "unv" when no extension is set.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IExportable;
import com.bo.repo_proxy.IResourceFactory;

import java.util.Collection;
import java.util.Vector;

public class Universe implements IExportable {

	/**
	 * Field initializers run before this body, so connections, coreUniverses, derivedUniverses,
	 * lovNames and remotePaths are null only until these lines run. After that, each getter
	 * returns an empty Vector that callers can add to directly.
	 */
	public Universe() {
		coreUniverses = new Vector();
		derivedUniverses = new Vector();
		connections = new Vector();
		lovNames = new Vector();
		remotePaths = new Vector();
	}

	public int getId() {
		return unvId;
	}

	public String getCuid() {
		return cuid;
	}

	public int getParentId() {
		return parentId;
	}

	/**
	 * Returns the array itself, not a copy, so writes by the caller change this object's
	 * parentIds.
	 */
	public int[] getParentIds() {
		return parentIds;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public int getRevision() {
		return revision;
	}

	public int getLockerId() {
		return lockerId;
	}

	public String getLockerName() {
		return lockerName;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public int getOwnerId() {
		return ownerId;
	}

	public int getCreationDate() {
		return creationDate;
	}

	public int getLastUpdateDate() {
		return lastUpdateDate;
	}

	public String getPath() {
		return path;
	}

	public String getPhysicalPath() {
		return physicalPath;
	}

	/**
	 * This older collection and connectionList are separate fields, and nothing in this class
	 * copies data between them.
	 */
	@Deprecated
	public Collection getConnections() {
		return connections;
	}

	public ConnectionList getConnectionList() {
		return connectionList;
	}

	public Collection getCoreUniverses() {
		return coreUniverses;
	}

	public Collection getDerivedUniverses() {
		return derivedUniverses;
	}

	public Collection getLovNames() {
		return lovNames;
	}

	public ObjectRights getUnvRights() {
		return unvRights;
	}

	public int getRepoObjectType() {
		return repoObjectType;
	}

	public int getObjLevelSecurity() {
		return objLevelSecurity;
	}

	/**
	 * This fills in the extension lazily and writes the default back into the field. For example,
	 * with ext "" the first call stores "unv" and returns it, and the field then reads "unv". A
	 * null ext is not checked, so the length call would throw.
	 */
	public String getExt() {
		if (ext.length() != 0) {
			return ext;
		}
		ext = "unv";
		return ext;
	}

	public boolean isHasOverloads() {
		return hasOverloads;
	}

	public boolean isAndOrOption() {
		return andOrOption;
	}

	public Collection getRemotePaths() {
		return remotePaths;
	}

	public String getClientUnivId() {
		return clientUnivId;
	}

	public int unvId = -1;
	public String cuid = "";
	public int parentId = -1;
	public int[] parentIds = new int[0];
	public String name = "";
	public String description = "";
	public int revision = -1;
	public int lockerId = -1;
	public String lockerName = "";
	public String ownerName = "";
	public int ownerId = -1;
	public int creationDate = -1;
	public int lastUpdateDate = -1;
	public String path = "";
	public String physicalPath = "";
	public Collection connections;
	public Collection coreUniverses;
	public Collection derivedUniverses;
	public Collection lovNames;
	/**
	 * Each instance gets its own rights and connection-list objects from the factory singleton
	 * when it is constructed.
	 */
	public ObjectRights unvRights = IResourceFactory.instance().createObjectRights(10);
	public int repoObjectType = 0;
	public int objLevelSecurity = 0;
	public String ext = "";
	public boolean hasOverloads = false;
	public boolean andOrOption = false;
	public Collection remotePaths;
	public String clientUnivId = "";
	public ConnectionList connectionList = IResourceFactory.instance().createConnectionList(10);
	public String localizedName = "";
	public String shortName = "";

	public void setDescription(String description) {
		this.description = description;
	}

	public void setName(String universeName) {
		this.name = universeName;
	}

	public void setClientUnivId(String clientUnivId) {
		this.clientUnivId = clientUnivId;
	}

	public void setLocalizedName(String localizedName) {
		this.localizedName = localizedName;
	}

	public String getLocalizedName() {
		return localizedName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getShortName() {
		return shortName;
	}
}
