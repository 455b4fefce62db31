/*
 * Deletes one InfoStore object in two steps. init finds the object by id and type and marks it
 * deleted in its result collection, and commit then persists that collection.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

public class ObjectDeleter {
	private IInfoStore _infoStore = null;
	private IInfoObjects _iObjs = null;
	
	// constructors
	public ObjectDeleter( IInfoStore infoStore ) {
		_infoStore = infoStore;
	}
	
	// methods
	public void init( int objId, int objType ) throws Exception {
		init( new ObjectIdentifier(objId), objType );
	}
	public void init( ObjectIdentifier objId, int objType ) throws Exception {
		// initializations
		InfoObjectHolder iObjHolder = new InfoObjectHolder();
		InfoObjectsHolder iObjsHolder = new InfoObjectsHolder();
		Query query = new Query( _infoStore );
		// get the object
		boolean isFound = query.getObjectById( objId, objType, iObjHolder, iObjsHolder );
		if ( !isFound )
			throw new QueryException( "Object to be deleted has not been found", QueryException.OBJECT_NOT_FOUND );
		_iObjs = iObjsHolder.value;
		_iObjs.delete( iObjHolder.value );
	}
	public void commit() throws Exception {
		// Must follow a successful init, because it commits the collection stored there.
		_infoStore.commit( _iObjs );
	}
}
