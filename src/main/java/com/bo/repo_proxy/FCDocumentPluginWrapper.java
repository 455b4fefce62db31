package com.bo.repo_proxy;

/**
 * Names of the full client document plug-in, as the folder and index queries match them.
 */
public class FCDocumentPluginWrapper {
	public static String getProgId() {
		return RepoProxyConstants.FCDocumentPluginProgId;
	}

	public static String getPluginName() {
		return RepoProxyConstants.FCDocumentPluginName;
	}
}
