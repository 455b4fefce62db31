// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.crystaldecisions.sdk.occa.pluginmgr;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IPluginMgr {
    /** The plug-in of a progId such as "CrystalEnterprise.BIVariant". */
    IPluginInfo getPluginInfo(String progId) throws SDKException;
}
