/*
 * Holds the repository fields of a universe that is listed without its content. Every field has a
 * non-null default, with -1 for unset ids and types and empty strings or arrays otherwise, so a
 * field the lister never sets still reads safely. Each setter simply replaces its field.
 */
package com.bo.repo_proxy.dsl;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.serialization.ObjectRights;
import com.bo.repo_proxy.serialization.RepoItem;

import java.util.HashMap;

/**
 * A universe without its content. Its update time and connection ids are named lastUpdateDate
 * and connIds here, where a DSLUniverse has lastUpdateTime and connectionIds.
 */
public class DSLLightUniverse extends RepoItem {
	/**
	 * -1 means no parent has been set.
	 */
	public int parentId = -1;
	public String localizedName = "";
	public String description = "";
	public String owner = "";
	public int ownerId = -1;
	public int lastUpdateDate = 0;
	public int version = 0;
	public String path = "";
	/**
	 * An empty array, not null, when no connection ids are set.
	 */
	public int[] connIds = new int[0];
	/**
	 * A raw map, so its key and value types are not checked.
	 */
	public HashMap parameterSet = new HashMap();
	/**
	 * Built by the factory at version 10, so a universe whose rights are never set still holds a
	 * rights object.
	 */
	public ObjectRights rights = IResourceFactory.instance().createObjectRights(10);
	public int repoObjectType = -1;
	public String lastSubmitter = "";

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public void setLocalizedName(String localizedName) {
		this.localizedName = localizedName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setOwnerId(int ownerId) {
		this.ownerId = ownerId;
	}

	public void setLastUpdateDate(int lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setConnIds(int[] connIds) {
		this.connIds = connIds;
	}

	public void setParameterSet(HashMap parameterSet) {
		this.parameterSet = parameterSet;
	}

	public void setRights(ObjectRights rights) {
		this.rights = rights;
	}

	public void setRepoObjectType(int repoObjectType) {
		this.repoObjectType = repoObjectType;
	}

	public void setLastSubmitter(String lastSubmitter) {
		this.lastSubmitter = lastSubmitter;
	}
}
