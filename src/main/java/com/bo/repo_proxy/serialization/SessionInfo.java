package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * The <code>SessionInfo</code> class is used for passing information to a requesting client about the current
 * session with the repository server.
 */

public class SessionInfo {

	/**
	 * Every field starts at a non-null default: empty strings, -1 for ids and object type, 0 for
	 * numbers, and marshalling version 10. A getter returns null only if a setter has stored null.
	 */
	public SessionInfo() {
	}

	protected String _logonToken = "";
	protected boolean _isValid = false;
	/**
	 * The rights, settings and license objects come from the shared resource factory, each created
	 * with version 10 to match the default _marshallingVersion. Changing marshallingVersion later
	 * does not recreate them.
	 */
	protected ObjectRights _appRightValues = IResourceFactory.instance().createObjectRights(10);
	protected String _locale = "";
	protected String _version = "";
	protected int _passwordExpiry = 0;
	protected String _secondCredUserName = "";
	protected String _secondCredUserPass = "";
	protected boolean _hasLicenseRight = false;
	protected String _userName = "";
	protected String _domain = "";
	protected String _authMode = "";
	protected String _clusterName = "";
	protected String _clusterGuid = "";
	/**
	 * -1 means no object type has been set. Only repoObjectType(int) changes it, and that setter
	 * also passes the value on to _appRightValues.
	 */
	protected int _repoObjectType = -1;
	protected boolean _mustChangePassword = false;
	protected boolean _canChangePassword = false;
	protected int _userId = -1;
	protected MapStringString _userSettings = IResourceFactory.instance().createMapStringString(10);
	protected MapStringString _appSettings = IResourceFactory.instance().createMapStringString(10);
	protected int _timeZone = 0;
	protected String _defaultToken = "";
	protected String _configName = "";
	protected int _marshallingVersion = 10;
	protected boolean _isAdmin = false;
	protected String _appObjName = "";
	protected String _appObjCuid = "";


	/**
	 * Holds Integer boxes only. getGroupIds casts every element to Integer, so anything else in
	 * here would cause a ClassCastException there.
	 */
	protected Collection _groupIds = new Vector();

	protected String _PVLocale = "";

	protected String _cmsInfoVersion = "";
	protected String _minWebiClientVersion = "";

	protected String _documentServerSerializationVersion = "";

	protected LicenseInfo _licenseInfo = IResourceFactory.instance().createLicenseInfo(10);

	protected int _sessionMode = 0;

	/**
	 * string containing the token representing this user.
	 */
	public String logonToken() {
		return _logonToken;
	}


	/**
	 * boolean value for determining information validity.
	 */
	public boolean isValid() {
		return _isValid;
	}


	/**
	 * HashMap containing the application rights for this user.
	 */
	public HashMap appRightValues() {
		// Returns the map held inside the rights object itself, not a copy. Changes made by the
		// caller show up in this session's rights.
		return _appRightValues.items;
	}


	/**
 * The <code>locale</code> is the language in which the logon results are returned. This is based on the RFC1766 standard which is a 2 character language code followed by a underscore and a 2 character country/region code, for example en_US.
 */
	public String locale() {
		return _locale;
	}


	/**
	 * The <code>preferredViewingLocale</code> is the language preferred for
	 * viewing. This is based on the RFC1766 standard which is a 2 character language code followed by a underscore and a 2 character country/region code, for example en_US.
	 */
	public String preferredViewingLocale() {
		return _PVLocale;
	}


	/**
	 * version of the product.
	 */
	public String version() {
		return _version;
	}


	/**
	 * password expiry value for this user.
	 */
	public int passwordExpiry() {
		return _passwordExpiry;
	}


	/**
	 * name of the secondary credential user.
	 */
	public String secondCredUserName() {
		return _secondCredUserName;
	}


	/**
	 * secondary credential password.
	 */
	public String secondCredUserPass() {
		return _secondCredUserPass;
	}


	/**
	 * boolean value for determining whether this user's license key gives them rights to the current product.
	 */
	public boolean hasLicenseRight() {
		return _hasLicenseRight;
	}


	/**
	 * the primary credential user name used for this logon.
	 */
	public String userName() {
		return _userName;
	}


	/**
	 * domain where the user resides.
	 */
	public String domain() {
		return _domain;
	}


