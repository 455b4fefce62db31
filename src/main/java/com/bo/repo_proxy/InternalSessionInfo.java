/*
 * Wraps one open enterprise session together with a reference count, a logon token and a
 * SessionInfo snapshot that the constructor builds once. The constructor chooses the token,
 * negotiates the marshalling version, and then initSessionInfo fills the snapshot. To do so it
 * calls the session accessors, SessionHelper, and InfoStore queries for the cluster GUID, the user
 * settings and the administrator status. getUserGroups resolves group membership on demand by
 * walking SI_USERGROUPS upward. logoff closes the session only when the mustLogoff flag is set.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.SessionInfo;
import com.bo.repo_proxy.serialization.SessionSpec;
import com.bo.repo_proxy.serialization.UserGroup;
import com.bo.repo_proxy.serialization.UserGroups;
import com.businessobjects.foundation.logging.ILogger;
import com.businessobjects.foundation.logging.LoggerManager;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.EnterpriseVersion;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;
import com.crystaldecisions.sdk.occa.security.ILogonTokenMgr;
import com.crystaldecisions.sdk.occa.security.IUserInfo;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

import java.util.Iterator;
import java.util.Locale;

public class InternalSessionInfo {
	public String _logonToken = "";
	public IEnterpriseSession _session = null;
	/**
	 * Counts the holders sharing this session. The constructor sets it to 1, and the synchronized
	 * methods below read and change it under this instance's lock.
	 */
	public int	_refCount = 0;
	/**
	 * The constructor overwrites this from the spec, and logoff reads it.
	 */
	public boolean _mustLogoff = true;
	private SessionInfo _sessionInfo = null;
	/**
	 * The constructor replaces this default with the smaller of the spec's marshalling version and
	 * 10. Every SessionInfo, UserGroups and UserGroup built here is created for this version.
	 */
	private int	_negociatedVersion = 10;
	
	private static ILogger LOGGER = LoggerManager.getLogger( InternalSessionInfo.class );
	
	// constructor
	public InternalSessionInfo( IEnterpriseSession session, SessionSpec spec ) 
	throws Exception {
		_session = session;
		// A session opened from a logon token is identified by its logon token manager's default
		// token. Every other opening type stores the serialized session instead.
		switch( spec.sessionOpeningType() ){
		case SessionSpec.OPEN_SESSION_FROM_LOGON_TOKEN :
			_logonToken = getDefaultToken();
			break;
		default:
			_logonToken = getSerializedSession();
		}
		_refCount = 1;
		_mustLogoff = spec.mustLogoff(); 
		// Must run before initSessionInfo, which creates the SessionInfo for the negotiated
		// version and copies the _logonToken set above.
		negociateVersion( spec.marshallingVersion(), 10 );
		initSessionInfo( spec );
	}

	public IPluginMgr getPluginMgr() 
	throws Exception {
		IPluginMgr pluginMgr = _session.getPluginManager(); 
		if ( pluginMgr == null ) {
			LOGGER.error( "Unable to retrieve the plugin manager" );
			throw new Exception( "Unable to retrieve the plugin manager" );
		}
		return pluginMgr;
	}
	
	public ILogonTokenMgr getLogonTokenMgr()
	throws Exception {
		ILogonTokenMgr logonTokenMgr = _session.getLogonTokenMgr();
		if ( logonTokenMgr == null ) {
			LOGGER.error( "Unable to retrieve the logon token manager" );
			throw new Exception( "Unable to retrieve the logon token manager" );
		}
		return logonTokenMgr;
	}
	
	public IInfoStore getInfoStore() 
	throws Exception {
		// The service is looked up by the name "InfoStore" and cast. A null result is logged and
		// turned into an exception, so callers never receive null.
		IInfoStore infoStore = (IInfoStore)_session.getService( "InfoStore" ); 
		if ( infoStore == null ) {
			LOGGER.error( "Unable to retrieve the InfoStore service" );
			throw new Exception( "Unable to retrieve the InfoStore service" );
		}
		return infoStore;
	}
	
	public IUserInfo getUserInfo() 
	throws Exception {
		return _session.getUserInfo();
	}

	public int getUserId() 
	throws Exception { 
		return getUserInfo().getUserID(); 
	}
	
	public String getUserName() 
	throws Exception { 
		return getUserInfo().getUserName(); 
	}
	
    @Deprecated
	public String getDomain() 
	throws Exception {
		return _session.getAPSName();
	}
	
	public String getCMSName() 
	throws Exception {
		return _session.getCMSName();
	}
	
	public String getAuthMode() 
	throws Exception { 
		return getUserInfo().getAuthenMethod();
	}
	
	public String getClusterName() 
	throws Exception {
		return _session.getClusterName();
	}

    @Deprecated
	public int getVersion() 
	throws Exception {
		return _session.getAPSVersion();
	}
	
    @Deprecated
	public int getEnterpriseVersion() 
	throws Exception {
		return _session.getEnterpriseVersion();
	}
	
	public String getCmsInfoVersion() 
	throws Exception {
        EnterpriseVersion ev = _session.getEnterpriseVersionEx(); 
        return ev.toString();
	}
	
	public String getClusterGuid() 
	throws Exception {
		// the GUID of the APS stored in infostore is the cluster GUID
		Query query = new Query( getInfoStore() );
		// Reads the GUID of the system object whose id is SEC_ID_APSID. A null result, or any
		// result count other than exactly one, raises an exception.
		query.append( "SELECT SI_GUID FROM CI_SYSTEMOBJECTS WHERE SI_ID = " );
		query.append( Integer.toString(RepoProxyConstants.SEC_ID_APSID) );
		IInfoObjects iObjs = query.execute();
		if ( iObjs == null )
			throw new Exception( "(InternalSessionInfo::getClusterGuid) APS InfoObject has not been found" );
		if ( iObjs.size() != 1 )
			throw new Exception( "(InternalSessionInfo::getClusterGuid) APS InfoObject has not been found" );
		IInfoObject iObj = (IInfoObject) iObjs.get(0);
		String sGUID = iObj.getGUID();
		iObjs = null;
		return sGUID;
	}
	
	public IInfoObject getUserObject() 
	throws Exception {
		Query query = new Query( getInfoStore() );
		return query.getObjectById( getUserId(), RepoProxyConstants.ObjectTypes.SYSTEM_OBJECT_TYPE );
	}
	
	/**
	 * Builds the user's id, name, direct parent group ids, and a map of every group reachable
	 * upward through SI_USERGROUPS. A RepoAccessException passes through unchanged, an
	 * SDKException is wrapped with its cause, and any other Throwable is wrapped using its text.
	 */
	public UserGroups getUserGroups() 
	throws RepoAccessException {
		try {
			UserGroups groups = IResourceFactory.instance().createUserGroups( negociatedVersion() );
			IInfoObject iObj = getUserObject();
			groups.userId = getUserId();
			groups.userName = getUserName();
			groups.parentGroupIds = extractDirectParentUserGroupsIds( iObj );
			retrieveParentGroups( groups.parentGroupIds, groups );
			return groups;
		}
		catch( RepoAccessException e ) {
			throw e;
		}
		catch( SDKException e ) {
			throw new RepoAccessException( e, "InternalSessionInfo::getUserGroups", RepoAccessErrors.SecurityInfoError );
		}
		catch( Throwable e ) {
			throw new RepoAccessException( RepoAccessErrors.SecurityInfoError, "InternalSessionInfo::getUserGroups", e.toString() );
		}
	}
	
	private int[] extractDirectParentUserGroupsIds( IInfoObject iObj )
	throws Exception {
		LongCollectionExtractor extractor = new LongCollectionExtractor( iObj, "SI_USERGROUPS" );
		return extractor.get();
	}
	
	private IInfoObjects retrieveParentGroups( int[] ids )
	throws Exception {
		Query query = new Query( getInfoStore() );
		// build the where clause
		String whereClause = query.buildWhereClause( ids );
		// get the user groups having the given ids
		return query.getObjectsWithWhereClause( whereClause, RepoProxyConstants.ObjectTypes.SYSTEM_OBJECT_TYPE );
	}
	
	private void retrieveParentGroups( int[] ids, UserGroups groups ) 
	throws Exception {
		// An empty id list ends the recursion without a query.
		if ( ids.length == 0 )
			return;
		// get the parent groups
		IInfoObjects iObjs = retrieveParentGroups( ids );
		// return if none
		if (( iObjs == null ) || ( iObjs.size() == 0 )) 
			return;
		// Depth first: each group is stored, then its own parents are fetched before the next
		// sibling is handled.
		for( int i=0; i<iObjs.size(); i++ ) {
			IInfoObject iObj = (IInfoObject) iObjs.get(i);
			UserGroup group = extractUserGroup( iObj );
			// The map is keyed by group id, so a group reached along two paths keeps a single
			// entry, though its parents are queried again.
			groups.groups.items.put( new Integer(group.groupId), group );
			if ( group.parentGroupIds.length > 0 )
				retrieveParentGroups( group.parentGroupIds, groups );
		}
	}
	
	private UserGroup extractUserGroup( IInfoObject iObj ) 
	throws Exception {
		UserGroup group = IResourceFactory.instance().createUserGroup( negociatedVersion() );
		IProperties props = iObj.properties();
		// Reads SI_ID, SI_NAME and SI_USERGROUPS from the fetched object's properties to fill the
		// group.
		group.groupId = ((Integer) props.getProperty( "SI_ID" ).getValue() ).intValue();
		group.groupName = (String) props.getProperty( "SI_NAME" ).getValue();
		group.parentGroupIds = extractDirectParentUserGroupsIds( iObj ); 
		return group;
	}
	
	public synchronized int refCount() {
		return _refCount;
	}

	public synchronized void incrRefCount() {
		++_refCount;
	}

	public synchronized void decrRefCount() {
		--_refCount;
	}

	public String getDefaultToken() 
	throws Exception {
		return getLogonTokenMgr().getDefaultToken();
	}
	
	public String getSerializedSession() 
	throws Exception {
		return _session.getSerializedSession();
	}
	
	public void negociateVersion( int srcVersion, int dstVersion ) {
		// Keeps the lower of the two versions. For example, a source of 12 with destination 10
		// gives 10, and a source of 8 gives 8.
		_negociatedVersion = ( srcVersion >= dstVersion ? dstVersion : srcVersion );
	}

	public int negociatedVersion() {
		return _negociatedVersion;
	}

	public SessionInfo sessionInfo() {
		return _sessionInfo;
	}

	public void sessionInfo( SessionInfo info ) {
		_sessionInfo = info;
	}

	public String logonToken() {
		return _logonToken;
	}

	public boolean isValid() {
		return ( _session != null );
	}

	public boolean mustLogoff() {
		return _mustLogoff;
	}

	public void mustLogoff( boolean mustLogoff ) {
		_mustLogoff = mustLogoff;
	}
	
	public void logoff() {
		// When mustLogoff is false the enterprise session is left open.
		if ( mustLogoff() )
			_session.logoff();
	}
	
	private void initSessionInfo( SessionSpec spec ) 
	throws Exception {
		// Fills the snapshot in a fixed order. The locales are set before the password status and
		// cluster data, and user settings come before credentials, licenses and admin status. Any
		// exception outside the credentials block aborts construction.
		_sessionInfo = IResourceFactory.instance().createSessionInfo( _negociatedVersion );
		_sessionInfo.logonToken( _logonToken );
		_sessionInfo.defaultToken( getDefaultToken() );
		_sessionInfo.marshallingVersion( _negociatedVersion );
		_sessionInfo.isValid( true );
		_sessionInfo.userName( getUserName() );
		_sessionInfo.userId( getUserId() );
		_sessionInfo.domain( getDomain() );
		_sessionInfo.authMode( getAuthMode() );
		_sessionInfo.sessionMode( spec.sessionMode() );
		_sessionInfo.configName( "" );
		SessionHelper.retrieveAppRights( this, spec, _sessionInfo );
		// The version field holds the session's APS version converted to a string.
		_sessionInfo.version( Integer.toString(getVersion()) );
		IUserInfo userInfo = getUserInfo();
		initPreferredViewingLocale( spec );
		initProductLocale( spec );
		_sessionInfo.passwordExpiry( (int) userInfo.getPasswordExpiry() );
		// The password status is queried only for opening type 1. For other types the must-change
		// and can-change flags are left as the SessionInfo created them.
		if ( spec.sessionOpeningType() == 1 ) {
			PasswordStatus status = SessionHelper.retrievePasswordStatus( this );
			_sessionInfo.mustChangePassword( status.mustChangePassword );
			_sessionInfo.canChangePassword( status.canChangePassword );
		}
		_sessionInfo.clusterName( getClusterName() );
		_sessionInfo.clusterGuid( getClusterGuid() );
		_sessionInfo.cmsInfoVersion( getCmsInfoVersion() );
		_sessionInfo.timeZone( TimeZoneHelper.convert( userInfo.getTimeZone() ));
		retrieveUserSettings( this, spec, _sessionInfo );
		// Failure to read either secondary credential is logged as a warning and does not stop
		// initialization. If the first call succeeds and the second fails, only the user name is
		// set.
		try {
			_sessionInfo.secondCredUserName( userInfo.getSecondaryCredentialEx( "DBUSER" ) );
			_sessionInfo.secondCredUserPass( userInfo.getSecondaryCredentialEx( "DBPASS" ) );
		}
		catch( Throwable t ) {
			LOGGER.warn( "InternalSessionInfo::initSessionInfo : unable to set secondary credentials !" );
		}
		SessionHelper.getLicenseInfo( this, _sessionInfo.licenseInfo() );
		_sessionInfo.hasLicenseRight( SessionHelper.checkLicenses( this, spec.licensePropName() ) );
		// The application view right is checked only when the spec asks for access control.
		if ( spec.withACL() )
			SessionHelper.checkAppViewRight( _sessionInfo );
		retrieveAdminStatus( this, spec, _sessionInfo );
	}
	
	private void initProductLocale( SessionSpec spec ) throws Exception {
		// search for the property value 
		String sLoc = spec.locale();
		// A locale given in the spec wins. Otherwise the user info's locale is converted with
		// Locale.toString, so a user locale of French and France becomes "fr_FR". A null locale or
		// an SDKException leaves the session locale unset.
		if ( ( sLoc == null ) || ( sLoc.isEmpty() ) ) {
			// the product Locale is not defined in the spec
			// get it from the user info
			try {
				Locale lLoc = getUserInfo().getLocale();
				if ( lLoc == null ) {
					LOGGER.info( "The Product Locale is not defined" );
					return;
				}
				sLoc = lLoc.toString();
			}
			catch( SDKException e ) {
				LOGGER.info( "Unable to get the Product Locale from the user info" );
				return;
			}
			
		}
        // set it in the session info
        _sessionInfo.locale( sLoc );
        LOGGER.info("PRODUCT LOCALE: "+sLoc );
	}

	private void initPreferredViewingLocale( SessionSpec spec ) throws Exception {
		// search for the property value 
		String sPVL = spec.pvLocale();
		// Same precedence as the product locale. If neither the spec nor the user info supplies a
		// value, preferredViewingLocale is not called.
		if ( ( sPVL == null ) || ( sPVL.isEmpty() ) ) {
			// the preferred viewing Locale is not defined in the spec
			// get it from the user info
			try {
				Locale lPVL = getUserInfo().getPreferredViewingLocale();
				if ( lPVL == null ) {
					LOGGER.info( "The Preferred Viewing Locale is not defined" );
					return;
				}
				sPVL = lPVL.toString();
			}
			catch( SDKException e ) {
				LOGGER.info( "Unable to get the Preferred Viewing Locale from the user info" );
				return;
			}
			
		}
        // set it in the session info
        _sessionInfo.preferredViewingLocale( sPVL );
        LOGGER.info("PREFERRED VIEWING LOCALE: "+sPVL );
	}
	
    /**
     * Retrieves the user settings:
     * the WI customization is always retrieved.
     * The other user settings are retrieved if listed up in the
     * session spec.
     * 
     * @param info	internal session info
     * @param sessSpec the session spec
     * @param sessInfo the session info
     *  
     * @throws Exception any exception raised during this call
     */
    private void retrieveUserSettings( 
    		InternalSessionInfo info, 
    		SessionSpec sessSpec, 
    		SessionInfo sessInfo) 
    throws Exception 
    {
        // first, get the WebI Customization from the usual InfoStore properties
        String val = info._session.getUserInfo().getProfileString( "SI_WEBI_CUSTOMIZATION" );
        // Blank or whitespace-only customization values are not stored.
        if ( val != null && !"".equals(val.trim()) ) {
            sessInfo.userSettings().put( "WEBI_CUSTOMIZATION", val );
        }
        // The InfoStore is queried only when the spec names at least one setting.
        if ( !sessSpec.userSettings().isEmpty() ) {
            // now get the custom properties using basic name-value machinery
            Query query = new Query( info.getInfoStore() );
            query.append( "SELECT SI_DATA FROM CI_SYSTEMOBJECTS WHERE SI_ID='" );
            query.append( Integer.toString(info.getUserId()) );
            query.append( "'" );
            IInfoObjects iObjs = query.execute();
            // A null query result throws, but zero or several matches return quietly with only the
            // customization stored.
            if ( iObjs == null )
                throw new Exception( "Application ISInfoObject has not been found" );
            if ( iObjs.size() != 1 )
                return;
            // get the information object containing the settings
            IInfoObject iObj = (IInfoObject) iObjs.get(0);
            IProperties props = iObj.properties(); 
            // retrieve the SI_DATA field  
            IProperty siDataProp = props.getProperty( "SI_DATA" );
            // A missing SI_DATA property, or a null nested property bag, ends the lookup without
            // error.
            if ( siDataProp == null )
                return;
            // retrieve the embedded properties
            IProperties siDataProps = (IProperties) siDataProp.getValue();
            if ( siDataProps == null )
                return;
            // build the result set passed by name
            Iterator iter = sessSpec.userSettings().iterator();
            while( iter.hasNext() ) {
                String name = (String) iter.next();
                String value = Query.getStringValue( siDataProps, name );
                // Names that are absent or blank are skipped, so the map holds only non-blank
                // values, keyed by the spec's names.
                if ( value != null && !"".equals(value.trim()) ) {
                    sessInfo.userSettings().put( name, value );
                }
            }
        }
    }

    /**
     * Determines the Administrator status of the current user.
     * This status is determined by testing if the current user 
     * is a descendent of the group with id 2.
     * 
     * @param info 			the internal session informations
     * @param spec 			the session spec
     * @param sessInfo		the session informations
     * 
     * @throws Exception	any exception raised while performing this call
     */
    private void retrieveAdminStatus(
    		InternalSessionInfo info, 
    		@SuppressWarnings("unused") SessionSpec spec, 
    		SessionInfo sessInfo
    		) 
    throws Exception 
    {
        Query query = new Query(info.getInfoStore());
        query.append("select SI_ID from CI_SYSTEMOBJECTS where SI_ID="); 
        query.append( Integer.toString(info.getUserId()) );
        query.append(" and Descendents(\"si_name='UserGroup-User'\", \"si_id=2\")");
        // Defaults to false first, so the flag stays false when the query returns null or no rows.
        sessInfo.setAdministrator(false);
        IInfoObjects iObjs = query.execute();
        if( iObjs != null && iObjs.size() > 0 )
            sessInfo.setAdministrator(true);
    }
}
