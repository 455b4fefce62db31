package com.bo.repo_proxy;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.ISecurityRight;
import com.crystaldecisions.sdk.occa.infostore.ISecurityRights;

/**
 * Copies a principal's rights from one object to another (SessionFacade.duplicateRights*). The
 * caller's subclass maps each source right id to the destination's right id, since custom rights
 * carry the object type in their upper bits.
 */
public abstract class AbstractSecIdConverter {

	/**
	 * The destination right id for a right id of the source object.
	 */
	protected abstract int convert( int sourceRightId );

	/**
	 * Adds the mapped right with the source's granted flag when the destination lacks it. A right
	 * already present is left as it is, since it may have been set there on purpose.
	 */
	public void apply( ISecurityRight sourceRight, ISecurityRights destinationRights )
	throws SDKException {
		int rightId = convert( sourceRight.getID() );
		if ( destinationRights.get( rightId ) == null )
			destinationRights.add( rightId, sourceRight.isGranted() );
	}
}