	/**
	 * the authentication type against which the user names and passwords will be verified for this sessionInfo, e.g. windowsAD.
	 */
	public String authMode() {
		return _authMode;
	}


	/**
	 * the name of the cluster against which this sessionInfo was logged.
	 */
	public String clusterName() {
		return _clusterName;
	}


	/**
	 * the guid of the cluster against which this sessionInfo was logged.
	 */
	public String clusterGuid() {
		return _clusterGuid;
	}


	/**
	 * the type of the object being represented by this instance.
	 */
	public int repoObjectType() {
		return _repoObjectType;
	}


	/**
	 * boolean value for determining whether this user must change the password at a future time.
	 */
	public boolean mustChangePassword() {
		return _mustChangePassword;
	}


	/**
	 * boolean value for determining whether this user can change the password.
	 */
	public boolean canChangePassword() {
		return _canChangePassword;
	}


	/**
	 * id of the user that has logged into the application.
	 */
	public int userId() {
		return _userId;
	}

	/**
	 * Determines a value indicating whether the system right with the specified ID granted or not.
	 * 
	 * @param rightId
	 *            the index of the system Right to be verified.
	 */
	public boolean isSystemRightGranted(int rightId) {
		return _appRightValues.isSystemRightGranted(rightId);
	}


	/**
	 * Determines a value indicating whether a custom right with the specified ID granted or not.
	 * 
	 * @param rightId
	 *            the index of the custom Right to be verified.
	 */
	public boolean isCustomRightGranted(int rightId) {
		return _appRightValues.isCustomRightGranted(rightId);
	}


	/**
	 * a dictionary containing the list of user property values.
	 */
	public HashMap userSettings() {
		// The live settings map is returned. Callers that modify it change this session's settings
		// directly.
		return _userSettings.items;
	}


	/**
	 * a dictionary containing the list of application property values.
	 */
	public HashMap appSettings() {
		return _appSettings.items;
	}


	/**
	 * the time zone of user's locale.
	 */
	public int timeZone() {
		return _timeZone;
	}


	/**
	 * the user's default token.
	 */
	public String defaultToken() {
		return _defaultToken;
	}


	/**
	 * name of the configuration to which the current CMS belongs.
	 */
	public String configName() {
		return _configName;
	}



	/**
	 * 
	 * the mode of the session.
	 */
	public int sessionMode() {
		return _sessionMode;
	}

	/**
	 * a collection of the user group ids to which the current user belongs.
	 */
	public int[] getGroupIds() {
		// Builds a new array on every call, in insertion order. No groups gives a zero-length
		// array, never null. For example, after addGroupId(4) and addGroupId(7) this returns {4,
		// 7}.
		int[] output = new int[_groupIds.size()];
		Iterator iter = _groupIds.iterator();
		// The loop body is empty. The update clause unboxes the next id and advances index, so
		// index always equals the number of ids copied.
		for (int index = 0; iter.hasNext(); output[index++] = ((Integer) iter.next()).intValue()) ;
		return output;
	}

	/**
	 * the version information of the CMS serialization for the product.
	 */
	public String cmsInfoVersion() {
		return _cmsInfoVersion;
	}



	/**
	 * the minimum version of the Web client.
	 */
	public String minWebiClientVersion() {
		return _minWebiClientVersion;
	}



	/**
	 * the version information of the document serialization for the product.
	 */
	public String serializationDocumentVersion() {
		return _documentServerSerializationVersion;
	}


	/**
	 * the license information for this logon.
	 */
	public LicenseInfo licenseInfo() {
		return _licenseInfo;
	}


	/**
	 * adds a user group id to the user.
	 */
	public void addGroupId(int id) {
		// Duplicates are not filtered, so an id added twice appears twice in getGroupIds.
		_groupIds.add(new Integer(id));

	}


	/**
	 * determines the version of the SessionInfo object.
	 */
	public int marshallingVersion() {
		return _marshallingVersion;
	}

	/**
	 * Only the number is recorded. The rights, settings and license objects keep the version they
	 * were created with.
	 */
	public void marshallingVersion(int version) {
		_marshallingVersion = version;
	}


	/**
	 * Setters return this so calls can be chained. The argument is stored as given, so passing
	 * null replaces the empty-string default and the getter then returns null.
	 */
	public SessionInfo logonToken(String token) {
		_logonToken = token;
		return this;
	}

