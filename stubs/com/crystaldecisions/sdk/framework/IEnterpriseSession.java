// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.crystaldecisions.sdk.framework;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;
import com.crystaldecisions.sdk.occa.security.ILogonTokenMgr;
import com.crystaldecisions.sdk.occa.security.IUserInfo;

public interface IEnterpriseSession {
    IPluginMgr getPluginManager() throws SDKException;

    ILogonTokenMgr getLogonTokenMgr() throws SDKException;

    /** "InfoStore" or "AuditProxyService". */
    Object getService(String name) throws SDKException;

    Object getService(String server, String name) throws SDKException;

    IUserInfo getUserInfo() throws SDKException;

    String getAPSName() throws SDKException;

    String getCMSName() throws SDKException;

    String getClusterName() throws SDKException;

    int getAPSVersion() throws SDKException;

    int getEnterpriseVersion() throws SDKException;

    EnterpriseVersion getEnterpriseVersionEx() throws SDKException;

    String getSerializedSession() throws SDKException;

    String getSessionCUID() throws SDKException;

    void logoff();
}
