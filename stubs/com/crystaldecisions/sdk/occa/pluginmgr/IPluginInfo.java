// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.crystaldecisions.sdk.occa.pluginmgr;

public interface IPluginInfo {
}
