package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

/**
 * Fetches an object by id and type, as ObjectDeleter does, and commits the collection it came in,
 * so changes made to the stored object reach the repository.
 */
public class ObjectFileUpdater {
	private IInfoStore _infoStore = null;
	private IInfoObjects _iObjs = null;

	public ObjectFileUpdater( IInfoStore infoStore, ObjectIdentifier objId, int objType ) throws Exception {
		_infoStore = infoStore;
		InfoObjectHolder iObjHolder = new InfoObjectHolder();
		InfoObjectsHolder iObjsHolder = new InfoObjectsHolder();
		Query query = new Query( _infoStore );
		if ( !query.getObjectById( objId, objType, iObjHolder, iObjsHolder ) )
			throw new QueryException( "Object to be updated has not been found", 1 );
		_iObjs = iObjsHolder.value;
	}

	public void commit() throws Exception {
		_infoStore.commit( _iObjs );
	}
}
