/*
 * Adds the fields DSLFile needs beyond RepoFileItem, each with a non-null default, and the setters
 * that replace them. The other DSLFile setters, along with the name and blob fields, are inherited
 * from RepoFileItem. This holds because the concrete subclasses add nothing of their own.
 */
package com.bo.repo_proxy.dsl.impl;

import com.bo.repo_proxy.dsl.DSLFile;
import com.bo.repo_proxy.serialization.RepoFileItem;

import java.util.HashMap;

/**
 * The fields and setters the five kinds of semantic layer file share.
 */
public abstract class DSLFileImpl extends RepoFileItem implements DSLFile {
	public String kind = "";
	public String specificKind = "";
	public String owner = "";
	public int version = 0;
	public String businessName = "";
	public String dataDigest = "";
	public String lastSubmitter = "";
	public String uniqueName = "";
	/**
	 * Raw maps, matching the raw HashMap that the DSLFile setters take, so their entry types are
	 * not checked.
	 */
	public HashMap contentIds = new HashMap();
	public HashMap parameterSet = new HashMap();
	public String path = "";
	public int[] parentIds = new int[0];
	/**
	 * -1 until setAccessLevel is called.
	 */
	public int accessLevel = -1;

	public void setKind(String kind) {
		this.kind = kind;
	}

	public void setSpecificKind(String specificKind) {
		this.specificKind = specificKind;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public void setDataDigest(String dataDigest) {
		this.dataDigest = dataDigest;
	}

	public void setLastSubmitter(String lastSubmitter) {
		this.lastSubmitter = lastSubmitter;
	}

	public void setUniqueName(String uniqueName) {
		this.uniqueName = uniqueName;
	}

	public void setContentIds(HashMap contentIds) {
		this.contentIds = contentIds;
	}

	public void setParameterSet(HashMap parameterSet) {
		this.parameterSet = parameterSet;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setParentIds(int[] parentIds) {
		this.parentIds = parentIds;
	}

	public void setAccessLevel(int accessLevel) {
		this.accessLevel = accessLevel;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the inherited array itself, not a copy, so changes made through it show in the file.
	 */
	public byte[] getBlob() {
		return blob;
	}
}
