package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.crystaldecisions.sdk.occa.infostore.IDeliverToInboxPrincipals;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.infostore.ISendable;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;

/**
 * This class provides helper methods to easily export an InfoObject to the repository
 * On top of the regular metadata, a BlobObject is exported as well.
 */
public abstract class ObjectExport {
	
	/**
	 * Default constructor
	 * @param infoStore A reference to an informationstore
	 * @param plgMgr A reference to a pluginmanager
	 * @param progId The program id of the objects to export
	 * @param overwrite Set to true if this object already exists, and needs to be overwritten
	 */
	public ObjectExport(IInfoStore infoStore, IPluginMgr plgMgr, String progId, boolean overwrite) {
		// The overwrite flag stays fixed for this instance. It decides whether init and
		// initNoCreate accept an object that already exists.
		_infoStore = infoStore;
		_pluginMgr = plgMgr;
		_overwrite = overwrite;
		_progId = progId;
		// A new export starts as a regular object; only initInbox sets this flag.
		_isInbox = false;
	}
	
	/**
	 * Initializes the export on the provided objectspecification (throws Exception if the object already exists/not exists)
	 * 
	 * @param objSpec The object specifications (whether it's an object id, bobjid, name & parent id or name & progid)
	 * @param objType	The type of object to export (for future use)
	 * @return	Returns true if the initialization wen't well (throws Exception in other cases)
	 * @throws Exception
	 */
	public boolean init(IExportable objSpec, int objType) throws Exception {
		// An empty kind adds no SI_KIND condition to the lookup.
		return init(objSpec, objType, "");
	}
	
	/**
	 * Initializes the export on the provided objectspecification (throws Exception if the object already exists/not exists)
	 * 
	 * @param objSpec The object specifications (whether it's an object id, bobjid, name & parent id or name & progid)
	 * @param objType	The type of object to export (for future use)
	 * @param kind Additional kind information
	 * @return	Returns true if the initialization wen't well (throws Exception in other cases)
	 * @throws Exception
	 */
	public boolean init(IExportable objSpec, int objType, String kind)
			throws Exception {
		
		// Delegates as a regular, non-inbox export.
		return init(objSpec, objType, kind, false);
	}
	
	/**
	 * Initializes the export on an existing infoobject (throws Exception if the object doesn't exist or may not be overwritten)
	 * 
	 * @param objId	the infoobject identifier
	 * @param objType	The type of object to export (for future use)
	 * @return	Returns true if the initialization wen't well (throws Exception in other cases)
	 * @throws Exception
	 */
	public boolean initNoCreate(ObjectIdentifier objId, int objType) throws Exception {
		// The reverse of init: this succeeds only when the object already exists and overwrite was
		// set in the constructor. It never creates an object and never calls updateMetadata.
		Query query = new Query(infoStore());

		InfoObjectHolder iObjHolder = new InfoObjectHolder();
		InfoObjectsHolder iObjsHolder = new InfoObjectsHolder();

		String whereClause = buildWhereClause(objId, objType, _overwrite);

		boolean isFound = false;
		// An empty clause skips the query and ends as "doesn't exist". The clause is empty when
		// the identifier has none of the known type bits.
		if (whereClause != null && !whereClause.equals("")) {
			try {
				isFound = query.getObjectWithWhereClause(whereClause, objType,
						iObjHolder, iObjsHolder);
			} catch (QueryException e) {
				if (e.getCode() == QueryException.OBJECT_NOT_FOUND)
					isFound = false;
				else
					throw e;
			}
		}

		if (isFound == false) {
			throw new Exception("the InfoObject doesn't exist");
		} else if (_overwrite == false) {
			throw new Exception("the object already exists");
		} else {
			_iObj = iObjHolder.value;
			_iObjs = iObjsHolder.value;
			return true;
		}
	}
	
