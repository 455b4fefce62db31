package com.bo.repo_proxy.dsl;

import com.bo.repo_proxy.serialization.ObjectRights;

import java.util.HashMap;

/**
 * A semantic layer file (universe, security profile or options) as DSLFacade fills it from its
 * repository object.
 */
public interface DSLFile {
	void setId(int id);
	void setCuid(String cuid);
	void setKind(String kind);
	void setSpecificKind(String specificKind);
	void setName(String name);
	void setDescription(String description);
	void setParentId(int parentId);
	void setOwner(String owner);
	void setVersion(int version);
	void setLastUpdateTime(int lastUpdateTime);
	void setCreationTime(int creationTime);
	void setBusinessName(String businessName);
	void setDataDigest(String dataDigest);
	void setLastSubmitter(String lastSubmitter);
	void setUniqueName(String uniqueName);
	void setContentIds(HashMap contentIds);
	void setParameterSet(HashMap parameterSet);
	void setPath(String path);
	void setParentIds(int[] parentIds);
	void setRights(ObjectRights rights);
	void setAccessLevel(int accessLevel);
	void setBlob(byte[] blob);
	// read back when an imported universe is copied to the local universe folder
	String getName();
	byte[] getBlob();
}
