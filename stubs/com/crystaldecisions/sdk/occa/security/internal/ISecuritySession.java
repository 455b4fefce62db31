// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.crystaldecisions.sdk.occa.security.internal;

import com.crystaldecisions.sdk.occa.security.ISecRights;
import com.crystaldecisions.sdk.occa.security.ISecRightsAdmin;

public interface ISecuritySession {
    ISecRights getRightsEx();

    ISecRightsAdmin getRightsAdminEx();
}
