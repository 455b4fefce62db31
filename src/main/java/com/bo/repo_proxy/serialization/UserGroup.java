package com.bo.repo_proxy.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * A user group: its id, name, parent group ids and subgroups (UserGroup values).
 */
public class UserGroup {
    public int groupId = -1;
    public String groupName = "";
    public int[] parentGroupIds = new int[0];
    public List subGroups = new ArrayList();
}
