// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.crystaldecisions.sdk.framework.internal;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.security.internal.ISecuritySession;

public interface IEnterpriseSessionSecurity {
    ISecuritySession getSecuritySession() throws SDKException;
}