	public SessionInfo isValid(boolean status) {
		_isValid = status;
		return this;
	}

	public SessionInfo locale(String l) {
		_locale = l;
		return this;
	}

	public SessionInfo preferredViewingLocale(String l) {
		_PVLocale = l;
		return this;
	}

	public SessionInfo version(String v) {
		_version = v;
		return this;
	}

	public SessionInfo passwordExpiry(int expiry) {
		_passwordExpiry = expiry;
		return this;
	}

	public SessionInfo secondCredUserName(String name) {
		_secondCredUserName = name;
		return this;
	}

	public SessionInfo secondCredUserPass(String pass) {
		_secondCredUserPass = pass;
		return this;
	}

	public SessionInfo hasLicenseRight(boolean hasRight) {
		_hasLicenseRight = hasRight;
		return this;
	}

	public SessionInfo userName(String name) {
		_userName = name;
		return this;
	}

	public SessionInfo domain(String name) {
		_domain = name;
		return this;
	}

	public SessionInfo authMode(String mode) {
		_authMode = mode;
		return this;
	}

	public SessionInfo clusterName(String name) {
		_clusterName = name;
		return this;
	}

	public SessionInfo clusterGuid(String guid) {
		_clusterGuid = guid;
		return this;
	}

	public SessionInfo defaultToken(String token) {
		_defaultToken = token;
		return this;
	}

	public SessionInfo configName(String name) {
		_configName = name;
		return this;
	}

	public SessionInfo mustChangePassword(boolean status) {
		_mustChangePassword = status;
		return this;
	}

	public SessionInfo canChangePassword(boolean status) {
		_canChangePassword = status;
		return this;
	}

	public SessionInfo userId(int id) {
		_userId = id;
		return this;
	}

	public SessionInfo timeZone(int tz) {
		_timeZone = tz;
		return this;
	}

	public SessionInfo addUserSettings(HashMap settings) {
		// Merges into the existing settings. A key already present gets the new value, and other
		// keys are kept.
		_userSettings.items.putAll(settings);
		return this;
	}

	public SessionInfo addUserSetting(String name, String value) {
		_userSettings.items.put(name, value);
		return this;
	}

	public SessionInfo addAppSettings(HashMap settings) {
		_appSettings.items.putAll(settings);
		return this;
	}

	public SessionInfo addAppSetting(String name, String value) {
		_appSettings.items.put(name, value);
		return this;
	}

	public SessionInfo repoObjectType(int type) {
		_repoObjectType = type;
		// Keeps the rights object's object type equal to the session's. Assigning _repoObjectType
		// without this call would let the two differ.
		_appRightValues.setRepoObjectType(_repoObjectType);
		return this;
	}


	/**
	 * boolean indicates whether the user is administrator
	 */
	public boolean isAdministrator() {
		return _isAdmin;
	}


	public SessionInfo setAdministrator(boolean flag) {
		_isAdmin = flag;
		return this;
	}

	/**
	 * Returns void, unlike most setters here, so it cannot be used in a chain.
	 */
	public void sessionMode(int mode) {
		_sessionMode = mode;
	}

	/**
	 * Name of the application object in the repository that represents the application at hand.
	 */
	public String appObjName() {
		return _appObjName;
	}


	/**
	 * CUID of the application object in the repository that represents the application at hand.
	 */
	public String appObjCuid() {
		return _appObjCuid;
	}


	public SessionInfo appObjName(String appName) {
		_appObjName = appName;
		return this;
	}

	public SessionInfo appObjCuid(String appCuid) {
		_appObjCuid = appCuid;
		return this;
	}

	public SessionInfo cmsInfoVersion(String version) {
		_cmsInfoVersion = version;
		return this;
	}

	public SessionInfo minWebiClientVersion(String version) {
		_minWebiClientVersion = version;
		return this;
	}

	public SessionInfo serializationDocumentVersion(String version) {
		_documentServerSerializationVersion = version;
		return this;
	}

	/**
	 * Replaces the whole license object instead of copying into it. Passing null makes
	 * licenseInfo() return null.
	 */
	public SessionInfo licenseInfo(LicenseInfo info) {
		_licenseInfo = info;
		return this;
	}
}
