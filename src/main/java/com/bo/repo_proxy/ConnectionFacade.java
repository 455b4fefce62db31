/*
 * Builds the serialized Connection for a repository connection object in the context of one logon
 * token's session. The session is resolved first. The session's negotiated version is passed to
 * the resource factory, which builds the subclass chosen by the object's kind, and that subclass's
 * own fields are filled. After that come the fields every kind shares, and the rights are added
 * last. An SDK failure becomes a RepoAccessException with the DSLError code. A
 * RepoAccessException, such as the one for an unknown token, passes through with its own code.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.CCIS;
import com.bo.repo_proxy.serialization.CommonConnection;
import com.bo.repo_proxy.serialization.Connection;
import com.bo.repo_proxy.serialization.DataConnection;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.properties.IProperties;

/**
 * Turns connection info objects into their serialization classes, for the DSL jobs that list the
 * connections a universe or a data security profile secures.
 */
public class ConnectionFacade {

	/**
	 * Set once by the constructor and used only to resolve the logon token to its session.
	 */
	private RepositoryProxy _proxy = null;

	public ConnectionFacade(RepositoryProxy proxy) {
		_proxy = proxy;
	}

	/**
	 * The class follows the object's kind (RepoProxyConstants.getConnectionType). A kind without
	 * one, such as a multi-source data source, gives null, which the callers skip. The rights are
	 * those of the token's user, added only with withACL.
	 */
	public Connection newConnection(String logonToken, IInfoObject obj, boolean withACL) throws RepoAccessException {

		try {
			// An unknown token raises here, before any object is read.
			InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
			int version = info.negociatedVersion();
			Connection cnx = null;

			switch (RepoProxyConstants.getConnectionType(obj.getKind())) {
			case RepoProxyConstants.DATACONNECTION_TYPE: {
				DataConnection dc = IResourceFactory.instance().createDataConnection(version);
				dc.author = Query.getStringValue(obj, "SI_METADATA_AUTHOR");
				cnx = dc;
				break;
			}
			case RepoProxyConstants.COMMONCONNECTION_TYPE: {
				CommonConnection cc = IResourceFactory.instance().createCommonConnection(version);
				cc.server = Query.getStringValue(obj, "SI_SERVER");
				cc.userName = Query.getStringValue(obj, "SI_MD_USERNAME");
				cc.providerCaption = Query.getStringValue(obj, "SI_PROVIDER_CAPTION");
				cc.catalogCaption = Query.getStringValue(obj, "SI_CATALOG_CAPTION");
				cc.cubeCaption = Query.getStringValue(obj, "SI_CUBE_CAPTION");
				cc.connectionType = Query.getStringValue(obj, "SI_CONNECTION_TYPE");
				cnx = cc;
				break;
			}
			case RepoProxyConstants.CCIS_TYPE: {
				CCIS ccis = IResourceFactory.instance().createCCIS(version);
				ccis.connect = Query.getStringValue(obj, "SI_CONNECTION_CONNECTSTRING");
				ccis.param = Query.getStringValue(obj, "SI_CONNECTION_PARAMSTRING");
				ccis.rdbmsName = Query.getStringValue(obj, "SI_CONNECTION_DATABASE");
				ccis.networkLayer = Query.getStringValue(obj, "SI_CONNECTION_NETWORKLAYER");
				ccis.useSso = Query.getBoolValue(obj, "SI_CONNECTION_USES_SSO");
				ccis.isOlap = Query.getBoolValue(obj, "SI_CONNECTION_IS_OLAP");
				cnx = ccis;
				break;
			}
			default:
				// Returning at this point skips the shared fields below, which would otherwise be
				// set on a null cnx.
				return null;
			}

			IProperties props = obj.properties();
			cnx.id = obj.getID();
			cnx.cuid = obj.getCUID();
			cnx.name = obj.getTitle();
			cnx.description = obj.getDescription();
			cnx.parentId = obj.getParentID();
			cnx.parentCuid = obj.getParentCUID();
			cnx.repoObjectType = Query.getIntValue(props, "SI_OBTYPE");
			cnx.ownerName = obj.getOwner();
			cnx.ownerId = obj.getOwnerID();
			// Both dates are read as seconds in the session user's time zone and narrowed to the
			// int the serialized fields hold.
			cnx.creationDate = (int)Query.getDateInSeconds(props, "SI_CREATION_TIME", info.sessionInfo().timeZone());
			cnx.lastUpdateDate = (int)Query.getDateInSeconds(props, "SI_UPDATE_TS", info.sessionInfo().timeZone());
			cnx.kind = obj.getKind();
			if (withACL) {
				cnx.connRights = RightsHelper.getObjectRights(info, obj);
			}
			return cnx;
		}
		catch(RepoAccessException ra) {
			// Rethrown unchanged, so the RepositoryError of an unknown token keeps its code
			// instead of turning into DSLError.
			throw ra;
		}
		catch(SDKException sdk) {
			throw new RepoAccessException(sdk, "ConnectionFacade::newConnection", RepoAccessErrors.DSLError);
		}
		catch(Throwable e) {
			// Any other failure keeps only its toString text as the message and is not attached as
			// the cause.
			throw new RepoAccessException(RepoAccessErrors.DSLError, "ConnectionFacade::newConnection", e.toString());
		}
	}
}
