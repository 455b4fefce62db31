package com.bo.repo_proxy.dsl;

/**
 * A universe file, with the ids of the connections it uses.
 */
public interface DSLUniverse extends DSLFile {
	void setConnectionIds(int[] connectionIds);
	void setLocalizedName(String localizedName);
}
