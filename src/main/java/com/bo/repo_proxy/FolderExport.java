package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.FolderSpec;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;

/**
 * Creates (action 4) or updates (action 1) a folder for FolderFacade.manageFolder. The program id
 * chooses a folder or an inbox.
 */
public class FolderExport extends ObjectExport {

	public FolderExport(IInfoStore iStore, IPluginMgr plgmgr, String progId, boolean overwrite) {
		super(iStore, plgmgr, progId, overwrite);
	}

	@Override
	protected boolean createNewObject(InfoObjectsHolder iObjs, InfoObjectHolder iObj) throws Exception {
		IPluginInfo pluginInfo = pluginMgr().getPluginInfo(progId());
		iObjs.value = infoStore().newInfoObjectCollection();
		iObj.value = iObjs.value.add(pluginInfo);
		return true;
	}

	/**
	 * A new folder takes the name, description and parent. An update renames the folder only when
	 * a new name is given, and sets the description.
	 */
	@Override
	protected boolean updateMetadata(IExportable exportable) throws Exception {
		FolderSpec spec = (FolderSpec) exportable;
		if (spec.action == 4) {
			obj().setTitle(spec.name);
			obj().setParentID(spec.parentId);
		} else if (!spec.newName.isEmpty()) {
			obj().setTitle(spec.newName);
		}
		obj().setDescription(spec.description);
		return true;
	}
}
