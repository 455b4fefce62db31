// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.crystaldecisions.sdk.framework;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.security.IEnterpriseLogonInformation;

public interface ISessionMgr {
    IEnterpriseLogonInformation createLogonInfo() throws SDKException;

    IEnterpriseSession logonEx(String user, String password, String cms, String authMode,
            IEnterpriseLogonInformation info) throws SDKException;

    IEnterpriseSession logon(String user, String password, String cms, String authMode) throws SDKException;

    IEnterpriseSession logonWithTokenEx(String token, IEnterpriseLogonInformation info) throws SDKException;

    IEnterpriseSession logonWithToken(String token) throws SDKException;

    IEnterpriseSession getSession(String serializedSession) throws SDKException;
}
