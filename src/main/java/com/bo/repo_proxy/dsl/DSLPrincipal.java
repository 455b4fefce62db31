package com.bo.repo_proxy.dsl;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.serialization.ObjectRights;
import com.bo.repo_proxy.serialization.RepoItem;

/**
 * A user or group named by a security profile: its groups, for a group its subgroups, and the
 * session user's rights on it.
 */
public class DSLPrincipal extends RepoItem {
	public String kind = "";
	public int[] userGroups = new int[0];
	public int[] subGroups = new int[0];
	public ObjectRights effectiveRights = IResourceFactory.instance().createObjectRights(10);

	public void setKind(String kind) {
		this.kind = kind;
	}

	public boolean isUserGroup() {
		return "UserGroup".equals(kind);
	}

	public void setUserGroups(int[] userGroups) {
		this.userGroups = userGroups;
	}

	public void setSubGroups(int[] subGroups) {
		this.subGroups = subGroups;
	}

	public void setEffectiveRights(ObjectRights effectiveRights) {
		this.effectiveRights = effectiveRights;
	}
}
