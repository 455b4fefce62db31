package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.LicenseInfo;
import com.bo.repo_proxy.serialization.SessionInfo;
import com.bo.repo_proxy.serialization.SessionSpec;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;

/**
 * Steps of opening a session that read the repository: the application's rights, the password
 * flags, and the licences.
 */
public class SessionHelper {

	/**
	 * Looks up the spec's application object (CrystalEnterprise.<appName> under the applications
	 * folder, as SessionFacade.getApplicationInfo does) and records its name, CUID, object type
	 * and the user's rights on it. Without such an object the application rights stay empty, and
	 * checkAppViewRight then refuses a session that asks for them.
	 */
	public static void retrieveAppRights( InternalSessionInfo info, SessionSpec spec, SessionInfo sessInfo )
	throws Exception {
		String whereClause = "SI_PARENTID = " + RepoProxyConstants.APPLICATION_ROOT_FOLDER_ID
			+ " AND SI_PROGID = '" + RepoProxyConstants.escape( "CrystalEnterprise." + spec.appName() ) + "'";
		InfoObjectHolder iObjHolder = new InfoObjectHolder();
		InfoObjectsHolder iObjsHolder = new InfoObjectsHolder();
		Query query = new Query( info.getInfoStore() );
		if ( !query.getObjectWithWhereClause( whereClause, RepoProxyConstants.ObjectTypes.APPLICATION_OBJECT_TYPE, iObjHolder, iObjsHolder ) )
			return;
		IInfoObject appObj = iObjHolder.value;
		// The audit jobs read the application object's name and CUID back from the session.
		sessInfo.appObjName( appObj.getTitle() );
		sessInfo.appObjCuid( appObj.getCUID() );
		sessInfo.repoObjectType( Query.getIntValue( appObj, "SI_OBTYPE" ) );
		Query.extractRights( info.getUserId(), appObj, sessInfo.appRightValues() );
	}

	/**
	 * Reads the Boolean flags SI_CHANGEPASSWORD and SI_PASSWORDEXPIRE of the session user's
	 * object. A flag that is not set reads as false.
	 */
	public static PasswordStatus retrievePasswordStatus( InternalSessionInfo info )
	throws Exception {
		IInfoObject user = info.getUserObject();
		PasswordStatus status = new PasswordStatus();
		status.canChangePassword = Query.getBoolValue( user, "SI_CHANGEPASSWORD" );
		status.mustChangePassword = Query.getBoolValue( user, "SI_PASSWORDEXPIRE" );
		return status;
	}

	/**
	 * LicenseInfo has no field that a caller reads, so the key objects found leave nothing to
	 * copy into it.
	 */
	public static void getLicenseInfo( InternalSessionInfo info, LicenseInfo licenseInfo )
	throws Exception {
		getLicenseKeys( info );
	}

	/**
	 * True only when a licence key object of the repository holds the flag as Boolean true. A
	 * missing or empty flag matches no property, so it is never granted.
	 */
	public static boolean checkLicenses( InternalSessionInfo info, String licenseFlag )
	throws Exception {
		IInfoObjects keys = getLicenseKeys( info );
		for ( int i = 0; i < keys.size(); i++ ) {
			if ( Query.getBoolValue( (IInfoObject) keys.get(i), licenseFlag ) )
				return true;
		}
		return false;
	}

	/**
	 * The same check as SessionFacade.getApplicationInfo makes: the View right on the
	 * application object.
	 */
	public static void checkAppViewRight( SessionInfo sessInfo )
	throws Exception {
		if ( !sessInfo.isSystemRightGranted(RepoProxyConstants.SecurityID.SEC_ID_ViewRight) )
			throw new Exception( "no View right on the Application for the current user" );
	}

	private static IInfoObjects getLicenseKeys( InternalSessionInfo info )
	throws Exception {
		Query query = new Query( info.getInfoStore() );
		return query.execute( "SELECT * FROM CI_SYSTEMOBJECTS WHERE SI_KIND = 'LicenseKey'" );
	}
}