	/**
	 * Initializes the export on the provided objectspecification (throws Exception if the object already exists)
	 * 
	 * @param objSpec The object specifications (whether it's an object id, bobjid, name & parent id or name & progid)
	 * @param objType	The type of object to export (for future use)
	 * @param kind Additional kind information
	 * @param bInbox True if we want to create an inbox object
	 * @return	Returns true if the initialization wen't well (throws Exception in other cases)
	 * @throws Exception
	 */
	public boolean init(IExportable objSpec, int objType, String kind, boolean bInbox)
			throws Exception {
		
		// Inbox objects skip the lookup entirely. They need no id or parent id, and a new object
		// is always created for them.
		if(bInbox)
			return initInbox(objSpec, objType, kind);
		
		// -1 marks an unset id. With neither id set, there is nothing to locate the object by or
		// place it under.
		if (objSpec.getId() == -1 && objSpec.getParentId() == -1)
			throw new Exception("the object id or parent id must be set");
		
		Query query = new Query(infoStore());

		InfoObjectHolder iObjHolder = new InfoObjectHolder();
		InfoObjectsHolder iObjsHolder = new InfoObjectsHolder();

		String whereClause = buildWhereClause(objSpec, objType, _overwrite, kind);

		boolean isFound = false;
		if (whereClause != null && !whereClause.equals("")) {
			try {
				isFound = query.getObjectWithWhereClause(whereClause, objType,
						iObjHolder, iObjsHolder);
			} catch (QueryException e) {
				if (e.getCode() == QueryException.OBJECT_NOT_FOUND)
					isFound = false;
				else
					throw e;
			}
		}

		// A missing object is created through the subclass. An existing one is reused only when
		// overwrite is allowed. The CREATE_SAME_OBJECT code lets callers tell this case apart from
		// other failures.
		if (isFound == false) {
			createNewObject(iObjsHolder, iObjHolder);
		} else {
	
			if (_overwrite == false)
				throw new QueryException("the object already exists", QueryException.CREATE_SAME_OBJECT);
		}

		// The fields are set before updateMetadata so that obj() returns the object being exported
		// while the subclass fills in its metadata. This runs for new and reused objects alike.
		_iObj = iObjHolder.value;
		_iObjs = iObjsHolder.value;

		if (!updateMetadata(objSpec))
			throw new Exception("Object metadata update has failed");

		return true;
	}
	
	/**
	 * Upload a file
	 * @param objFile An object representing the file that should be uploaded
	 * @param overwrite Set to true if this object already exists, and needs to be overwritten
	 * @return Returns true if the upload was successful
	 * @throws Exception thrown if an IO error occured during the upload
	 */
	public boolean updateFile(ObjectFile objFile, boolean overwrite) throws Exception {
		// -1 means the file is matched by name and extension rather than by position.
		return updateFile(-1, objFile, overwrite);
	}
	
	/**
	 * Upload a file
	 * 
	 * @param index if we are uploading a file to a webi/full client infoobject, use this index to define which file/report. if -1, we just upload the first file we can find.
	 * @param objFile An object representing the file that should be uploaded
	 * @param overwrite Set to true if this object already exists, and needs to be overwritten
	 * @return Returns true if the upload was successful
	 * @throws Exception thrown if an IO error occured during the upload
	 */
	public boolean updateFile(int index, ObjectFile objFile, boolean overwrite) throws Exception {
		// This overwrite flag governs the file content only and is independent of the one given to
		// the constructor.
		return objFile.updateObject(index, _iObj, overwrite);
	}
	
	/**
	 * Remove a file from the Information Object
	 * @param objFile
	 * @return
	 * @throws Exception
	 */
	public boolean removeFile(ObjectFile objFile) throws Exception {
		return removeFile(-1, objFile);
	}
	
	/**
	 * Remove a file from the Information Object
	 * @param index if we are removing a file to a webi/full client infoobject, use this index to define which file/report. if -1, we just remove the first file we can find.
	 * @param objFile
	 * @return
	 * @throws Exception
	 */
	public boolean removeFile(int index, ObjectFile objFile) throws Exception {
		return objFile.removeObject(index, _iObj);
	}
	
	/**
	 * Saves the entire export to the repository
	 * @return Returns true if the commit to the repository was successful (throws Exception if not)
	 * @throws Exception thrown if the commit failed for a reason
	 */
	public boolean commit() throws Exception {
		// Only the collection obtained in init is committed; metadata and files added to _iObj
		// reach the repository through it. Call this after init, since _iObjs is null before.
		_infoStore.commit(_iObjs);
		return true;
	}
	
