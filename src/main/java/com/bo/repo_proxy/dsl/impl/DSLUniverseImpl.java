/*
 * Universe file: a DSL file that adds connection ids and a localized name, which start empty and
 * are replaced only through the setters.
 */
package com.bo.repo_proxy.dsl.impl;

import com.bo.repo_proxy.dsl.DSLUniverse;

public class DSLUniverseImpl extends DSLFileImpl implements DSLUniverse {
	public int[] connectionIds = new int[0];
	public String localizedName = "";

	public void setConnectionIds(int[] connectionIds) {
		this.connectionIds = connectionIds;
	}

	public void setLocalizedName(String localizedName) {
		this.localizedName = localizedName;
	}
}
