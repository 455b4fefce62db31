package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.ObjectRights;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

/**
 * Rights lookups shared by the facades.
 */
public class RightsHelper {

	/**
	 * The object type (SI_OBTYPE) of the objects of a kind or specific kind, read off one of them.
	 * -1 when the repository holds none, so callers skip the rights filter they would build on it.
	 */
	public static int getPluginType( IInfoStore infoStore, String kind )
	throws Exception {
		String escaped = RepoProxyConstants.escape( kind );
		Query query = new Query( infoStore );
		query.append( "SELECT TOP 1 SI_ID, SI_OBTYPE FROM CI_INFOOBJECTS, CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE SI_KIND = '" );
		query.append( escaped );
		query.append( "' OR SI_SPECIFIC_KIND = '" );
		query.append( escaped );
		query.append( "'" );
		IInfoObjects iObjs = query.execute();
		if ( iObjs == null || iObjs.size() == 0 )
			return -1;
		return Query.getIntValue( (IInfoObject) iObjs.get(0), "SI_OBTYPE" );
	}

	/**
	 * The session user's rights on the object, built as SessionFacade.getObjectRights builds them.
	 */
	public static ObjectRights getObjectRights( InternalSessionInfo info, IInfoObject obj )
	throws Exception {
		ObjectRights rights = IResourceFactory.instance().createObjectRights( info.negociatedVersion() );
		rights.setRepoObjectType( Query.getIntValue( obj, "SI_OBTYPE" ) );
		Query.extractRights( info.getUserId(), obj, rights.items );
		rights.setObjectId( obj.getID() );
		return rights;
	}
}
