/*
 * Exports a BI variant object into the repository by extending ObjectExport and overriding its
 * object creation and metadata hooks. The three-argument init stores the user id and resolves the
 * parent folder before delegating to the inherited init. For action 4, the parent is a user folder
 * inside a document folder under a fixed root, and both folders are created when missing. For any
 * other action, the parent is that of the existing variant, looked up by id or CUID.
 * updateMetadata then writes the title, description, document and user properties, the model and a
 * .biv file, according to the action and the update mask bits.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.BIVariantSpec;
import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;
import com.crystaldecisions.sdk.plugin.desktop.folder.IFolder;
import com.crystaldecisions.sdk.properties.IProperties;

import java.io.ByteArrayInputStream;
import java.util.Locale;

public class BIVariantExport extends ObjectExport {

	/**
	 * Set only by the three-argument init; updateMetadata and the folder lookup read it, so that
	 * init must run before either.
	 */
	private int userId;

	public BIVariantExport(IInfoStore iStore, IPluginMgr plgmgr, String progId, boolean overwrite) {
		super(iStore, plgmgr, progId, overwrite);
	}

	public boolean init(BIVariantSpec objSpec, int objType, int userId) throws Exception {
		this.userId = userId;
		// The parent id is stored in the spec before delegating, so the inherited init and
		// updateMetadata both see the resolved folder.
		objSpec.setParentId(getBIVariantParentFolderId(objSpec));
		return init(objSpec, objType);
	}

	@Override
	protected boolean createNewObject(InfoObjectsHolder iObjs, InfoObjectHolder iObj) throws Exception {
		// Builds a new collection holding one object of the plugin named by progId; nothing is
		// committed here.
		IPluginInfo pluginInfo = pluginMgr().getPluginInfo(progId());
		iObjs.value = infoStore().newInfoObjectCollection();
		iObj.value = iObjs.value.add(pluginInfo);
		return true;
	}

	@Override
	protected boolean updateMetadata(IExportable exportable) throws Exception {
		BIVariantSpec spec = (BIVariantSpec) exportable;
		IProperties props = obj().properties();
		int action = spec.getAction();
		int actionMask = spec.getUpdateActionMask();
		// Action 4 sets the title from getName, but mask bit 1 then overwrites it with getNewName.
		// For example, action 4 with mask 1 ends with the new name.
		if (action == 4) {
			obj().setTitle(spec.getName());
			obj().setDescription(spec.getDescription());
		}
		if ((actionMask & 1) != 0) {
			obj().setTitle(spec.getNewName());
			obj().setDescription(spec.getDescription());
		}
		if (action == 4) {
			props.setProperty("SI_ADM_ADD_SI_DOCUMENT_OF_BIVARIANT", spec.getDocId());
			props.setProperty("SI_ADM_ADD_SI_USER_OF_BIVARIANT", userId);
			obj().setParentID(spec.getParentId());
		}
		// The content is rewritten for action 4 or when mask bit 2 is set. For example, mask 3
		// both renames and replaces the model and blob.
		if (action == 4 || (actionMask & 2) != 0) {
			// add model and blob
			if (spec.getModel() == null || spec.getModel().isEmpty() || spec.getBlob() == null
					|| spec.getBlob().length <= 0) {
				// An empty model or a zero-length blob is rejected before SI_MODEL or the file is
				// touched.
				throw new Exception("BIVariant: model or blob cannot be null !");
			}
			props.setProperty("SI_MODEL", spec.getModel());
			ByteArrayInputStream bais = new ByteArrayInputStream(spec.blob);
			ObjectFile objFile = new ObjectFile();
			// The file is named after the object's CUID, lowercased with the English locale so
			// that the result does not depend on the default locale's case rules.
			objFile.name(getCuid().toLowerCase(Locale.ENGLISH));
			objFile.ext("biv");
			objFile.blobSize(spec.blob.length);
			objFile.stream(bais);
			updateFile(0, objFile, true);
		}
		return true;
	}

	protected int getBIVariantsRootFolderId() throws Exception {
		Query query = new Query(infoStore());
		// The root is found by a fixed CUID; if it is absent the export stops with an exception.
		IInfoObject iObj = query.getObjectByCuid("AVdHJc0LnWdJvVPozhNE.Ak", RepoProxyConstants.ObjectTypes.APPLICATION_OBJECT_TYPE);
		if (iObj == null) {
			throw new Exception("BIVariants root folder not found !");
		}
		return iObj.getID();
	}

	private int getBIVariantParentFolderId(BIVariantSpec objSpec) throws Exception {
		if (objSpec.action == 4) {
			// The chain runs root, then a folder named after the document's CUID, then a folder
			// named after the user's CUID. Each getSubFolder call creates its level if it is
			// missing.
			IInfoObject docFolder = getSubFolder(getBIVariantsRootFolderId(), objSpec.docId, RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE);
			IInfoObject userFolder = getSubFolder(docFolder.getID(), userId, RepoProxyConstants.ObjectTypes.SYSTEM_OBJECT_TYPE);
			return userFolder.getID();
		} else {
			Query query = new Query(infoStore());
			ObjectIdentifier objId = new ObjectIdentifier();
			// A positive id takes precedence; the CUID is used only when the id is zero or
			// negative.
			if (objSpec.getId() > 0)
				objId.setId(objSpec.getId());
			else
				objId.setCuid(objSpec.getCuid());
			IInfoObject iObj = query.getObjectById(objId, RepoProxyConstants.ObjectTypes.APPLICATION_OBJECT_TYPE);
			if (iObj == null) {
				throw new Exception("BIVariant not found !");
			}
			return iObj.getParentID();
		}
	}

	/**
	 * retrieve the subfolder named after the info object's CUID, creating it if missing
	 *
	 * @throws Exception
	 */
	private IInfoObject getSubFolder(int parentId, int objId, int objType) throws Exception {
		Query query = new Query(infoStore());
		// The referenced object must exist, since its CUID becomes the folder name.
		IInfoObject iObj = query.getObjectById(objId, objType);
		if (iObj == null) {
			throw new Exception("InfoObject not found !");
		}
		// Matches a folder directly under parentId whose SI_NAME equals the object's CUID, which
		// is inserted between single quotes.
		StringBuffer whereClause = new StringBuffer();
		whereClause.append("SI_PARENTID=");
		whereClause.append(parentId);
		whereClause.append(" AND SI_NAME='");
		whereClause.append(iObj.getCUID());
		whereClause.append("'");
		whereClause.append(" AND SI_PROGID='CrystalEnterprise.Folder'");

		InfoObjectHolder iObjHolder = new InfoObjectHolder();
		InfoObjectsHolder iObjsHolder = new InfoObjectsHolder();
		boolean isFound = false;
		try {
			isFound = query.getObjectWithWhereClause(whereClause.toString(), RepoProxyConstants.ObjectTypes.APPLICATION_OBJECT_TYPE, iObjHolder, iObjsHolder);
		} catch (QueryException e) {
			// only a subfolder not found leaves isFound false and gets created; other failures are rethrown
			if (e.getCode() == QueryException.OBJECT_NOT_FOUND) {
				isFound = false;
			} else {
				throw e;
			}
		}
		if (!isFound) {
			return createSubFolder(iObj.getCUID(), parentId);
		} else {
			return iObjHolder.value;
		}
	}

	/**
	 * create subfolder in folder using his name
	 *
	 * @throws SDKException
	 */
	private IInfoObject createSubFolder(String name, int parentFolderId) throws SDKException {

		IInfoObjects newInfoObjects = infoStore().newInfoObjectCollection();
		IFolder newFolder = (IFolder) newInfoObjects.add("Folder");
		newFolder.setTitle(name);
		newFolder.setParentID(parentFolderId);

		// The commit happens immediately, so the folder exists in the repository before callers
		// use it as a parent for the next level.
		infoStore().commit(newInfoObjects);
		return newFolder;
	}

}