	/**
	 * Delivers the object to an inbox
	 * @param userGroupIds The list of user/group ids for which it should appear in the inbox
	 * @return True if the deliver succeeded
	 * @throws Exception
	 */
	public boolean deliverToInbox(LongCollection userGroupIds) throws Exception {
		// An empty id list is rejected before the object is touched.
		if (userGroupIds.collection.length == 0)
			throw new Exception("Invalid user ids list");

		// Before init, _iObj is null, so the cast yields null and false is returned. A non-null
		// object that is not ISendable raises ClassCastException here.
		ISendable sendable = (ISendable) _iObj;
		if (sendable == null)
			return false;

		try {
			IDeliverToInboxPrincipals inboxIDs = sendable
					.getDeliverToInboxPrincipals();
			// All principals are added first, then the whole collection is delivered in a single
			// call.
			for (int i = 0; i < userGroupIds.collection.length; i++)
				inboxIDs.add(new Integer(userGroupIds.collection[i]));

			_infoStore.deliverToInbox(_iObjs);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Get the infoobject id
	 * @return The infoobject id
	 * @throws Exception
	 */
	public int getId() throws Exception {
		// Only valid after one of the init methods has set the object.
		if (_iObj == null)
			throw new Exception("Object to export is null");
		return _iObj.getID();
	}
	
	/**
	 * Get the infoobject CUID
	 * @return The infoobject CUID
	 * @throws Exception
	 */
	public String getCuid() throws Exception {
		if (_iObj == null)
			throw new Exception("Object to export is null");
		return _iObj.getCUID();
	}
	
	/**
	 * Is the current object that's being initialized an inbox object
	 * @return True if it is an inbox object
	 * @throws Exception
	 */
	public boolean isInbox() throws Exception {
		return _isInbox;
	}
	
	/**
	 * Build the where clause based on the object type to export
	 *  
	 * @param objId The object identifier (id, cuid or name & parent id)
	 * @param objType	The type of object to export (for future use)
	 * @param overwrite	'true' if the method has to overwrite the object or not
	 * @return
	 * @throws Exception
	 */
	private String buildWhereClause(ObjectIdentifier objId, int objType,
			boolean overwrite) throws Exception {
		String whereClause = "";
		// The type is read as bit flags: bit 1 selects lookup by id, bit 2 by CUID and bit 4 by name
		// and parent id. The id wins when both are set.
		if ((objId.getType() & 1) != 0)
			whereClause = "SI_ID=" + objId.getId();
		else if ((objId.getType() & 2) != 0)
			whereClause = "SI_CUID='" + RepoProxyConstants.escape(objId.getCuid()) + "'";
		else if ((objId.getType() & 4) != 0)
			whereClause = "SI_NAME='" + RepoProxyConstants.escape(objId.getName()) + "' AND SI_PARENTID="
					+ objId.getParentId();
		// With no matching bit the clause stays empty, which initNoCreate treats as not found.
		return whereClause;
	}
	
	/**
	 * Build the where clause based on the object type to export
	 * @param exportable The object specifications (whether it's an object id, bobjid, name & parent id or name & progid)
	 * @param objType	The type of object to export (for future use)
	 * @param overwrite	'true' if the method has to overwrite the object or not
	 * @return
	 * @throws Exception
	 */
	protected String buildWhereClause(IExportable exportable, int objType,boolean overwrite) throws Exception {
		return buildWhereClause(exportable, objType, overwrite, "");
	}
	
	/**
	 * Build the where clause based on the object type to export
	 * @param exportable The object specifications (whether it's an object id, bobjid, name & parent id or name & progid)
	 * @param objType	The type of object to export (for future use)
	 * @param overwrite	'true' if the method has to overwrite the object or not
	 * @param kind additional kind information
	 * @return
	 * @throws Exception
	 */
	protected String buildWhereClause(IExportable exportable, int objType,boolean overwrite, String kind) throws Exception {
		
		StringBuffer whereClause = new StringBuffer();
		
		// Every lookup is restricted to this export's program id, and the identifying conditions
		// are appended after it.
		whereClause.append("SI_PROGID = '");
		whereClause.append(progId());
		whereClause.append("'");
	
		// Only one identifier is used, in priority order: id, then parent id with name, then CUID.
		// For program id p and id 42, the clause is SI_PROGID = 'p' AND SI_ID = 42.
		if (exportable.getId() != -1) {
			
			// ... BY ID
			whereClause.append(" AND SI_ID = ");
			whereClause.append(exportable.getId());
			
		} else if (exportable.getParentId() != -1 && !exportable.getName().equals("")) {
			
			// ... BY NAME AND PARENTID
			whereClause.append(" AND SI_PARENTID = ");
			whereClause.append(exportable.getParentId());
			whereClause.append(" AND SI_NAME = '");
			// String values are escaped and quoted; numeric ids are appended unquoted.
			whereClause.append(RepoProxyConstants.escape(exportable.getName()));
			whereClause.append("'");
		} else if (!exportable.getCuid().equals("")) {
			
			// ... BY CUID
			whereClause.append(" AND SI_CUID='");
			whereClause.append(RepoProxyConstants.escape(exportable.getCuid()));
			whereClause.append("'");
		} else {
			// Nothing names an existing object, so none is looked up and a new one is created.
			return "";
		}
		
		// Kind narrows the match on top of whichever identifier was chosen; a null or empty kind
		// adds nothing.
		if (kind != null && !kind.equals("")) {
			
			// ... BY KIND
			whereClause.append(" AND SI_KIND = '");
			whereClause.append(RepoProxyConstants.escape(kind));
			whereClause.append("'");
		}
		
		return whereClause.toString();
	}
	
	/**
	 * Initializes a new inbox object without searching for another
	 * @param objSpec The object specifications (whether it's an object id, bobjid, name & parent id or name & progid)
	 * @param objType	The type of object to export (for future use)
	 * @param kind Additional kind information
	 * @return true if it wen't wel
	 * @throws Exception
	 */
	private boolean initInbox(IExportable objSpec, int objType, String kind) throws Exception {
		
		// No lookup happens here, so repeated inbox exports each create a new object.
		InfoObjectHolder iObjHolder = new InfoObjectHolder();
		InfoObjectsHolder iObjsHolder = new InfoObjectsHolder();
		
		//Set this exportable as an inbox object...
		_isInbox = true;
		
		createNewObject(iObjsHolder, iObjHolder);

		_iObj = iObjHolder.value;
		_iObjs = iObjsHolder.value;

		if (!updateMetadata(objSpec))
			throw new Exception("Object metadata update has failed");

		return true;
	}
	
	/**
	 * Creates a new object
	 * @param iObjsHolder A holder for a list of infoObjects
	 * @param iObjHolder A holder for this specific object
	 * @return True if we were able to make the new object/holders
	 * @throws Exception
	 */
	protected abstract boolean createNewObject(InfoObjectsHolder iObjsHolder,
			InfoObjectHolder iObjHolder) throws Exception;
	
	/**
	 * Update the Information Object metadata
	 * @param objSpec The object specifications (whether it's an object id, bobjid, name & parent id or name & progid)
	 * @return
	 * @throws Exception
	 */
	protected abstract boolean updateMetadata(IExportable objSpec)
			throws Exception;
	
	/**
	 * Get the Information Store
	 * @return The Information Store
	 */
	protected IInfoStore infoStore() {
		return _infoStore;
	}
		
	/**
	 * Get the Plugin Manager
	 * @return The Plugin Manager
	 */
	protected IPluginMgr pluginMgr() {
		return _pluginMgr;
	}
	
	/**
	 * Get the Information Object
	 * @return The Information Object
	 */
	protected IInfoObject obj() {
		return _iObj;
	}
	
	/**
	 * Get the Program Id
	 * @return The Program Id
	 */
	protected String progId() {
		return _progId;
	}

	private IInfoStore _infoStore = null;
	private IPluginMgr _pluginMgr = null;
	private IInfoObject _iObj = null;
	private IInfoObjects _iObjs = null;
	private boolean _overwrite = false;
	private String _progId = "";
	private boolean _isInbox = false;
}
