package com.bo.repo_proxy.serialization;

import java.util.Collection;
import java.util.Vector;

/**
 * The <code>SessionSpec</code> class is used to pass specification information for opening a session on the repository server.
 */
public class SessionSpec {
	/**
	 * Defaults are empty strings, opening type 1 (user info), mustLogoff true, session mode 0 and
	 * marshalling version 10.
	 */
	public SessionSpec() {
	}

	protected String _userName = "";
	protected String _userPass = "";
	protected String _domain = "";
	protected String _authMode = "";
	protected String _logonToken = "";
	protected String _serializedSessionToken = "";
	protected String _appName = "";
	/**
	 * Stays at user-info opening until logonToken or serializedSessionToken is called.
	 */
	protected int _openingType = OPEN_SESSION_FROM_USER_INFO;
	protected boolean _withACL = false;
	protected boolean _isEncrypted = false;	// is session encryption used
	protected String _ssoToken = "";
	protected String _licensePropName = "";
	protected String _rfc1766 = "";
	protected String _pvl = "";

	/**
	 * True by default. serializedSessionToken(String) is the only setter that turns it off as a
	 * side effect.
	 */
	protected boolean _mustLogoff = true;

	/**
	 * These collections are returned directly by userSettings() and appSettings(). There are no
	 * add methods, so callers fill them in place.
	 */
	protected Collection _userSettings = new Vector();
	protected Collection _appSettings = new Vector();
	protected int _marshallingVersion = 10;

	/*
	 * Client information
	 */
	protected String _clientHostName = "";
	protected String _clientIpAddress = "";
	protected String _clientType = "";


	/*
	opening type identifiers. 
	User Info means that to open a CMS Session you supply user name and user password. 
	Token key means that to open a CMS Session you supply token key 
	Serialized Sessions means that to reconnect a CMS Session you supply serialized token key
	*/
	public static final int OPEN_SESSION_FROM_USER_INFO = 1;
	public static final int OPEN_SESSION_FROM_LOGON_TOKEN = 2;
	public static final int OPEN_SESSION_FROM_SERIALIZED_SESSION = 3;
	/*
	the mode of the session to be created
	*/
	protected int _sessionMode = 0;


	/**
	 * The user name of the user to authenticate against for this IRepository.
	 */
	public String userName() {
		return _userName;
	}


	/**
	 * The user password for the above user name.
	 */
	public String userPass() {
		return _userPass;
	}


	/**
	 * The domain to be used for this user name.
	 */
	public String domain() {
		return _domain;
	}


	/**
	 * The authentication type against which the user names and password are verified, e.g. "secEnterprise" "secLDAP" "secWinAD", etc.
	 */
	public String authMode() {
		return _authMode;
	}


	/**
	 * The CMS repository logon token for these session credentials.
	 */
	public String logonToken() {
		return _logonToken;
	}


	/**
	 * The serialized token for these session credentials.
	 */
	public String serializedSessionToken() {
		return _serializedSessionToken;
	}


	/**
	 * The way in which the user is opening a session, 1 for named user, 2 for a token or 3 for a serialized session.
	 */
	public int sessionOpeningType() {
		return _openingType;
	}


	/**
	 * The unique appName being used for these session credentials.
	 */
	public String appName() {
		return _appName;
	}


	/**
	 * Does the Universe API support ACL? Group/User
	 */
	public boolean withACL() {
		return _withACL;
	}


	/**
	 * The single-sign on token for this session.
	 */
	public String ssoToken() {
		return _ssoToken;
	}


	/**
	 * The license property name.
	 */
	public String licensePropName() {
		return _licensePropName;
	}


	/**
	 * Is encryption used for the session.
	 */
	public boolean isEncrypted() {
		return _isEncrypted;
	}


	/**
	 * The locale to be used for this user's session in RFC1766 format.
	 */
	public String locale() {
		return _rfc1766;
	}


	/**
	 * The locale used for viewing data in RFC1766 format.
	 */
	public String pvLocale() {
		return _pvl;
	}


