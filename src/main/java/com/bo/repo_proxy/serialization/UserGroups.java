package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;

/** * container for the user group information.
 */
public class UserGroups {


	/** * id of the user.
	 */
	public int userId = 0;

	/** * user name.
	 */
	public String userName = "";

	/** * mapping of the group ids to user groups.
	 */
	public MapIntSerializable groups = IResourceFactory.instance().createMapIntUserGroup(10);

	/** * array of the parent group ids.
	 */
	public int[] parentGroupIds = new int[0];
}