	/**
	 * Boolean determining whether the session for this user must be logged off.
	 */
	public boolean mustLogoff() {
		return _mustLogoff;
	}


	/**
	 * the mode of the session.
	 */
	public int sessionMode() {
		return _sessionMode;
	}


	/**
	 * determines the version of the SessionSpec object.
	 */
	public int marshallingVersion() {
		return _marshallingVersion;
	}

	public void marshallingVersion(int version) {
		_marshallingVersion = version;
	}

	public SessionSpec mustLogoff(boolean state) {
		_mustLogoff = state;
		return this;
	}

	public Collection userSettings() {
		return _userSettings;
	}


	public Collection appSettings() {
		return _appSettings;
	}

	public SessionSpec userName(String userName) {
		_userName = userName;
		// Setting the user name or password switches back to OPEN_SESSION_FROM_USER_INFO, so the
		// last credential setter called decides the opening type.
		_openingType = OPEN_SESSION_FROM_USER_INFO;
		return this;
	}

	public SessionSpec userPass(String userPass) {
		_userPass = userPass;
		_openingType = OPEN_SESSION_FROM_USER_INFO;
		return this;
	}

	public SessionSpec logonToken(String token) {
		_logonToken = token;
		// This replaces a user-info type set by an earlier userName or userPass call.
		_openingType = OPEN_SESSION_FROM_LOGON_TOKEN;
		return this;
	}

	public SessionSpec serializedSessionToken(String token) {
		_serializedSessionToken = token;
		_openingType = OPEN_SESSION_FROM_SERIALIZED_SESSION;
		// Also clears mustLogoff. To keep logoff enabled, call mustLogoff(true) after this setter.
		mustLogoff(false);
		return this;
	}

	public SessionSpec domain(String domain) {
		_domain = domain;
		return this;
	}

	public SessionSpec authMode(String authMode) {
		_authMode = authMode;
		return this;
	}

	public SessionSpec sessionOpeningType(int type) {
		// The value is stored without a range check and without touching any credentials. A later
		// userName, userPass, logonToken or serializedSessionToken call overrides it.
		_openingType = type;
		return this;
	}

	public SessionSpec appName(String name) {
		_appName = name;
		return this;
	}

	public SessionSpec withAcl(boolean isACL) {
		_withACL = isACL;
		return this;
	}

	public SessionSpec ssoToken(String token) {
		_ssoToken = token;
		return this;
	}

	public SessionSpec licensePropName(String name) {
		_licensePropName = name;
		return this;
	}

	public SessionSpec isEncrypted(boolean status) {
		_isEncrypted = status;
		return this;
	}

	public SessionSpec locale(String rfc1766) {
		_rfc1766 = rfc1766;
		return this;
	}

	public SessionSpec pvLocale(String pvl) {
		_pvl = pvl;
		return this;
	}

	/**
	 * Fetches the hosname information from the SessionSpec instance.
	 * 
	 * @return The hostname string.
	 */
	public String getClientHostName() {
		return _clientHostName;
	}

	/**
	 * Set the hostname information into the SessionSpec instance.
	 * 
	 * @param hostName
	 */
	public void setClientHostName(String hostName) {
		_clientHostName = hostName;
	}

	/**
	 * Fetches the client ip address information from the SessionSpec instance.
	 * 
	 * @return The client ip address string.
	 */
	public String getClientIpAddress() {
		return _clientIpAddress;
	}

	/**
	 * Set the client ip address information into the SessionSpec instance.
	 * 
	 * @param ipAddr
	 */
	public void setClientIpAddress(String ipAddr) {
		_clientIpAddress = ipAddr;
	}

	/**
	 * Fetches the client type information from the SessionSpec instance.
	 * 
	 * @return The client type constant.
	 */
	public String getClientType() {
		return _clientType;
	}

	/**
	 * Set the client type information into the SessionSpec instance.
	 * 
	 * @param clientType
	 */
	public void setClientType(String clientType) {
		_clientType = clientType;
	}


	/**
	 * sets the mode of the session to be created
	 * 
	 */
	public void sessionMode(int mode) {
		_sessionMode = mode;
	}
}
