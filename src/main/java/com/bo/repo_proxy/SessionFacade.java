/*
 * Bridges logon tokens to SDK sessions and the repository behind them. openSession logs a user on
 * in one of three ways and registers an InternalSessionInfo in the SessionRegistry. Most other
 * public methods look that entry up by token, run queries through Query against the session's info
 * store, and return serialization objects built by IResourceFactory for the negotiated version.
 * The areas covered are locales and settings, passwords and licences, rights and principals, users
 * and groups, copying rights between objects, audit events, security levels and custom mapped
 * attributes. Most methods rethrow a RepoAccessException as is, wrap an SDKException with an error
 * code, and wrap any other Throwable by its text.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.Application;
import com.bo.repo_proxy.serialization.ApplicationSpec;
import com.bo.repo_proxy.serialization.AuditDetail;
import com.bo.repo_proxy.serialization.AuditEvent;
import com.bo.repo_proxy.serialization.AuditEventList;
import com.bo.repo_proxy.serialization.CustomMappedAttribute;
import com.bo.repo_proxy.serialization.LocaleInfo;
import com.bo.repo_proxy.serialization.MapStringString;
import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.bo.repo_proxy.serialization.ObjectPrincipalRight;
import com.bo.repo_proxy.serialization.ObjectPropertyValue;
import com.bo.repo_proxy.serialization.ObjectRight;
import com.bo.repo_proxy.serialization.ObjectRights;
import com.bo.repo_proxy.serialization.Principal;
import com.bo.repo_proxy.serialization.PrincipalList;
import com.bo.repo_proxy.serialization.RepoGroupInfo;
import com.bo.repo_proxy.serialization.RepoUserAndGroupInfo;
import com.bo.repo_proxy.serialization.RepoUserInfo;
import com.bo.repo_proxy.serialization.SecurityRight;
import com.bo.repo_proxy.serialization.SessionInfo;
import com.bo.repo_proxy.serialization.SessionSpec;
import com.bo.repo_proxy.serialization.UserGroup;
import com.bo.repo_proxy.serialization.UserGroups;
import com.businessobjects.foundation.logging.ILogger;
import com.businessobjects.foundation.logging.LoggerManager;
import com.businessobjects.sdk.plugin.desktop.custommappedattribute.IAttribute;
import com.businessobjects.sdk.plugin.desktop.custommappedattribute.IAttributes;
import com.businessobjects.sdk.plugin.desktop.custommappedattribute.ICustomMappedAttribute;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.CrystalEnterprise;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.framework.ISessionMgr;
import com.crystaldecisions.sdk.occa.audit.IAudit;
import com.crystaldecisions.sdk.occa.audit.IClientSideAuditing;
import com.crystaldecisions.sdk.occa.audit.IEventDetail;
import com.crystaldecisions.sdk.occa.audit.IEventDetails;
import com.crystaldecisions.sdk.occa.audit.IEventObject;
import com.crystaldecisions.sdk.occa.audit.IEventObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IObjectPrincipal;
import com.crystaldecisions.sdk.occa.infostore.IObjectPrincipals;
import com.crystaldecisions.sdk.occa.infostore.IRightID;
import com.crystaldecisions.sdk.occa.infostore.IRole;
import com.crystaldecisions.sdk.occa.infostore.ISecurityInfo;
import com.crystaldecisions.sdk.occa.infostore.ISecurityInfo2;
import com.crystaldecisions.sdk.occa.infostore.ISecurityRight;
import com.crystaldecisions.sdk.occa.infostore.ISecurityRights;
import com.crystaldecisions.sdk.occa.infostore.RightDescriptor;
import com.crystaldecisions.sdk.occa.security.IEnterpriseLogonInformation;
import com.crystaldecisions.sdk.occa.security.ILimitResult;
import com.crystaldecisions.sdk.occa.security.ISecurityResult;
import com.crystaldecisions.sdk.occa.security.IUserInfo;
import com.crystaldecisions.sdk.plugin.desktop.user.IMappedAttributes;
import com.crystaldecisions.sdk.plugin.desktop.user.IUser;
import com.crystaldecisions.sdk.plugin.desktop.usergroup.IUserGroup;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A single instance serves every session in the registry. Each method takes the logon token and
 * resolves its own InternalSessionInfo, so the only state calls share is the three collaborator
 * fields set in the constructor.
 */
public class SessionFacade
{
	//session dependencies
	private RepositoryProxy _proxy = null;
	/**
	 * Fetched once in the constructor and never null afterwards. Besides logon, it is used to
	 * rebuild SDK sessions from stored logon tokens in the audit and security-level methods.
	 */
	protected ISessionMgr _sessionMgr = null;
	/**
	 * Token-keyed store of InternalSessionInfo entries. openSession adds to it, closeSession
	 * removes from it, and almost every other method reads it with get(token) before doing any
	 * work.
	 */
	private SessionRegistry _sessionRegistry = null;
	
	private static final int CI_MAXRECORDS = 101;
	private static ILogger LOGGER = LoggerManager.getLogger(SessionFacade.class);

	/**
	 * Keeps the proxy and registry and asks the SDK for its session manager. A null manager, an
	 * SDKException or any other failure ends as a RepoAccessException with InitializationError, so
	 * no facade exists without a session manager.
	 */
	public SessionFacade(RepositoryProxy proxy, SessionRegistry sessionRegistry)
		throws RepoAccessException
	{
		try
		{
			_proxy = proxy;
			_sessionRegistry = sessionRegistry;
			_sessionMgr = CrystalEnterprise.getSessionMgr();
			if (_sessionMgr == null)
				throw new RepoAccessException(RepoAccessErrors.InitializationError,
					"SessionFacade::SessionFacade ()",
					"unable to retrieve the ISessionManager object");
		}
		catch (RepoAccessException e)
		{
			// Rethrown unchanged so that the null-manager error raised just above is not caught
			// again by the Throwable handler and wrapped a second time.
			throw e;
		}
		catch (SDKException e)
		{
			// The SDKException is kept as the cause. The Throwable branch below passes only the
			// toString text.
			throw new RepoAccessException(e,
				"SessionFacade::SessionFacade ()",
				RepoAccessErrors.InitializationError);
		}
		catch (Throwable e)
		{
			throw new RepoAccessException(RepoAccessErrors.InitializationError,
				"SessionFacade::SessionFacade ()",
				e.toString());
		}
	}

	/**
	 * Returns the text before the first space, or the whole string when there is no space: "cms01
	 * extra" gives "cms01". openSession applies it only to the domain of SSO-token logons. A null
	 * domain throws NullPointerException, which openSession turns into OpenSessionError.
	 */
	private String formatDomain(String domain)
	{
		int index = domain.indexOf(" ");
		if(index == -1)
			return domain;
		return domain.substring(0,index);
	}

	// doubles the single quotes so that the value stays inside its quoted literal in the query
	private static String escapeQuotes(String value)
	{
		// Null is returned unchanged. When a caller concatenates the result into a query, Java
		// renders it as the text null.
		if(value == null)
			return null;
		// For example O'Neil becomes O''Neil, so the quote no longer ends the literal that the
		// caller opens and closes around the value.
		return value.replace("'", "''");
	}
	
	/**
	 * Returns the SessionInfo of a registered, still-valid session for the same spec. Otherwise it
	 * logs on according to spec.sessionOpeningType and registers the new session. Type 1 uses
	 * credentials or an SSO token, type 2 a logon token, type 3 a serialized session. Every
	 * failure reaches the caller as RepoAccessException, mostly with OpenSessionError.
	 */
	public SessionInfo openSession(SessionSpec spec)
		throws RepoAccessException
	{
		try
		{
			// check if the session already exists
			// if its valid just return the ssesionInfo
			// else recreate it
			try
			{
				// Any exception from the lookup or the validity check is only logged, and the code
				// falls through to a fresh logon. A damaged registry entry therefore leads to a
				// new session rather than to an error.
				InternalSessionInfo isi = _sessionRegistry.getInternalSession(spec);
				if (isi != null && isi.isValid())
				{
					LOGGER.info("The session already exists. Returning it");
					// Returning here skips both the logon and the add below, so reusing a session
					// does not register it a second time.
					return isi.sessionInfo();
				}
				else
					LOGGER.info("The session doesn't exist. It must be created");
			}
			catch(java.lang.Throwable t)
			{
				LOGGER.info("(on exception) The session doesn't exist. It must be created");
			}

			// the session doesn't exist. Create it
			IEnterpriseSession session = null;
			
			// Values other than 1, 2 or 3 reach the default branch. Its plain Exception is caught
			// by the Throwable handler and becomes OpenSessionError carrying the message text.
			switch (spec.sessionOpeningType())
			{
			case 1:
				LOGGER.info("Opening the session with user info");
				String ssoToken = spec.ssoToken();
				String hostname = spec.getClientHostName();
				String ipaddress = spec.getClientIpAddress();
				String clientType = spec.getClientType();

				// The client address goes to the SDK only when both hostname and IP are non-empty.
				// With hostname "" and any IP, the else branch below is taken. A null hostname or
				// IP throws NullPointerException, which ends as OpenSessionError.
				if(hostname.length()!=0 && ipaddress.length()!=0)//in case they have not been initialized
				{
					//the DNS name and the IP address of the client (single/binary protocol)
					IEnterpriseLogonInformation ieli = _sessionMgr.createLogonInfo();
					ieli.setResolvedHostname(hostname);
					ieli.setResolvedIP(ipaddress);
					// With a null or empty SSO token, the user name, password and full domain log
					// on. With a token, the token goes into the user-name slot with an empty
					// password and a domain cut by formatDomain.
					ieli.setClientType(clientType);
					//2 token authentication methods used by single protocol
					if(ssoToken==null || ssoToken.equals(""))
						session = _sessionMgr.logonEx(spec.userName(),spec.userPass(),spec.domain(),spec.authMode(),ieli);
					else
						session = _sessionMgr.logonEx(ssoToken,"",formatDomain(spec.domain()),spec.authMode(),ieli);
				}
				else
				{
					// Without a client address, a credential logon still uses logonEx with a logon
					// info that carries only the client type. An SSO-token logon falls back to the
					// plain logon call, which takes no logon info.
					if(ssoToken==null || ssoToken.equals(""))
					{
						IEnterpriseLogonInformation ieli = _sessionMgr.createLogonInfo();
						ieli.setClientType(clientType);
						session = _sessionMgr.logonEx(spec.userName(), spec.userPass(), spec.domain(), spec.authMode(),ieli);
					}
					else
					{
						session = _sessionMgr.logon(ssoToken, "",formatDomain(spec.domain()), spec.authMode());						
					}
				}
				
				// Only for auth mode "secSAPR3" is the password also stored as a secondary
				// credential. The line after runs for every type-1 logon and sets the SSO2 cache
				// credential to an empty string.
				if(spec.authMode().equals("secSAPR3"))
					session.getUserInfo().setSecondaryCredentialEx("SAP_Password_",spec.userPass());
				session.getUserInfo().setSecondaryCredentialEx("SAP_SSO2CACHE", "");
				break;
			case 2:
				LOGGER.info("Opening the session with the logon token");

				hostname = spec.getClientHostName();
				ipaddress = spec.getClientIpAddress();
				clientType = spec.getClientType();

				if(hostname.length()!=0 && ipaddress.length()!=0)//in case they have not been initialized
				{
					//the DNS name and the IP address of the client (single/binary protocol)
					IEnterpriseLogonInformation ieli = _sessionMgr.createLogonInfo();
					ieli.setResolvedHostname(hostname);
					ieli.setResolvedIP(ipaddress);
					ieli.setClientType(clientType);
					// Mirrors the type-1 rule: the address-carrying logon info is built only when
					// both hostname and IP are present, otherwise logonWithToken gets the token
					// alone.
					session = _sessionMgr.logonWithTokenEx(spec.logonToken(), ieli);
				}
				else
				{
					session = _sessionMgr.logonWithToken(spec.logonToken());
				}				


				break;
			case 3:
				LOGGER.info("Opening the session with the serialized session");
				// Rebuilds the session from a serialized token. No credentials, client address or
				// secondary credentials are set on this path.
				session = _sessionMgr.getSession(spec.serializedSessionToken());
				break;
			default:
				LOGGER.error("Invalid session opening mode");
				throw new Exception("Invalid session opening mode");
			}		
			// register the session and return the associated sessionInfo
			InternalSessionInfo isi = new InternalSessionInfo(session, spec);
			_sessionRegistry.add(isi);
			return isi.sessionInfo();
		}
		catch (RepoAccessException e)
		{
			// Each handler prints the stack trace before rethrowing or wrapping, so a failure is
			// both printed and propagated.
			e.printStackTrace();
			throw e;
		}
		catch (SDKException e)
		{
			e.printStackTrace();
			throw new RepoAccessException(e,
				"SessionFacade::openSession",
				RepoAccessErrors.OpenSessionError);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			throw new RepoAccessException(RepoAccessErrors.OpenSessionError,
				"SessionFacade::openSession",
				e.toString());
		}
	}
	
	/**
	 * Changes the session locale
	 * @param token
	 * @param rfc1766Locale
	 */
	public boolean changeSessionLocale(String token, String rfc1766Locale)
		throws Exception
		{
		// The registry lookup sits outside the inner try, so an unknown token fails as a
		// RepoAccessException. Problems while parsing or applying the locale are only printed. The
		// method returns true whenever the token resolves, even if the locale was not changed.
		try
			{
			InternalSessionInfo info = _sessionRegistry.get(token);	
			try
				{
				//change the session locale
				if(rfc1766Locale != null && !rfc1766Locale.equals(""))
					{
					// LocaleInfo turns the RFC 1766 tag, such as "fr-FR", into a java.util.Locale.
					// When that gives null, the session locale is left as it was.
					LocaleInfo li = new LocaleInfo(rfc1766Locale);
					java.util.Locale sl = li.locale();
					if(sl != null)
						{
						// The locale is set on the live SDK session's user info, unlike
						// substitutePVLocale, which changes only the cached SessionInfo.
						info._session.getUserInfo().setLocale(sl);
						LOGGER.info("changeSessionLocale: " + sl.toString());
						}
					}
				
				}
			catch(java.lang.Throwable t)
				{
				t.printStackTrace();
				}
			return true;
			}
		catch (RepoAccessException e)
			{
			throw e;
			}
		catch (SDKException e)
			{
			throw new RepoAccessException(e,
				"SessionFacade::changeSessionLocale",
				RepoAccessErrors.RepositoryError);
			}
		catch (Throwable e)
			{
			throw new RepoAccessException(RepoAccessErrors.RepositoryError,
				"SessionFacade::changeSessionLocale",
				e.toString());
			}
		}
	
	/**
	 * Substitutes the PVL
	 * @param token
	 * @param rfc1766PVLocale
	 */
	public boolean substitutePVLocale(String token, String rfc1766PVLocale)
		throws Exception
		{
		// Returns false for a null or empty tag, or when LocaleInfo yields no locale. It returns
		// true only after storing the locale. Unlike changeSessionLocale, parsing errors are not
		// swallowed: they come back as RepoAccessException with RepositoryError.
		try
			{
			boolean result = false;
			InternalSessionInfo info = _sessionRegistry.get(token);
			
			//change the preferred viewing locale
			if(rfc1766PVLocale != null && !rfc1766PVLocale.equals(""))
				{
				LocaleInfo li = new LocaleInfo(rfc1766PVLocale);
				java.util.Locale pvl = li.locale();
				if(pvl != null)
					{
					// Stores the Locale's toString form, for example "de_DE" for the tag "de-DE",
					// as the preferred viewing locale on the cached SessionInfo only. The SDK
					// session is not touched.
					info.sessionInfo().preferredViewingLocale(pvl.toString());
					LOGGER.info("substitutePVL: " + pvl.toString());
					result = true;
					}
				}
			return result;
			}
		catch (RepoAccessException e)
			{
			throw e;
			}
		catch (SDKException e)
			{
			throw new RepoAccessException(e,
				"SessionFacade::substitutePVLocale",
				RepoAccessErrors.RepositoryError);
			}
		catch (Throwable e)
			{
			throw new RepoAccessException(RepoAccessErrors.RepositoryError,
				"SessionFacade::substitutePVLocale",
				e.toString());
			}
		}
	
	/**
	 * Updates the CMS user settings
	 * @param token
	 * @param settings
	 */
	public boolean changeUserSettings(String token, MapStringString settings)
		throws Exception
		{
		try
			{
			InternalSessionInfo info = _sessionRegistry.get(token);	
			try
				{
				// Loads the SI_DATA bag of the current user's system object by SI_ID, writes each
				// settings entry into it, and commits the result once. Any failure inside this
				// block results in false instead of an exception.
				Query query = new Query(info.getInfoStore());
				query.append("SELECT SI_DATA FROM CI_SYSTEMOBJECTS WHERE SI_ID='");
				query.append(Integer.toString(info.getUserId()));
				query.append("'");
				IInfoObjects iObjs = query.execute();
				if (iObjs == null)
					throw new Exception("Application ISInfoObject has not been found");
				// Exactly one matching object is required. Zero or several matches return false
				// before anything is written.
				if(iObjs.size() != 1)
					return false;
				IInfoObject iObj = (IInfoObject)iObjs.get(0);
				IProperties props = iObj.properties();
				IProperty siDataProp = props.getProperty("SI_DATA");
				if(siDataProp == null)
					return false;
				// SI_DATA holds a nested property bag. A null value returns false without a
				// commit.
				IProperties siDataProps = (IProperties)siDataProp.getValue();
				if(siDataProps != null)
					{
					// Keys and values are cast to String, so a non-String entry throws
					// ClassCastException and the method returns false through the catch below. An
					// empty settings map still reaches the commit.
					java.util.Iterator iter = settings.items.entrySet().iterator();
					while(iter.hasNext())
						{
						Map.Entry entry = (Map.Entry)iter.next();
						Query.putProperty(siDataProps, (String)(entry.getKey()), (String)(entry.getValue()));
						}
					// A single commit after the loop writes all settings together. If one put
					// throws, the commit is never reached.
					info.getInfoStore().commit(iObjs);
					return true;
					}
				else
					return false;
				}
			catch(java.lang.Throwable t)
				{
				// Any failure in this block, a failed commit included, is printed and the method
				// returns false.
				t.printStackTrace();
				}
			return false;
			}
		catch (RepoAccessException e)
			{
			throw e;
			}
		catch (SDKException e)
			{
			throw new RepoAccessException(e,
				"SessionFacade::changeSessionLocale",
				RepoAccessErrors.RepositoryError);
			}
		catch (Throwable e)
			{
			throw new RepoAccessException(RepoAccessErrors.RepositoryError,
				"SessionFacade::changeSessionLocale",
				e.toString());
			}
		}
	
	/**
	 * The registry removal does the work. Any failure it raises is reported as CloseSessionError,
	 * apart from a RepoAccessException, which passes through unchanged.
	 */
	public void closeSession(String logonToken)
		throws RepoAccessException
	{
		try
		{
			//close the session and remove the entry from the session registry
			_sessionRegistry.remove(logonToken);
		}
		catch (RepoAccessException e)
		{
			throw e;
		}
		catch (SDKException e)
		{
			throw new RepoAccessException(e,
				"SessionFacade::closeSession",
				RepoAccessErrors.CloseSessionError);
		}
		catch (Throwable e)
		{
			throw new RepoAccessException(RepoAccessErrors.CloseSessionError,
				"SessionFacade::closeSession",
				e.toString());
		}
	}
	
	public boolean changePassword(String logonToken, String oldPass, String newPass)
		throws RepoAccessException
	{
		try
		{
			InternalSessionInfo info = _sessionRegistry.get(logonToken);

			// A password change is attempted only for the secEnterprise or Enterprise auth modes.
			// Any other mode logs a warning and returns true without calling the SDK.
			if (!info.sessionInfo().authMode().equals("secEnterprise") &&
				!info.sessionInfo().authMode().equals("Enterprise"))
			{
				LOGGER.warn("no change password required in other authentication mode than secEnterprise");
				return true;
			}
			IUserInfo userInfo = info.getUserInfo();
			// Any SDKException raised by setPassword becomes ChangePasswordError. If it returns
			// normally, the method falls through to return true.
			userInfo.setPassword(oldPass, newPass);
		}
		catch (RepoAccessException e)
		{
			throw e;
		}
		catch (SDKException e)
		{
			throw new RepoAccessException(e,
				"SessionFacade::changePassword",
				RepoAccessErrors.ChangePasswordError);
		}
		catch (Throwable e)
		{
			throw new RepoAccessException(RepoAccessErrors.ChangePasswordError,
				"SessionFacade::changePassword",
				e.toString());
		}
		return true;
	}
	
	/**
	 * Looks the object up by the identifier's where clause in both the application and the
	 * info-object tables and requires exactly one row. It then asks ISecurityInfo2 whether the
	 * session user holds the right described by the arguments. A null result and a multi-row
	 * result both fail with the same not-found message, reported as SecurityInfoError.
	 */
	@Deprecated
	public boolean checkRight(String logonToken, ObjectIdentifier objId, int rightId,
		Object rightPluginKind, String scope, Object applicableObjectType, boolean useCache)
		throws RepoAccessException
	{
		try
		{
			InternalSessionInfo info = _sessionRegistry.get(logonToken);

			Query query = new Query(info.getInfoStore());
			query.append("SELECT SI_ID, SI_SECURITY_INFO FROM CI_APPOBJECTS, CI_INFOOBJECTS WHERE ");
			// The whole WHERE condition comes from ObjectIdentifier.whereClause, so an identifier
			// matching several rows fails the size check below.
			query.append(objId.whereClause());
			IInfoObjects iObjs = query.execute();
			if (iObjs == null)
				throw new Exception("IInfoObject has not been found");
			if(iObjs.size() != 1)
				throw new Exception("IInfoObject has not been found");
			IInfoObject iObj = (IInfoObject)iObjs.get(0);
			ISecurityInfo2 secInfo = iObj.getSecurityInfo2();
			RightDescriptor rd = new RightDescriptor(rightId, rightPluginKind,
				false, scope, applicableObjectType);
			return secInfo.checkRight(rd, useCache);
		}
		catch (RepoAccessException e)
		{
			throw e;
		}
		catch (SDKException e)
		{
			throw new RepoAccessException(e,
				"SessionFacade::checkRight",
				RepoAccessErrors.SecurityInfoError);
		}
		catch (Throwable e)
		{
			throw new RepoAccessException(RepoAccessErrors.SecurityInfoError,
				"SessionFacade::checkRight",
				e.toString());
		}
	}	

	/**
	 * Runs the same single-object lookup and right check as checkRight. Instead of a bare boolean
	 * it returns an ObjectRight holding the object id, the right id, the plugin kind as text and
	 * the check result.
	 */
	public ObjectRight checkObjectRight(String logonToken, ObjectIdentifier objId, int rightId,
		Object rightPluginKind, String scope, Object applicableObjectType, boolean useCache)
		throws RepoAccessException
	{
		try
		{
			InternalSessionInfo info = _sessionRegistry.get(logonToken);

			Query query = new Query(info.getInfoStore());
			query.append("SELECT SI_ID, SI_SECURITY_INFO FROM CI_APPOBJECTS, CI_INFOOBJECTS WHERE ");
			query.append(objId.whereClause());
			IInfoObjects iObjs = query.execute();
			if (iObjs == null)
				throw new Exception("IInfoObject has not been found");
			if(iObjs.size() != 1)
				throw new Exception("IInfoObject has not been found");
			IInfoObject iObj = (IInfoObject)iObjs.get(0);
			ISecurityInfo2 secInfo = iObj.getSecurityInfo2();
			RightDescriptor rd = new RightDescriptor(rightId, rightPluginKind, false, scope, applicableObjectType);
			
			ObjectRight or = IResourceFactory.instance().createObjectRight(info.negociatedVersion());			
			or.setObjId(iObj.getID());
			// rightPluginKind.toString() is called here, so a null plugin kind throws
			// NullPointerException, which is reported as SecurityInfoError.
			or.setObjectRight(rightId, rightPluginKind.toString(), secInfo.checkRight(rd, useCache));
			
			return or;
		}
		catch (RepoAccessException e)
		{
			throw e;
		}
		catch (SDKException e)
		{
			throw new RepoAccessException(e,
				"SessionFacade::checkRight",
				RepoAccessErrors.SecurityInfoError);
		}
		catch (Throwable e)
		{
			throw new RepoAccessException(RepoAccessErrors.SecurityInfoError,
				"SessionFacade::checkRight",
				e.toString());
		}
	}
	
	public boolean checkLicenses(String logonToken, String licenseFlag)
		throws RepoAccessException
	{
		try
		{
			InternalSessionInfo info = _sessionRegistry.get(logonToken);

			// The licence decision is left to SessionHelper. This method only resolves the token
			// and maps failures to SecurityInfoError.
			return SessionHelper.checkLicenses(info, licenseFlag);
		}
		catch (RepoAccessException e)
		{
			throw e;
		}
		catch (SDKException e)
		{
			throw new RepoAccessException(e,
				"SessionFacade::checkLicenses",
				RepoAccessErrors.SecurityInfoError);
		}
		catch (Throwable e)
		{
			throw new RepoAccessException(RepoAccessErrors.SecurityInfoError,
				"SessionFacade::checkLicenses",
				e.toString());
		}
	}
	
	public boolean mustChangePassword(String logonToken)
		throws RepoAccessException
	{
		try
		{
			InternalSessionInfo info = _sessionRegistry.get(logonToken);

			PasswordStatus status = SessionHelper.retrievePasswordStatus(info);
			// True only when the status allows a change and also demands one. A user who must
			// change but cannot gets false.
			return (status.canChangePassword && status.mustChangePassword == true);
		}
		catch (RepoAccessException e)
		{
			throw e;
		}
		catch (SDKException e)
		{
			throw new RepoAccessException(e,
				"SessionFacade::mustChangePassword",
				RepoAccessErrors.SecurityInfoError);
		}
		catch (Throwable e)
		{
			throw new RepoAccessException(RepoAccessErrors.SecurityInfoError,
				"SessionFacade::mustChangePassword",
				e.toString());
		}
	}

	public UserGroups getUserGroups(String token)
		throws RepoAccessException
	{
		try
		{
			InternalSessionInfo info = _sessionRegistry.get(token);
			// Only resolves the session and returns the user groups that InternalSessionInfo
			// supplies. Failures map to SecurityInfoError.
			return info.getUserGroups();
		}
		catch (RepoAccessException e)
		{
			throw e;
		}
		catch (SDKException e)
		{
			throw new RepoAccessException(e,
				"SessionFacade::getUserGroups",
				RepoAccessErrors.SecurityInfoError);
		}
		catch (Throwable e)
		{
			throw new RepoAccessException(RepoAccessErrors.SecurityInfoError,
				"SessionFacade::getUserGroups",
				e.toString());
		}
	}

	/**
	 * Finds the user group whose id is userGroup.groupId among user-group objects with SI_PARENTID
	 * 20. It fills userGroup.subGroups recursively through getUserGroupID and returns that list.
	 * The result is null when the SDK reports no subgroup set. There is no RepoAccessException
	 * branch, so a registry failure is wrapped again and keeps only its toString text.
	 */
	public List getUserGroups(String token,UserGroup userGroup)
	throws RepoAccessException
	{
		// where clause : get the user group with the given id
		StringBuffer whereClause = new StringBuffer();
		whereClause.append(" SI_PARENTID = ");
		whereClause.append("20");
		whereClause.append(" AND");
		whereClause.append(" SI_PROGID = '");
		whereClause.append("CrystalEnterprise.UserGroup");
		whereClause.append("'");
		// The id is appended as a number: groupId 7 ends the clause with SI_ID=7.
		whereClause.append("AND SI_ID="+ userGroup.groupId);

		InternalSessionInfo info = null;
		IInfoObject infoObj = null;
		List usergroups = null;
		try
		{
			info = _sessionRegistry.get(token);
			Query query = new Query(info.getInfoStore());
			IInfoObjects iObjs = query.getObjectsWithWhereClause(whereClause.toString(), 1);
			// An empty result makes get(0) throw, which ends as SecurityInfoError rather than a
			// null return.
			infoObj = (IInfoObject)iObjs.get(0);
			//get Subgroup IDs
			Set groups = ((IUserGroup)infoObj).getSubGroups();
			//get all the users groups
			if(groups!=null)
			{
				getUserGroupID(info,groups,userGroup);
				usergroups = userGroup.subGroups;
			}

		}
		catch (SDKException e)
		{
			throw new RepoAccessException(e,
			"SessionFacade::getUserGroups",
			RepoAccessErrors.SecurityInfoError);
		}
		catch (Throwable e)
		{
			throw new RepoAccessException(RepoAccessErrors.SecurityInfoError,
			"SessionFacade::getUserGroups",
			e.toString());
		}
		return usergroups;
	}
	/**
	 * Fetches every id in groups with one IN query, builds a UserGroup per row, and recurses into
	 * each row's own subgroups before moving on. The tree is therefore filled depth first. For
	 * groups {12, 15} the query ends with SI_ID IN ( 12, 15).
	 */
	private void getUserGroupID(InternalSessionInfo info, Set groups, UserGroup userGroup) throws Exception
	{
		ArrayList list = new ArrayList();

		int nGroups = groups.size();
		if(nGroups>0)
		{
			String query = "select SI_ID, SI_NAME, SI_PROGID, SI_USERGROUPS, SI_SUBGROUPS" +
			" from CI_SYSTEMOBJECTS where SI_ID IN ( ";
			for(java.util.Iterator iterator = groups.iterator();iterator.hasNext();)
			{
				// Elements of the set are cast to Integer. The ids are written into the query text
				// in the set's iteration order, which the result does not depend on.
				Integer groupID = (Integer)iterator.next();
				query = query + groupID;
				if(iterator.hasNext())
					query = query+", ";
			}
			query = query+")";
			IInfoObjects col = info.getInfoStore().query(query);

			for(java.util.Iterator iter = col.iterator(); iter.hasNext(); )
			{
				IInfoObject iObj = (IInfoObject)iter.next();
				UserGroup group = IResourceFactory.instance().createUserGroup(info.negociatedVersion());
				IProperties props = iObj.properties();
				group.groupId = ((Integer)props.getProperty("SI_ID").getValue()).intValue();
				group.groupName = (String)props.getProperty("SI_NAME").getValue();
				list.add(group);
				//Subgroup IDs
				Set groupsId = ((IUserGroup)iObj).getSubGroups();
				getUserGroupID(info,groupsId,group);
			}
		}
		// subGroups is always overwritten, so an empty set leaves the caller with an empty list
		// rather than any earlier contents.
		userGroup.subGroups = list;
	}

	public PrincipalList extractPrincipals(String token, ObjectDesc objDesc1)
		throws Exception
		{
		// The registry lookup is outside the try, so a bad token propagates. Any failure to load
		// the object becomes null, and the overload below then returns an empty PrincipalList.
		InternalSessionInfo info = _sessionRegistry.get(token);
		Query query = new Query(info.getInfoStore());
		
		IInfoObject obj1 = null;
		try
			{
			obj1 = query.getObjectById(objDesc1.id, objDesc1.objType);
			}
		catch(java.lang.Throwable t)
			{
			obj1 = null;
			}
		
		return extractPrincipals(info, obj1);
		}
	
	/**
	 * Returns an empty list, without object id or type, when the object, its security info or its
	 * principal collection is null. Otherwise it adds one Principal per object principal, with id,
	 * role id, name and rights from Query.extractRights, and finally records the object id and
	 * SI_OBTYPE.
	 */
	public PrincipalList extractPrincipals(InternalSessionInfo info,
		IInfoObject iObj)
		throws Exception
		{
		PrincipalList principals = IResourceFactory.instance().createPrincipalList(info.negociatedVersion());
		
		if(iObj == null)
			return principals;
			
		ISecurityInfo secInfo = iObj.getSecurityInfo();
		if(secInfo == null)
			return principals;

		IObjectPrincipals secPrincipals = secInfo.getObjectPrincipals();
		if(secPrincipals == null)
			return principals;

		java.util.Iterator iter = secPrincipals.iterator();
		while(iter.hasNext())
			{
			Principal principal = IResourceFactory.instance().createPrincipal(info.negociatedVersion());
			
			IObjectPrincipal secPrincipal = (IObjectPrincipal)iter.next();
			
			//get principal id
			principal.principalId = secPrincipal.getID();
			//get user role
			IRole role = secPrincipal.getRole();
			principal.principalRole = role.getID();
			//user name
			principal.principalName = secPrincipal.getName();
			//get user rights
			Query.extractRights(secPrincipal, principal.rights.items);
			
			principals.collection.add(principal);
			}
		
		principals.objId = iObj.getID();
		// SI_OBTYPE must be present and hold an Integer. A missing property throws
		// NullPointerException out of this method.
		principals.repoObjectType = ((Integer)iObj.properties().getProperty("SI_OBTYPE").getValue()).intValue();
		
		return principals;
		}
	
	
	/**
	 * Reads SI_GROUP_MEMBERS for group grpId. A returned object of kind User contributes its own
	 * id, and any other object is cast to IUserGroup and contributes all its user ids. The set
	 * removes duplicates, so members {1003, 1001, 1003} give [1001, 1003].
	 */
	public List getUsersByGroup(String token, int grpId) throws Exception
	{
		InternalSessionInfo info = _sessionRegistry.get(token);
		Query query = new Query(info.getInfoStore());
		query.append(" SELECT SI_GROUP_MEMBERS FROM CI_SYSTEMOBJECTS");
		query.append(" WHERE SI_KIND='UserGroup' and SI_ID="+grpId);
		java.util.Set userIdList = new java.util.HashSet();
		System.currentTimeMillis();
		IInfoObjects iObjs = query.execute();
		for(java.util.Iterator iter = iObjs.iterator(); iter.hasNext(); )
		{
			IInfoObject obj = (IInfoObject)iter.next();
			if(obj.getKind().equalsIgnoreCase("User"))
			{
				userIdList.add(new Integer(obj.getID()));
			}
			else
			{
				IUserGroup userGroup = (IUserGroup)obj;
				userIdList.addAll(userGroup.getUsers());
			}
		}

		//sort group user ids
		Object[] ids = userIdList.toArray();
		// The ids are sorted in their natural ascending order, so all of them must be mutually
		// comparable, such as Integers. The list from Arrays.asList is fixed-size.
		java.util.Arrays.sort(ids);
		return java.util.Arrays.asList(ids);
	}
	
	//extract all the users according to user list 
	public List extractUserByIds(String token, List userIdSet) throws Exception
	{
		java.util.List userList = new java.util.ArrayList();
		String userInList="";

		//concatenate of all user IDs of filter conditions 
		boolean isFirstID=true;
		if((userIdSet!=null)&&(userIdSet.size()>0))
		{
			for(int i=0;i<userIdSet.size();i++)
			{
				if(!isFirstID)
					userInList+=",";
				else
					isFirstID=false;
				userInList+=userIdSet.get(i);
			}

			InternalSessionInfo info = _sessionRegistry.get(token);
			Query query = new Query(info.getInfoStore());
			query.append(" SELECT SI_ID, SI_NAME,SI_USERFULLNAME, SI_EMAIL_ADDRESS,SI_DESCRIPTION, SI_ENABLED, SI_ALIASES FROM CI_SYSTEMOBJECTS");
			query.append(" WHERE SI_ID IN ("+userInList+")");
			query.append(" AND SI_KIND = 'User'");
			query.append(" ORDER BY SI_NAME");
			com.crystaldecisions.sdk.occa.infostore.IInfoObjects userInfoObjects = query.execute();
			for(java.util.Iterator iter = userInfoObjects.iterator(); iter.hasNext(); )
			{
				IInfoObject obj = (IInfoObject)iter.next();
				// Each row is cast to IUser, which the SI_KIND = 'User' filter above is there to
				// guarantee.
				IUser user = (IUser)obj;
				userList.add(user);
			}
		}

		return userList;
	}
	
	/**
	 * Collects every user in pages keyed by id. Each pass selects users whose SI_ID is greater
	 * than the largest id seen so far, starting above -999, and the loop stops at the first pass
	 * that returns nothing. For example, after a batch ending at id 500 the next query asks for
	 * SI_ID >500.
	 */
	public List getAllUsers(String token) throws Exception
	{
		int userId=-999;
		java.util.List userList = new java.util.ArrayList();
		IInfoObjects iObjs;
		
		do
		{
			InternalSessionInfo info = _sessionRegistry.get(token);
			Query query = new Query(info.getInfoStore());
			query.append("SELECT");
			query.append(" SI_ID, SI_NAME from CI_SYSTEMOBJECTS");
			query.append(" WHERE SI_KIND = 'User'");
			query.append("AND SI_ID >" +Integer.toString(userId));
			iObjs = query.execute();
			for(java.util.Iterator iter = iObjs.iterator(); iter.hasNext(); )
			{
				IInfoObject obj = (IInfoObject)iter.next();
				IUser user = (IUser)obj;
				userList.add(user);
				// Tracking the maximum rather than the last row lets the next page start past
				// every id already returned, even when a batch arrives unordered.
				if(user.getID() > userId)
				{
				   userId=user.getID();
				}
				
			}
		} 
		while(iObjs.size() != 0);
			return userList;
	}
	
	/**
	 * Reads at most topN group rows for grpId, optionally past id nextBatch, and gathers their
	 * member ids the same way as getUsersByGroup. It returns a map: "USER_BATCH_LIST" holds the
	 * IUser objects and "NEXT_BATCH_INDEX" holds the id to resume from, or 0.
	 */
	public Map extractUsersByGroup(String token,int grpId,int topN,int nextBatch) throws Exception
	{
		InternalSessionInfo info = _sessionRegistry.get(token);
		Query query = new Query(info.getInfoStore());
		query.append(" select TOP "+topN+" si_kind, si_group_members from ci_systemobjects");
		query.append(" where si_id in ("+ grpId +") and si_kind = '" + "UserGroup" + "'");
		if(nextBatch > 0)
			query.append(" and  si_id > " + nextBatch );
		query.append(" order by si_id");
		java.util.Set userIdList = new java.util.HashSet();
		com.crystaldecisions.sdk.occa.infostore.IInfoObjects iObjs = query.execute();
		for(java.util.Iterator iter = iObjs.iterator(); iter.hasNext(); )
		{
			IInfoObject obj = (IInfoObject)iter.next();
			if(obj.getKind().equalsIgnoreCase("User"))
			{
				userIdList.add(new Integer(obj.getID()));
			}
			else
			{
				IUserGroup userGroup = (IUserGroup)obj;
				userIdList.addAll(userGroup.getUsers());
			}
		}

		//Get All users from the list of User Id
		java.util.List userList = new java.util.ArrayList();
		// The user query runs only when there are ids, so it is never built with an empty IN list.
		if(userIdList.size() >0)
		{
			userList = getUsersById(info, userIdList);
		}

		java.util.Map userData = new java.util.HashMap();
		// When fewer rows came back than the total result size, the last returned row's id becomes
		// the resume point. Otherwise 0 signals that nothing remains. For example, with topN 1 and
		// a result size of 3, the id of the single row returned is used.
		nextBatch = ((iObjs.size() < iObjs.getResultSize())?((IInfoObject)iObjs.get(iObjs.size()-1)).getID():0);
		userData.put("USER_BATCH_LIST", userList);
		userData.put("NEXT_BATCH_INDEX", new Integer(nextBatch));


		return userData;
	}

	/**
	 * Builds a comma list from the set, for example 1000,1001,1002, and loads those ids as users
	 * with name, enabled flag and aliases. There is no ORDER BY, and the set's iteration order is
	 * arbitrary, so the list order is not defined.
	 */
	private List getUsersById(InternalSessionInfo info, Set userIdList) throws Exception
	{
		String userInList = "";
		boolean bIsInitID = true;
		//Create an String containing All the IDs separtated by comma. (i.e. 1000,1001,1002,.....,1010)
		for (java.util.Iterator iter = userIdList.iterator(); iter.hasNext(); )
		{
			Integer id = (Integer)iter.next();
			if(!bIsInitID)
				userInList += ",";
			else
				bIsInitID = false;

			userInList += id;
		}

		//Create the Query using the string of IDs created about
		String select = "select SI_ID, SI_NAME, SI_ENABLED, SI_ALIASES from ci_systemobjects";
		String where = "si_id in ("+ userInList +")";
		where  += " and si_kind = '" + "User" + "'" ;
		String qStr = select + " where " + where ;
		//Execute the Query
		IInfoObjects iObjs =info.getInfoStore().query(qStr);
		//Add the Object list to a custom list of type com.crystaldecisions.sdk.plugin.desktop.user
		java.util.List userList = new java.util.ArrayList();
		for(java.util.Iterator iter = iObjs.iterator(); iter.hasNext(); )
		{
			IInfoObject obj = (IInfoObject)iter.next();
			IUser user = (IUser)obj;
			userList.add(user);
		}

		return userList;
	}

	/**
	 * Lists every user-group object with SI_PARENTID 20 as a UserGroup with id and name. Subgroups
	 * are filled recursively only when the SDK reports a non-empty subgroup set, so other groups
	 * keep the subGroups value the factory gave them.
	 */
	public List extractAllPrincipals(String token)
		throws Exception
		{
		InternalSessionInfo info = _sessionRegistry.get(token);
		// where clause : get all the user groups
		StringBuffer whereClause = new StringBuffer();
		whereClause.append(" SI_PARENTID = ");
		whereClause.append("20");
		whereClause.append(" AND");
		whereClause.append(" SI_PROGID = '");
		whereClause.append("CrystalEnterprise.UserGroup");
		whereClause.append("'");
		Query query = new Query(info.getInfoStore());
		IInfoObjects iObjs = query.getObjectsWithWhereClause(whereClause.toString(), 1);
		
		java.util.Iterator iter = iObjs.iterator();
		java.util.ArrayList list = new java.util.ArrayList();
		while(iter.hasNext())
		{
			IInfoObject iObj = (IInfoObject)iter.next();
			UserGroup group = IResourceFactory.instance().createUserGroup(info.negociatedVersion());
			
			IProperties props = iObj.properties();

			group.groupId = ((Integer)props.getProperty("SI_ID").getValue()).intValue();
			group.groupName = (String)props.getProperty("SI_NAME").getValue();
			
			//Subgroup IDs
			java.util.Set groupsId = ((IUserGroup)iObj).getSubGroups();
			if(groupsId!= null && groupsId.size() >0)
				getUserGroupID(info, groupsId, group);

			list.add(group);
		}
		return list;
	}
	
	/**
	 * Turns each object into an Application carrying id, title, description, CUID, SI_OBTYPE and
	 * the rights of userId. hasRights is true exactly when the View right is granted in those
	 * rights.
	 */
	public List extractApplicationsByUser(InternalSessionInfo info,
		IInfoObjects iObjs, int userId)
		throws Exception
		{
		java.util.Iterator iter = iObjs.iterator();
		java.util.ArrayList applist = new java.util.ArrayList();
		while(iter.hasNext())
			{
			IInfoObject iObj = (IInfoObject)iter.next();
			Application app = IResourceFactory.instance().createApplication(info.negociatedVersion());
			
			app.id = iObj.getID();

			app.name = iObj.getTitle();
			app.description = iObj.getDescription();
			app.cuid = iObj.getCUID();
			app.repoObjectType = Query.getIntValue(iObj, "SI_OBTYPE");
			// Rights are computed for the userId passed in, which need not be the session's own
			// user.
			Query.extractRights(userId, iObj, app.rights.items);
			app.rights.setObjectId(app.id);
			app.rights.setRepoObjectType(app.repoObjectType);
			app.setHasRights(app.rights.isSystemRightGranted(RepoProxyConstants.SecurityID.SEC_ID_ViewRight));
			applist.add(app);
			}
		return applist;
		}

	/**
	 * Returns every application object whose parent is 99, with all properties selected, for use
	 * with the extractApplications methods.
	 */
	public IInfoObjects getApplicationObjects(String token) throws Exception
	{
		InternalSessionInfo info = _sessionRegistry.get(token);
		Query query = new Query(info.getInfoStore());
		query.append("SELECT * FROM CI_APPOBJECTS WHERE ");
		query.append(" SI_PARENTID =99");
		return query.execute();
	}
	/**
	 * @deprecated
	 * @param info
	 * @param oInfoObject
	 * @param principalId
	 * @param rightMode
	 * @throws RepoAccessException
	 */
	@Deprecated
	public ObjectRights getObjectRightsByPrincipal(InternalSessionInfo info,
		IInfoObject oInfoObject, int principalId, int rightMode)
		throws RepoAccessException
		{
		// Fills the header of ObjectRights (type, kind, id and known rights) before looking at
		// rights. An unknown principal therefore returns a header with no items. rightMode 1
		// copies only the principal's explicit rights as 1 or 0. Any other mode merges explicit
		// and inherited rights through computeEffectiveRights.
		ObjectRights rights = IResourceFactory.instance().createObjectRights(info.negociatedVersion());
		ISecurityInfo secInfo = oInfoObject.getSecurityInfo();
		int ExplicitRight = 1;
		try
			{
			IRightID[] knownRights = secInfo.getKnownRights();
			IObjectPrincipal objPrincipal = null;
			objPrincipal = secInfo.getAnyPrincipal(principalId);
			rights.setRepoObjectType(Query.getIntValue(oInfoObject, "SI_OBTYPE"));
			rights.setObjectKind(oInfoObject.getKind());
			rights.setObjectId(oInfoObject.getID());
			rights.setKnownRights(knownRights);
			if(objPrincipal==null)
				return rights;
			com.crystaldecisions.sdk.occa.infostore.ISecurityRights expliciRights = null;
			com.crystaldecisions.sdk.occa.infostore.ISecurityRights inhRights = null;
			expliciRights = objPrincipal.getRights();
			if(rightMode == ExplicitRight)
				{
				if(expliciRights!=null)
					{
					java.util.Iterator iter = expliciRights.iterator();
					while(iter.hasNext())
						{
						ISecurityRight secRight = (ISecurityRight)iter.next();
						byte granted = (byte)(secRight.isGranted()?1:0);
						
						// Each right is stored as its id mapped to a Byte: 1 when granted, 0
						// otherwise.
						rights.items.put(new Integer(secRight.getID()), new Byte(granted));						
						}
					}
				return rights;
				}
			inhRights = objPrincipal.getInheritedRights();
			computeEffectiveRights(expliciRights,inhRights,rights.items);
			return rights;
			}
		catch (SDKException e)
			{
			throw new RepoAccessException(e,
				"SessionFacade::getObjectRightsByPrincipal",
				RepoAccessErrors.SecurityInfoError);
			}
		catch (Throwable e)
			{
			throw new RepoAccessException(RepoAccessErrors.SecurityInfoError,
				"SessionFacade::getObjectRightsByPrincipal",
				e.toString());
			}
		}
	
	/**
	 * @deprecated
	 * @param expliciRights
	 * @param inhRights
	 * @param effRights
	 */
	@Deprecated
	private void computeEffectiveRights(ISecurityRights expliciRights, ISecurityRights inhRights, Map effRights)
		{
		// Explicit rights are entered first as 1 or 0. Inherited rights then add only ids that are
		// not yet present, or lower an existing entry to 0 when they deny it. Explicit 3=1 with
		// inherited 3=0 gives 0, explicit 3=0 with inherited 3=1 stays 0, and inherited 7=1 alone
		// gives 1. A denial on either side always wins.
		java.util.Iterator iter = expliciRights.iterator();
		while(iter.hasNext())
			{
			ISecurityRight secRight = (ISecurityRight)iter.next();
			byte granted = (byte)(secRight.isGranted()?1:0);
			
			effRights.put(new Integer(secRight.getID()), new Byte(granted));						
			secRight = null;
			}
		iter = inhRights.iterator();
		while(iter.hasNext())
			{
			ISecurityRight secRight = (ISecurityRight)iter.next();
			
			Byte right = (Byte)effRights.get(new Integer(secRight.getID()));
			if(right==null)//not found - then insert it in the list
				{
				byte granted = (byte)(secRight.isGranted()?1:0);
				effRights.put(new Integer(secRight.getID()), new Byte(granted));						
				}
			else
				{
				//change the security level to false if right is not already granted
				byte granted = (byte)(secRight.isGranted()?1:0);
				if(granted != 1)
					effRights.put(new Integer(secRight.getID()), new Byte((byte)0));
				}
			secRight = null;
			}
		}

	public ObjectRights getObjectRightsByUser(InternalSessionInfo info,
		IInfoObject iObj, int userId, int rightMode)
		throws RepoAccessException
		{
		// Fills the same header as the principal variant, without the kind. The items come from
		// Query.extractRights for userId, with no choice between explicit and effective rights.
		ObjectRights rights = IResourceFactory.instance().createObjectRights(info.negociatedVersion());
		ISecurityInfo secInfo = iObj.getSecurityInfo();
		
		try
			{
			IRightID[] knownRights = secInfo.getKnownRights();
			rights.setRepoObjectType(Query.getIntValue(iObj, "SI_OBTYPE"));
			rights.setObjectId(iObj.getID());
			rights.setKnownRights(knownRights);
			Query.extractRights(userId, iObj, rights.items);
			return rights;
			}
		catch (SDKException e)
			{
			throw new RepoAccessException(e,
				"SessionFacade::getObjectRightsByGroup",
				RepoAccessErrors.SecurityInfoError);
			}
		catch (Throwable e)
			{
			throw new RepoAccessException(RepoAccessErrors.SecurityInfoError,
				"SessionFacade::getObjectRightsByGroup",
				e.toString());
			}
		}
	
	//return all the properties of the user
	public IProperties getUser(InternalSessionInfo info, int userId)
	throws Exception
	{
		// Returns the properties of the first matching user, or null when no user has that id.
		Query query = new Query(info.getInfoStore());
		query.append(" SELECT SI_ID, SI_NAME, SI_OWNER, SI_OWNERID, SI_CREATION_TIME from CI_SYSTEMOBJECTS");
		query.append(" WHERE SI_KIND = 'User'");
		query.append(" AND SI_ID = "+userId);
		IInfoObjects iObjs = query.execute();
		for(java.util.Iterator iter = iObjs.iterator(); iter.hasNext(); )
		{
			IInfoObject obj = (IInfoObject)iter.next();
			return obj.properties();
		}
		return null;
	}

	/**
	 * Builds an Application for every object, whether or not its rights could be read. An
	 * SDKException while reading the principal is only logged, and the application is added with
	 * hasRights left at its default.
	 */
	public List extractApplicationsByGroup(IInfoObjects iObjs, int principalId)
		throws Exception
		{
		java.util.Iterator iter = iObjs.iterator();
		java.util.ArrayList applist = new java.util.ArrayList();
		while(iter.hasNext())
			{
			IInfoObject iObj = (IInfoObject)iter.next();
			
			IObjectPrincipal objPrincipal = null;
			try
				{
				ISecurityInfo secInfo = iObj.getSecurityInfo();
				objPrincipal = secInfo.getAnyPrincipal(principalId);
				}
			catch (SDKException e)
				{
				LOGGER.warn("SessionFacade::extractApplicationsByGroup : could not get the security rights !");
				e.printStackTrace();
				}
			// No InternalSessionInfo is passed in, so the factory is given the fixed marshalling
			// version 10 instead of a negotiated one.
			int marshallingVersion = 10;
			Application app = IResourceFactory.instance().createApplication(marshallingVersion);
			
			app.id = iObj.getID();
			app.name = iObj.getTitle();
			app.description = iObj.getDescription();
			app.cuid = iObj.getCUID();
			app.repoObjectType = Query.getIntValue(iObj, "SI_OBTYPE");
			if(objPrincipal!= null)
				{
				// Rights are read only when the principal returned carries the requested id.
				if(objPrincipal.getID()==principalId)
					{
					com.crystaldecisions.sdk.occa.infostore.ISecurityRights insecRights = null;
					com.crystaldecisions.sdk.occa.infostore.ISecurityRights expsecRights = null;
					insecRights = objPrincipal.getInheritedRights();
					expsecRights = objPrincipal.getRights();
					java.util.Map appRights = computeEffectiveRights(expsecRights, insecRights);
					Byte logonRight = (Byte)appRights.get(new Integer(RepoProxyConstants.SecurityID.SEC_ID_ViewRight));
					if(logonRight!=null)
						{
						// hasRights is set only when the merged View right is exactly 1. A missing
						// or denied right leaves the default value.
						if(logonRight.intValue()==1)
							app.setHasRights(true);
						}
					
					appRights = null;
					}
				}
			applist.add(app);
			}
		return applist;
		}

	/**
	 * Applies the same merge rule as the void overload, but into a new HashMap that it returns.
	 * Both rights sets must be non-null, or the first iterator call throws.
	 */
	private java.util.Map computeEffectiveRights(ISecurityRights expliciRights,
		ISecurityRights inhRights)
	{
		java.util.Map effRights = new java.util.HashMap();
		java.util.Iterator iter = expliciRights.iterator();
		while(iter.hasNext())
		{
			ISecurityRight secRight = (ISecurityRight)iter.next();
			byte granted = (byte)(secRight.isGranted()?1:0);

			effRights.put(new Integer(secRight.getID()), new Byte(granted));						
			secRight = null;
		}
		iter = inhRights.iterator();
		while(iter.hasNext())
		{
			ISecurityRight secRight = (ISecurityRight)iter.next();

			Byte right = (Byte)effRights.get(new Integer(secRight.getID()));
			if(right==null)//not found - then insert it in the list
			{
				byte granted = (byte)(secRight.isGranted()?1:0);
				effRights.put(new Integer(secRight.getID()), new Byte(granted));						
			}
			else
			{
				//change the security level to false if right is not already granted
				byte granted = (byte)(secRight.isGranted()?1:0);
				if(granted != 1)
					effRights.put(new Integer(secRight.getID()), new Byte((byte)0));
			}
			secRight = null;
		}
		return effRights;
	}

	public IInfoObject getObjectsInfoObject(String token, int objectId,int objectPlace)
	throws Exception
	{
		String tableName = "CI_INFOOBJECTS";
		// The table is chosen from objectPlace. INFO_OBJECT_TYPE keeps CI_INFOOBJECTS, and any
		// other value throws before the token is even resolved.
		switch (objectPlace)
		{
			case RepoProxyConstants.ObjectTypes.SYSTEM_OBJECT_TYPE:
				tableName = "CI_SYSTEMOBJECTS";
				break;
			case RepoProxyConstants.ObjectTypes.APPLICATION_OBJECT_TYPE:
				tableName = "CI_APPOBJECTS";
				break;
			case RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE:
				break;
			default:
				throw new Exception("Invalid folder type");
		}

		InternalSessionInfo info = _sessionRegistry.get(token);
		Query query = new Query(info.getInfoStore());
		query.append("SELECT SI_ID,SI_NAME, SI_OBTYPE, SI_PARENTID, SI_PATH, SI_SECURITY_INFO FROM ");
		query.append(tableName);
		query.append(" WHERE SI_ID =" + objectId);
		IInfoObjects iObjs = query.execute();
		IInfoObject rIObj = null;
		// Returns the first matching row, or null when none matches.
		if(iObjs.size() >0)
		{
			rIObj = (IInfoObject)iObjs.get(0);
		}
		return rIObj;
	}
	
	public void setPrincipals(String token, ObjectDesc objDesc1,
		PrincipalList principals)
		throws Exception
		{
		// Adds each principal id from the list to the object's principal collection and commits
		// through ObjectFileUpdater. Only the ids are applied; roles and rights in the
		// PrincipalList are not. When the object has no security info or principal collection, the
		// method returns without committing.
		try
			{
			InternalSessionInfo info = _sessionRegistry.get(token);
			Query query = new Query(info.getInfoStore());
			IInfoObject obj1 = query.getObjectById(objDesc1.id, objDesc1.objType);

			ISecurityInfo secInfo = obj1.getSecurityInfo();
			if(secInfo == null)
				return;

			IObjectPrincipals secPrincipals = secInfo.getObjectPrincipals();
			if(secPrincipals == null)
				return;

			java.util.Iterator iter = principals.collection.iterator();
			while(iter.hasNext())
				{
				Principal principal = (Principal)iter.next();

				secPrincipals.add(principal.principalId);
				}
			ObjectFileUpdater updater = new ObjectFileUpdater(info.getInfoStore(), objDesc1.id, objDesc1.objType);
			updater.commit();
			return;
			}
		catch (RepoAccessException e)
			{
			throw e;
			}
		catch (SDKException e)
			{
			throw new RepoAccessException(e,
				"SessionFacade::getObjectPrincipalsById",
				RepoAccessErrors.SecurityInfoError);
			}
		catch (Throwable e)
			{
			throw new RepoAccessException(RepoAccessErrors.SecurityInfoError,
				"SessionFacade::getObjectPrincipalsById",
				e.toString());
			}
		}
		
	public PrincipalList getObjectPrincipalsById(String token,
		int objId, int objType)
		throws RepoAccessException
		{
		// Wraps the numeric id in an ObjectIdentifier and delegates.
		return getObjectPrincipalsById(token, new ObjectIdentifier(objId), objType);
		}
	
	public PrincipalList getObjectPrincipalsById(String token,
		ObjectIdentifier objId, int objType)
		throws RepoAccessException
		{
		try
			{
			InternalSessionInfo info = _sessionRegistry.get(token);
			info.getUserId();
			Query query = new Query(info.getInfoStore());
			
			InfoObjectHolder objHolder2 = new InfoObjectHolder();
			InfoObjectsHolder objsHolder2 = new InfoObjectsHolder();
			// The holder form fills objHolder2.value with the object. A null value reaches
			// extractPrincipals, which returns an empty list for it.
			query.getObjectById(objId, objType, objHolder2, objsHolder2);
			
			return extractPrincipals(info, objHolder2.value);
			}
		catch (RepoAccessException e)
			{
			throw e;
			}
		catch (SDKException e)
			{
			throw new RepoAccessException(e,
				"SessionFacade::getObjectPrincipalsById",
				RepoAccessErrors.SecurityInfoError);
			}
		catch (Throwable e)
			{
			throw new RepoAccessException(RepoAccessErrors.SecurityInfoError,
				"SessionFacade::getObjectPrincipalsById",
				e.toString());
			}
		}

	public PrincipalList getObjectPrincipalsByCuid(String token,
		String objCuid, int objType)
		throws RepoAccessException
		{
		try
			{
			InternalSessionInfo info = _sessionRegistry.get(token);
			info.getUserId();
			Query query = new Query(info.getInfoStore());
			// Loads by CUID. extractPrincipals turns a null object into an empty list.
			IInfoObject obj = query.getObjectByCuid(objCuid, objType);
			return extractPrincipals(info, obj);
			}
		catch (RepoAccessException e)
			{
			throw e;
			}
		catch (SDKException e)
			{
			throw new RepoAccessException(e,
				"SessionFacade::getObjectPrincipalsByCuid",
				RepoAccessErrors.SecurityInfoError);
			}
		catch (Throwable e)
			{
			throw new RepoAccessException(RepoAccessErrors.SecurityInfoError,
				"SessionFacade::getObjectPrincipalsByCuid",
				e.toString());
			}
		}

		
		
	public boolean checkObjectExistence(String token, int objId, int objType)
		throws RepoAccessException
		{
		return checkObjectExistence(token, new ObjectIdentifier(objId), objType);
		}

	/**
	 * Any Exception from the lookup counts as absent and gives false, as does a null result. Only
	 * failures from resolving the token reach the caller as RepoAccessException.
	 */
	public boolean checkObjectExistence(String token, ObjectIdentifier objId, int objType)
		throws RepoAccessException
		{
		try
			{
			InternalSessionInfo info = _sessionRegistry.get(token);
			Query query = new Query(info.getInfoStore());
			try
				{
				IInfoObject iObj = query.getObjectById(objId, objType);
				return (iObj != null);
				}
			catch(Exception e)
				{
				return false;
				}
			}
		catch (RepoAccessException e)
			{
			throw e;
			}
		catch (SDKException e)
			{
			throw new RepoAccessException(e,
				"SessionFacade::checkObjectExistence",
				RepoAccessErrors.RepositoryError);
			}
		catch (Throwable e)
			{
			throw new RepoAccessException(RepoAccessErrors.RepositoryError,
				"SessionFacade::checkObjectExistence",
				e.toString());
			}
		}
	/**
	 * Fills a RepoUserInfo with id, title, CUID, multilingual description, type, full name and the
	 * group ids from SI_USERGROUPS. With withACL, the rights added are those of the session's own
	 * user on this user object, not the rights of the user described.
	 */
	private void extractRepoUserInfo(
		InternalSessionInfo info,
		IInfoObject iObj,
		RepoUserInfo userInfo,
		boolean withACL)
		throws Exception
		{
		IProperties props = iObj.properties();
		userInfo.id = iObj.getID();
		userInfo.name = iObj.getTitle();
		userInfo.cuid = iObj.getCUID();
		userInfo.description = Query.getMLDescription(info, iObj);
		userInfo.repoObjectType = Query.getIntValue(props, "SI_OBTYPE");
		
		if(withACL)
			{
			Query.extractRights(info.getUserId(), iObj, userInfo.rights.items);
			userInfo.rights.setObjectId(userInfo.id);
			}

		LongCollectionExtractor extractor =
			new LongCollectionExtractor(iObj, "SI_USERGROUPS");
		userInfo.fullname= Query.getStringValue(props, "SI_USERFULLNAME");

		userInfo.parentGroupIds = extractor.get();
		}
	
	/**
	 * Fills a RepoGroupInfo with the same identity fields plus the multilingual name.
	 * parentGroupIds is filled from SI_GROUP_MEMBERS. With withACL, the rights added are those of
	 * the session's user on the group object.
	 */
	private void extractRepoGroupInfo(
		InternalSessionInfo info,
		IInfoObject iObj,
		RepoGroupInfo groupInfo,
		boolean withACL)
		throws Exception
		{
		IProperties props = iObj.properties();
		groupInfo.id = iObj.getID();
		groupInfo.name = iObj.getTitle();
		groupInfo.localizedName = Query.getMLName(info, iObj);
		groupInfo.cuid = iObj.getCUID();
		groupInfo.description = Query.getMLDescription(info, iObj);
		groupInfo.repoObjectType = Query.getIntValue(props, "SI_OBTYPE");
		
		if(withACL)
			{
			Query.extractRights(info.getUserId(), iObj, groupInfo.rights.items);
			groupInfo.rights.setObjectId(groupInfo.id);
			}

		LongCollectionExtractor extractor =
			new LongCollectionExtractor(iObj, "SI_GROUP_MEMBERS");

		groupInfo.parentGroupIds = extractor.get();
		}
		
	// mode: 1 = users, 2 = user groups, otherwise both
	public RepoUserAndGroupInfo getRepoUserAndGroupInfo(
		String token, int mode, boolean withACL)
		throws Exception
		{
		// Builds one query whose extra columns and kind filter depend on mode: 1 selects users, 2
		// selects groups, and anything else selects both. It then sorts each row into the user or
		// group list by SI_KIND. Rows of any other kind are dropped.
		try
			{
			InternalSessionInfo info = _sessionRegistry.get(token);
			Query query = new Query(info.getInfoStore());
			query.append("SELECT SI_NAME, SI_ID, SI_CUID, SI_KIND, SI_PROGID, SI_OBTYPE, SI_TABLE, ");
			query.append("SI_OWNERID, SI_OWNER, SI_DESCRIPTION, SI_ALIASES, SI_FLAGS, SI_SENDABLE, ");
			query.append("SI_UPDATE_TS, SI_PARENTID, SI_PARENTID_CUID, SI_PARENT_FOLDER, ");
			query.append("SI_IS_SCHEDULABE, SI_INSTANCE,");
			// multilingual properties
			query.append(" SI_ML_NAME, SI_ML_DESCRIPTION,");
			// For example mode REPO_USER_MODE adds the user columns and SI_KIND='User'. The
			// default branch adds both column sets and matches either kind.
			switch(mode)
				{
				case RepoProxyConstants.REPO_USER_MODE:
					query.append(" SI_USER_FLAGS, SI_LASTLOGONTIME, SI_EMAIL_ADDRESS, SI_USERGROUPS, SI_USERFULLNAME");
					query.append(" FROM CI_SYSTEMOBJECTS WHERE ");
					query.append(" SI_KIND='User' ");
				break;
				case RepoProxyConstants.REPO_GROUP_MODE:
					query.append(" SI_GROUP_MEMBERS, SI_USERGROUP_FOLDER");
					query.append(" FROM CI_SYSTEMOBJECTS WHERE ");
					query.append(" SI_KIND='UserGroup' ");
				break;
				default:
					query.append(" SI_USER_FLAGS, SI_LASTLOGONTIME, SI_EMAIL_ADDRESS, SI_USERGROUPS, SI_USERFULLNAME,");
					query.append(" SI_GROUP_MEMBERS, SI_USERGROUP_FOLDER");
					query.append(" FROM CI_SYSTEMOBJECTS WHERE SI_KIND='User' OR SI_KIND='UserGroup' ");
				break;
				}
			// Ordering by name makes both output lists come out sorted by name, since rows are
			// added in query order.
			query.append(" order by SI_NAME");
			IInfoObjects iObjs = query.execute();
			if(iObjs == null)
				throw new Exception("ISInfoObjects not retrieved");

			RepoUserAndGroupInfo userAndGroupInfo = IResourceFactory.instance().
				createRepoUserAndGroupInfo(info.negociatedVersion());
			for(int i=0; i<iObjs.size(); i++)
			{
				IInfoObject iObj = (IInfoObject)iObjs.get(i);
				String kind = Query.getStringValue(iObj, "SI_KIND");
				if(kind.equals("User"))
					{
					RepoUserInfo userInfo = IResourceFactory.instance().
						createRepoUserInfo(info.negociatedVersion());
					extractRepoUserInfo(info, iObj, userInfo, withACL);
					userAndGroupInfo.userList.add(userInfo);
					}
				else
				if(kind.equals("UserGroup"))
					{
					RepoGroupInfo groupInfo = IResourceFactory.instance().
						createRepoGroupInfo(info.negociatedVersion());
					extractRepoGroupInfo(info, iObj, groupInfo, withACL);
					userAndGroupInfo.groupList.add(groupInfo);
					}
			}
			
			return userAndGroupInfo;
			}

		catch (RepoAccessException e)
			{
			throw e;
			}
		catch (SDKException e)
			{
			throw new RepoAccessException(e,
				"SessionFacade::getRepoUserAndGroupInfo",
				RepoAccessErrors.RepositoryError);
			}
		catch (Throwable e)
			{
			throw new RepoAccessException(RepoAccessErrors.RepositoryError,
				"SessionFacade::getRepoUserAndGroupInfo",
				e.toString());
			}
		}

	public RepoUserAndGroupInfo getLimitedRepoUserAndGroupInfo(
		String token, int mode, boolean withACL)
		throws Exception
		{
		try
			{
			InternalSessionInfo info = _sessionRegistry.get(token);
			Query query = new Query(info.getInfoStore());
			// Differs from getRepoUserAndGroupInfo only by the TOP 101 row cap and by selecting no
			// multilingual columns. The extract helpers still request the multilingual name and
			// description through Query.
			query.append("SELECT TOP 101 SI_NAME, SI_ID, SI_CUID, SI_KIND, SI_PROGID, SI_OBTYPE, SI_TABLE, ");
			query.append("SI_OWNERID, SI_OWNER, SI_DESCRIPTION, SI_ALIASES, SI_FLAGS, SI_SENDABLE, ");
			query.append("SI_UPDATE_TS, SI_PARENTID, SI_PARENTID_CUID, SI_PARENT_FOLDER, ");
			query.append("SI_IS_SCHEDULABE, SI_INSTANCE,");
			switch(mode)
				{
				case RepoProxyConstants.REPO_USER_MODE:
					query.append(" SI_USER_FLAGS, SI_LASTLOGONTIME, SI_EMAIL_ADDRESS, SI_USERGROUPS, SI_USERFULLNAME");
					query.append(" FROM CI_SYSTEMOBJECTS WHERE ");
					query.append(" SI_KIND='User' ");
				break;
				case RepoProxyConstants.REPO_GROUP_MODE:
					query.append(" SI_GROUP_MEMBERS, SI_USERGROUP_FOLDER");
					query.append(" FROM CI_SYSTEMOBJECTS WHERE ");
					query.append(" SI_KIND='UserGroup' ");
				break;
				default:
					query.append(" SI_USER_FLAGS, SI_LASTLOGONTIME, SI_EMAIL_ADDRESS, SI_USERGROUPS, SI_USERFULLNAME,");
					query.append(" SI_GROUP_MEMBERS, SI_USERGROUP_FOLDER");
					query.append(" FROM CI_SYSTEMOBJECTS WHERE SI_KIND='User' OR SI_KIND='UserGroup' ");
				break;
				}
			query.append(" order by SI_NAME");
			IInfoObjects iObjs = query.execute();
			if(iObjs == null)
				throw new Exception("ISInfoObjects not retrieved");

			RepoUserAndGroupInfo userAndGroupInfo = IResourceFactory.instance().
				createRepoUserAndGroupInfo(info.negociatedVersion());
			for(int i=0; i<iObjs.size(); i++)
			{
				IInfoObject iObj = (IInfoObject)iObjs.get(i);
				String kind = Query.getStringValue(iObj, "SI_KIND");
				if(kind.equals("User"))
					{
					RepoUserInfo userInfo = IResourceFactory.instance().
						createRepoUserInfo(info.negociatedVersion());
					extractRepoUserInfo(info, iObj, userInfo, withACL);
					userAndGroupInfo.userList.add(userInfo);
					}
				else
				if(kind.equals("UserGroup"))
					{
					RepoGroupInfo groupInfo = IResourceFactory.instance().
						createRepoGroupInfo(info.negociatedVersion());
					extractRepoGroupInfo(info, iObj, groupInfo, withACL);
					userAndGroupInfo.groupList.add(groupInfo);
					}
			}
			
			return userAndGroupInfo;
			}
		catch (RepoAccessException e)
			{
			throw e;
			}
		catch (SDKException e)
			{
			throw new RepoAccessException(e,
				"SessionFacade::getLimitedRepoUserAndGroupInfo",
				RepoAccessErrors.RepositoryError);
			}
		catch (Throwable e)
			{
			throw new RepoAccessException(RepoAccessErrors.RepositoryError,
				"SessionFacade::getLimitedRepoUserAndGroupInfo",
				e.toString());
			}
		}

		/**
		 * Applies the same mode rules as getRepoUserAndGroupInfo, filtered by SI_NAME LIKE the
		 * pattern exactly as given, so the caller supplies any wildcards. searchUsers, by
		 * contrast, appends % itself.
		 */
		public RepoUserAndGroupInfo searchUserAndGroup(String token, boolean bTruncate,
		int mode, String searchPattern, boolean withACL)
		throws Exception
		{
				//TODO : bTruncate not used for the moment
			try
				{
				InternalSessionInfo info = _sessionRegistry.get(token);
				Query query = new Query(info.getInfoStore());
				query.append("SELECT SI_NAME, SI_ID, SI_CUID, SI_KIND, SI_PROGID, SI_OBTYPE, SI_TABLE, ");
				query.append("SI_OWNERID, SI_OWNER, SI_DESCRIPTION, SI_ALIASES, SI_FLAGS, SI_SENDABLE, ");
				query.append("SI_UPDATE_TS, SI_PARENTID, SI_PARENTID_CUID, SI_PARENT_FOLDER, ");
				query.append("SI_IS_SCHEDULABE, SI_INSTANCE,");
				switch(mode)
					{
					case RepoProxyConstants.REPO_USER_MODE:
						query.append(" SI_USER_FLAGS, SI_LASTLOGONTIME, SI_EMAIL_ADDRESS, SI_USERGROUPS, SI_USERFULLNAME");
						query.append(" FROM CI_SYSTEMOBJECTS WHERE ");
						query.append(" SI_KIND='User' ");
					break;
					case RepoProxyConstants.REPO_GROUP_MODE:
						query.append(" SI_GROUP_MEMBERS, SI_USERGROUP_FOLDER");
						query.append(" FROM CI_SYSTEMOBJECTS WHERE ");
						query.append(" SI_KIND='UserGroup' ");
					break;
					default:
						query.append(" SI_USER_FLAGS, SI_LASTLOGONTIME, SI_EMAIL_ADDRESS, SI_USERGROUPS, SI_USERFULLNAME,");
						query.append(" SI_GROUP_MEMBERS, SI_USERGROUP_FOLDER");
						// The OR is bracketed because the LIKE condition is joined with AND below.
						// Without the brackets the name filter would bind only to the UserGroup
						// test.
						query.append(" FROM CI_SYSTEMOBJECTS WHERE (SI_KIND='User' OR SI_KIND='UserGroup') ");
					break;
					}
				// The pattern has its quotes doubled before it is placed inside the literal.
				query.append(" AND SI_NAME LIKE '"+escapeQuotes(searchPattern)+"'");
				query.append(" ORDER BY SI_NAME");
				IInfoObjects iObjs = query.execute();
				if(iObjs == null)
					throw new Exception("ISInfoObjects not retrieved");

				int count = iObjs.size();
				bTruncate = false;
				if(count > 100)
				{
					bTruncate = true;
					count = 100;
				}
				RepoUserAndGroupInfo userAndGroupInfo = IResourceFactory.instance().
				createRepoUserAndGroupInfo(info.negociatedVersion());

				for(int i=0; i<iObjs.size(); i++)
				{
					IInfoObject iObj = (IInfoObject)iObjs.get(i);
					String kind = Query.getStringValue(iObj, "SI_KIND");
					if(kind.equals("User"))
					{
							RepoUserInfo userInfo = IResourceFactory.instance().
								createRepoUserInfo(info.negociatedVersion());
							extractRepoUserInfo(info, iObj, userInfo, withACL);
							userAndGroupInfo.userList.add(userInfo);
					}
					else
					if(kind.equals("UserGroup"))
					{
							RepoGroupInfo groupInfo = IResourceFactory.instance().
								createRepoGroupInfo(info.negociatedVersion());
							extractRepoGroupInfo(info, iObj, groupInfo, withACL);
							userAndGroupInfo.groupList.add(groupInfo);
					}
				}

			return userAndGroupInfo;
			}

			catch (RepoAccessException e)
			{
				throw e;
			}
			catch (SDKException e)
			{
				throw new RepoAccessException(e,
					"SessionFacade::searchUserAndGroup",
					RepoAccessErrors.RepositoryError);
			}
			catch (Throwable e)
			{
				throw new RepoAccessException(RepoAccessErrors.RepositoryError,
					"SessionFacade::searchUserAndGroup",
					e.toString());
			}
		}
		
		
	public ObjectRights getObjectRights(String token, int objId, int objType)
		throws RepoAccessException
		{
		return getObjectRights(token, new ObjectIdentifier(objId), objType);
		}
	
	/**
	 * Returns the session user's rights on the object, tagged with its type and id. A missing
	 * object fails with the not-found message as SecurityInfoError.
	 */
	public ObjectRights getObjectRights(String token, ObjectIdentifier objId, int objType)
		throws RepoAccessException
		{
		try
			{
			InternalSessionInfo info = _sessionRegistry.get(token);
			Query query = new Query(info.getInfoStore());
			IInfoObject iObj = query.getObjectById(objId, objType);
			if(iObj == null)
				throw new Exception("IInfoObject has not been found");

			ObjectRights rights = IResourceFactory.instance().
				createObjectRights(info.negociatedVersion());
			rights.setRepoObjectType(Query.getIntValue(iObj, "SI_OBTYPE"));

			Query.extractRights(info.getUserId(), iObj, rights.items);
			rights.setObjectId(iObj.getID());

			return rights;
			}
		catch (RepoAccessException e)
			{
			throw e;
			}
		catch (SDKException e)
			{
			throw new RepoAccessException(e,
				"SessionFacade::getObjectRights",
				RepoAccessErrors.SecurityInfoError);
			}
		catch (Throwable e)
			{
			throw new RepoAccessException(RepoAccessErrors.SecurityInfoError,
				"SessionFacade::getObjectRights",
				e.toString());
			}
		}
	
	/**
	 * Lists the parent user groups of the principal with the requested right on the object.
	 * @param token
	 * @param objInfoObject
	 * @param theRight
	 * @param principalId
	 * @param rightMode 0 for the effective right, otherwise the explicit right
	 * @throws RepoAccessException
	 */
	
	public List getGroupInheritance(String token, IInfoObject objInfoObject, 
			SecurityRight theRight,
			int principalId, int rightMode) throws RepoAccessException

	{
			// Returns one ObjectPrincipalRight per user group found. There is no
			// RepoAccessException branch, so a registry failure is wrapped again with its text as
			// SecurityInfoError.
			List userGroup = new ArrayList();
			ISecurityInfo secInfo = null;
			IObjectPrincipals objPrincipals = null;
			//Get Parent Group of the User
		
		
			try
			{
				InternalSessionInfo info = _sessionRegistry.get(token);
				Query query = new Query(info.getInfoStore());
				secInfo = objInfoObject.getSecurityInfo();
				objPrincipals = secInfo.getObjectPrincipals();
			
				// Selects the principal itself together with the objects that ANCESTORS reaches
				// from it over the "UserGroup-User" relation. The loop below keeps only the
				// UserGroup rows.
				String userGroupQuery="SELECT SI_ID, SI_NAME, SI_KIND, SI_SUBGROUPS, SI_SECURITYINFO FROM CI_SYSTEMOBJECTS WHERE " +
					"ANCESTORS(\"SI_NAME='UserGroup-User'\", \"SI_ID = " + principalId + "\") OR  SI_ID=" + principalId;
					
				IInfoObjects iObjects = query.execute(userGroupQuery);
			
				Iterator prinItr = iObjects.iterator();
			
			
				while (prinItr.hasNext())
				{	
					IInfoObject iObj = (IInfoObject)prinItr.next();
					if (iObj.getKind().equalsIgnoreCase("UserGroup"))
					{
						int ancPrincipalId = iObj.getID();
						ObjectPrincipalRight prinRight = new ObjectPrincipalRight();
						prinRight.setPrincipalId(ancPrincipalId);
						prinRight.setPrincipalName(iObj.getTitle());	
							
						Set subGroups = ((IUserGroup)iObj).getSubGroups();	
						
	
						// The group's subgroup ids are stored as its siblings. A group whose
						// subgroup set is null throws here.
						prinRight.setSibling(subGroups.toArray());
					
						ISecurityRight inRight = null;
						SecurityRight requestedRight = null; 
					
						if(rightMode == RepoProxyConstants.RightMode.EFFECTIVE_RIGHT)
						{ 
							// In effective mode the right comes from getInheritedRight. When none
							// is found and the requested right is not granted, a denied
							// SecurityRight built from the request is recorded instead. When none
							// is found and it is granted, no effective right is set.
							inRight = getInheritedRight(objPrincipals, secInfo, ancPrincipalId, theRight);
							if(inRight != null)
							{
								requestedRight = new SecurityRight(inRight);
								prinRight.setEffectiveRight(requestedRight);
							}
							else if (theRight.isGranted() != true)
							{
								requestedRight= new SecurityRight(false, theRight.getDescription(), false, true, theRight.getID());
								prinRight.setEffectiveRight(requestedRight);
							}
						}
						else
						{
							// In explicit mode only the group's own explicit entry for the right
							// is recorded. The group must have a principal on the object, or
							// objPrincipal is null and the call below throws.
							IObjectPrincipal objPrincipal = secInfo.getAnyPrincipal(ancPrincipalId);
					
							ISecurityRights explicitRights = objPrincipal.getRights();
							if(explicitRights != null)
							{	
								ISecurityRight expRight = explicitRights.get(theRight.getID());
								if(expRight != null)
								{
									requestedRight = new SecurityRight(expRight);
									prinRight.setExplicitRight(requestedRight);
								}
							}
						}
					
						userGroup.add(prinRight);
					}	
				}
				return userGroup;
			}
			catch (SDKException e)
			{
				throw new RepoAccessException(e,
					"SessionFacade::getRightsInheritance",
					RepoAccessErrors.SecurityInfoError);
			}
			catch (Throwable e)
			{
					e.printStackTrace();
					throw new RepoAccessException(RepoAccessErrors.SecurityInfoError,
						"SessionFacade::getRightsInheritance",
						e.toString());
			}
			finally
			{
				secInfo= null;
				objPrincipals = null;
			}
	}
	public ObjectRights getRightsInheritance(String token, IInfoObject appInfoObject, int rightId,
			int principalId, int rightMode)
			throws RepoAccessException

	{
			try
			{
				ISecurityInfo secInfo = appInfoObject.getSecurityInfo();
				secInfo.getKnownRights();
			
				IObjectPrincipal objPrincipal = null;
				objPrincipal = secInfo.getAnyPrincipal(principalId);
			
				ISecurityRights secRights = objPrincipal.getInheritedRights();
				secRights.iterator();
			
				
				return null;
			}
			catch (SDKException e)
			{
				throw new RepoAccessException(e,
					"SessionFacade::getObjectRights",
					RepoAccessErrors.SecurityInfoError);
			}
			catch (Throwable e)
			{
				throw new RepoAccessException(RepoAccessErrors.SecurityInfoError,
					"SessionFacade::getObjectRights",
					e.toString());
			}
	}
	
	public List getFolderInheritance(String token, IInfoObject fldInfoObject, int folderType,
		SecurityRight theRight,
		int principalId, int rightMode) throws RepoAccessException
	{
		List folder = new ArrayList();
		IObjectPrincipals objPrincipals = null;
		try
		{
			InternalSessionInfo info = _sessionRegistry.get(token);
			Query query = new Query(info.getInfoStore());
			ISecurityInfo secInfo = null;
			IInfoObjects fldSecIObjects  = null;
			Query.Path path = null;
			
			
			// A public folder starts from its own path. Any other object starts from its parent
			// folder's path, which means one extra lookup. Either way, Query.updatePath is given
			// the starting folder's id and title, and the resulting path.parentIds and path.items
			// are walked below.
			if (RepoProxyConstants.Folders.PUBLIC_FOLDER.getKey() == Query.getIntValue(fldInfoObject.properties(),"SI_OBTYPE"))
			{	
				path = Query.extractPath(fldInfoObject.properties().getProperty("SI_PATH"));
				Query.updatePath(path, fldInfoObject.getID(), fldInfoObject.getTitle());
			}
			else
			{
				String folderQuery = "SELECT SI_ID, SI_PATH FROM CI_INFOOBJECTS, CI_APPOBJECTS WHERE SI_ID =" 
				+  fldInfoObject.getParentID() ;
				
				// The parent must exist; an empty result makes get(0) throw, which ends as
				// SecurityInfoError.
				fldInfoObject = (IInfoObject)query.execute(folderQuery).get(0);
				path = Query.extractPath(fldInfoObject.properties().getProperty("SI_PATH"));
				Query.updatePath(path, fldInfoObject.getID(), fldInfoObject.getTitle());
			}

			// For the universes and connections folders the first three path entries are skipped.
			// A path of five entries then checks only indices 3 and 4.
			int pathIndex = 0;
			if (folderType == RepoProxyConstants.Folders.UNIVERSES_FOLDER.getKey() || 
					folderType == RepoProxyConstants.Folders.CONNECTIONS_FOLDER.getKey())
				pathIndex = 3;
			
			for(int fldIndex = pathIndex; fldIndex < path.parentIds.length; fldIndex++)
			{
				int parentFldId = path.parentIds[fldIndex]; 
				String folderQuery = "SELECT SI_ID, SI_PARENT_FOLDER, SI_SECURITYINFO FROM CI_INFOOBJECTS, CI_APPOBJECTS WHERE SI_ID = " 
								+ parentFldId;
				
				fldSecIObjects = query.execute(folderQuery);
				// A path folder that the query cannot find is skipped silently, and no entry is
				// added for it.
				if (fldSecIObjects.size() >0)
				{
					fldInfoObject = (IInfoObject)fldSecIObjects.get(0);
					secInfo = fldInfoObject.getSecurityInfo();
				
					objPrincipals = secInfo.getObjectPrincipals();		
				
					int folderParent = ((Integer)fldInfoObject.properties().getProperty("SI_PARENT_FOLDER").getValue()).intValue();
				
					ObjectPrincipalRight prinRight = new ObjectPrincipalRight();
					prinRight.setObjectId(parentFldId);			
					prinRight.setObjectName(path.items[fldIndex]);
					// The folder's SI_PARENT_FOLDER is stored as its single sibling, and only when
					// it is non-zero.
					if( folderParent != 0)
						prinRight.setSibling(new Object[]{new Integer(folderParent)} );
			
					SecurityRight requestedRight = null;
					if(rightMode == RepoProxyConstants.RightMode.EFFECTIVE_RIGHT)
					{
						ISecurityRight inRight = getInheritedRight(objPrincipals, secInfo, principalId, theRight);
						// Unlike getGroupInheritance, the inherited right is recorded only when
						// the requested right is granted. A request that is not granted always
						// records a denied entry built from the request.
						if(inRight != null && theRight.isGranted() == true)
						{
							requestedRight = new SecurityRight(inRight);
							prinRight.setEffectiveRight(requestedRight);
						}
						else if (theRight.isGranted() != true)
						{
							requestedRight= new SecurityRight(false, theRight.getDescription(), false, true, theRight.getID());
							prinRight.setEffectiveRight(requestedRight);
						}
					}
					else
					{
						IObjectPrincipal objPrincipal = secInfo.getAnyPrincipal(principalId);
					
						com.crystaldecisions.sdk.occa.infostore.ISecurityRights explicitRights = objPrincipal.getRights();
						if(explicitRights != null)
						{	
							ISecurityRight expRight = explicitRights.get(theRight.getID());
							if(expRight != null)
							{
								requestedRight = new SecurityRight(expRight);
								prinRight.setExplicitRight(requestedRight);
							}
						}
					}
				
					folder.add(prinRight);
					objPrincipals = null;
					secInfo = null;
				}
			}
			return folder;
		}
		catch (SDKException e)
		{
				throw new RepoAccessException(e,
					"SessionFacade::getRightsInheritance",
					RepoAccessErrors.SecurityInfoError);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			throw new RepoAccessException(RepoAccessErrors.SecurityInfoError,
				"SessionFacade::getRightsInheritance",
				e.toString());
		}
	}

	/**
	 * If the principal is listed on the object, its explicit entry for the right, when there is
	 * one, replaces the inherited entry. If it is not listed, the principal from getAnyPrincipal
	 * is used: its inherited set when it is marked inherited, otherwise its own set, with no
	 * explicit override. It returns null when neither set holds the right.
	 */
	private ISecurityRight getInheritedRight(IObjectPrincipals objPrincipals, ISecurityInfo secInfo,
		int principalId, SecurityRight theRight) throws SDKException
	{
		IObjectPrincipal objPrincipal = objPrincipals.get(principalId);
		com.crystaldecisions.sdk.occa.infostore.ISecurityRights inheritedRights = null; 
		com.crystaldecisions.sdk.occa.infostore.ISecurityRights explicitRights = null; 
		ISecurityRight expRight = null;
		
		if(objPrincipal == null)
		{ 
			objPrincipal = secInfo.getAnyPrincipal(principalId);
			if (objPrincipal.isInherited())
			{
				inheritedRights = objPrincipal.getInheritedRights();
			}
			else
			{
				inheritedRights = objPrincipal.getRights();
			}
		}
		else
		{	
			inheritedRights = objPrincipal.getInheritedRights();
			explicitRights = objPrincipal.getRights();
		}
			
		ISecurityRight inRight = null ;
		boolean rightStatus = false;
									
		if (inheritedRights != null && inheritedRights.size() > 0)
		{			
			inRight = inheritedRights.get(theRight.getID());
			if(inRight != null)
				rightStatus = inRight.isGranted();
		}
			
		if (explicitRights != null && explicitRights.size() > 0)
		{
			expRight = explicitRights.get(theRight.getID());
			if(expRight != null)
			{
				rightStatus = expRight.isGranted();
				inRight = expRight;
			}
			// The granted flag is written into the returned SDK right object itself. For example,
			// inherited granted with an explicit denial returns the explicit entry with granted
			// false.
			if (inRight != null)
				inRight.setGranted(rightStatus);
		}
			
		return inRight ;
	}
	
	/**
	 * Prefix search on user names: the pattern "ann" becomes LIKE 'ann%'. It is limited to users
	 * that selectUsingProperty links to groupId through SI_GROUP_MEMBERS, and ordered by name.
	 */
	public List searchUsers(String token, String searchPattern, int groupId) throws Exception
		{
		InternalSessionInfo info = _sessionRegistry.get(token);
		Query query = new Query(info.getInfoStore());
		query.append(" SELECT SI_ID, SI_NAME from CI_SYSTEMOBJECTS");
		query.append(" WHERE SI_KIND = 'User'");
		query.append(" AND SI_NAME LIKE '" + escapeQuotes(searchPattern) + "%'");
		query.append(" AND selectUsingProperty(" + groupId + ", SI_GROUP_MEMBERS, SI_ID)");
		query.append(" ORDER BY SI_NAME");
		IInfoObjects iObjs = query.execute();
		List userList = new ArrayList();
		for (java.util.Iterator iter = iObjs.iterator(); iter.hasNext();)
			{
			IInfoObject obj = (IInfoObject)iter.next();
			IUser user = (IUser)obj;
			userList.add(user);
			}
		return userList;
		}

	public int getObjectIdFromCuid(String token, String cuid, int objType)
		throws RepoAccessException
		{
		try
			{
			InternalSessionInfo info = _sessionRegistry.get(token);
			Query query = new Query(info.getInfoStore());
			// A null lookup result throws NullPointerException on getID, which is reported as
			// RepositoryError.
			IInfoObject iObj = query.getObjectByCuid(cuid, objType);
			return iObj.getID();
			}
		catch (RepoAccessException e)
			{
			throw e;
			}
		catch (SDKException e)
			{
			throw new RepoAccessException(e,
				"SessionFacade::getObjectIdFromCuid",
				RepoAccessErrors.RepositoryError);
			}
		catch (Throwable e)
			{
			throw new RepoAccessException(RepoAccessErrors.RepositoryError,
				"SessionFacade::getObjectIdFromCuid",
				e.toString());
			}
		}

	public IInfoObject getInfoObject(String token, ObjectIdentifier objId, int objType)
		throws RepoAccessException
		{
		try
			{
			InternalSessionInfo info = _sessionRegistry.get(token);
			Query query = new Query(info.getInfoStore());
			// Returns whatever Query.getObjectById yields. getObjectSecurityLevel relies on this
			// method and checks the result for null.
			return query.getObjectById(objId, objType);
			}
		catch (RepoAccessException e)
			{
			throw e;
			}
		catch (SDKException e)
			{
			throw new RepoAccessException(e,
				"SessionFacade::getInfoObject",
				RepoAccessErrors.RepositoryError);
			}
		catch (Throwable e)
			{
			throw new RepoAccessException(RepoAccessErrors.RepositoryError,
				"SessionFacade::getInfoObject",
				e.toString());
			}
		}

	public boolean deleteObject(String token, int objId, int objType)
		throws Exception
	{
		return deleteObject(token, new ObjectIdentifier(objId), objType);
	}

	/**
	 * ObjectDeleter needs init before commit. The method returns true only after the commit
	 * succeeds; every failure throws instead of returning false.
	 */
	public boolean deleteObject(String token, ObjectIdentifier objId, int objType)
		throws Exception
		{
		try
			{
			InternalSessionInfo info = _sessionRegistry.get(token);

			ObjectDeleter deleter = new ObjectDeleter(info.getInfoStore());
			deleter.init(objId, objType);
			deleter.commit();
			return true;
			}

		catch (RepoAccessException e)
			{
			throw e;
			}
		catch (SDKException e)
			{
			throw new RepoAccessException(e,
				"SessionFacade::deleteObject",
				RepoAccessErrors.RepositoryError);
			}
		catch (Throwable e)
			{
			throw new RepoAccessException(RepoAccessErrors.RepositoryError,
				"SessionFacade::deleteObject",
				e.toString());
			}
		}

	public Application getApplicationInfo(String token, ApplicationSpec appSpec)
		throws Exception
		{
		try
			{
			// Finds the one application object under appSpec.parentId whose ProgID matches the
			// prefixed name, then fills an Application with identity, rights, licences and the
			// extra properties asked for. Zero or several matches fail as RepositoryError.
			InternalSessionInfo info = _sessionRegistry.get(token);
			Query query = new Query(info.getInfoStore());
			query.append("SELECT * FROM CI_APPOBJECTS WHERE ");
			// A parentId of -1 is replaced by the root application folder id inside the caller's
			// ApplicationSpec, so the change persists after the call.
			if(appSpec.parentId == -1)
				appSpec.parentId = RepoProxyConstants.APPLICATION_ROOT_FOLDER_ID;
			query.append(" SI_PARENTID = ");
			query.append(Integer.toString(appSpec.parentId));
			query.append(" AND");
			query.append(" SI_PROGID LIKE '");
			query.append("CrystalEnterprise." + escapeQuotes(appSpec.appName));
			query.append("'");
			IInfoObjects iObjs = query.execute();
			if(iObjs == null)
				throw new Exception("Application ISInfoObject has not been found");
			if(iObjs.size() != 1)
				throw new Exception("Application ISInfoObject has not been found");

			IInfoObject iObj = (IInfoObject)iObjs.get(0);

			Application app = IResourceFactory.instance().createApplication(info.negociatedVersion());

			app.id = iObj.getID();
			app.name = iObj.getTitle();
			app.description = iObj.getDescription();
			app.cuid = iObj.getCUID();
			app.repoObjectType = Query.getIntValue(iObj, "SI_OBTYPE");
			Query.extractRights(info.getUserId(), iObj, app.rights.items);
			app.rights.setObjectId(app.id);
			app.rights.setRepoObjectType(app.repoObjectType);
			// With withACL, a missing View right is an error rather than a false flag. Without it,
			// the rights are returned whatever they contain.
			if(appSpec.withACL && !app.rights.isSystemRightGranted(RepoProxyConstants.SecurityID.SEC_ID_ViewRight))
				throw new Exception("no " + "View" + " right on the Application for the current user");
			app.hasLicenses = SessionHelper.checkLicenses(info, appSpec.licenseProperty);
			java.util.Iterator iter = appSpec.extraProperties.iterator();
			while(iter.hasNext())
				{
				String propName = (String)iter.next();
				IProperty prop = iObj.properties().getProperty(propName);
				if(prop == null)
					continue;
				Object val = prop.getValue();
				ObjectPropertyValue propVal = IResourceFactory.instance().
					createObjectPropertyValue(info.negociatedVersion());
				// Only Boolean, Integer and String values are copied. Missing properties and
				// values of any other type are skipped without error.
				if(val instanceof Boolean)
					propVal.setValue(((Boolean)val).booleanValue());
				else if(val instanceof Integer)
					propVal.setValue(((Integer)val).intValue());
				else if(val instanceof String)
					propVal.setValue((String)val);
				else
					continue;
				app.extraProperties.items.put(propName, propVal);
				}
			return app;
			}
		catch (RepoAccessException e)
			{
			throw e;
			}
		catch (SDKException e)
			{
			throw new RepoAccessException(e,
				"SessionFacade::getApplicationInfo",
				RepoAccessErrors.RepositoryError);
			}
		catch (Throwable e)
			{
			throw new RepoAccessException(RepoAccessErrors.RepositoryError,
				"SessionFacade::getApplicationInfo",
				e.toString());
			}
		}

	/**
	 * An inner class, so it must be created through a facade instance, as in facade.new
	 * ObjectDesc(id, type). The constructor always overwrites the field defaults.
	 */
	public class ObjectDesc
		{
		public ObjectIdentifier id = null;
		public int objType = 3;
		
		public ObjectDesc(ObjectIdentifier oid, int type)
			{
			id = oid;
			objType = type;
			}
		}
	
	/**
	 * Pairs the source and destination principal that share one id, for duplicateRights. Either
	 * side stays null when that object has no such principal.
	 */
	private class InternalPrincipals
		{
		IObjectPrincipal objPrincipal1 = null;
		IObjectPrincipal objPrincipal2 = null;
		}
	
	/* Duplicates the rights and adds the principals to the second object if they do not exist */
	public void duplicateRightsAndPrincipals(String token, ObjectDesc objDesc1,
		ObjectDesc objDesc2, AbstractSecIdConverter converter)
		throws Exception
		{
		// Resolving the token and creating the Query happen before the try, so those failures are
		// not wrapped. All later steps end in RepoAccessException with SecurityInfoError.
		InternalSessionInfo info = _sessionRegistry.get(token);
		Query query = new Query(info.getInfoStore());

		IInfoObject obj1 = null;
		ISecurityInfo secInfo1 = null;
		ISecurityInfo secInfo2 = null;
		java.util.Iterator iter1 = null;
		InfoObjectHolder objHolder2 = null;
		InfoObjectsHolder objsHolder2 = null;
		// The destination ids are captured before any additions, so the membership test below
		// checks only the principals the destination already had.
		java.util.Vector principals2 = new java.util.Vector();

		try
			{
			obj1 = query.getObjectById(objDesc1.id, objDesc1.objType);
			secInfo1 = obj1.getSecurityInfo();
			
			iter1 = secInfo1.getObjectPrincipals().iterator();
			
			objHolder2 = new InfoObjectHolder();
			objsHolder2 = new InfoObjectsHolder();
			// The holder form is used because the commit below needs the collection that holds the
			// destination object, which objsHolder2.value provides.
			query.getObjectById(objDesc2.id, objDesc2.objType, objHolder2, objsHolder2);
			secInfo2 = objHolder2.value.getSecurityInfo();

			java.util.Iterator iter2 = secInfo2.getObjectPrincipals().iterator();
			while(iter2.hasNext())
				principals2.add(new Integer(((IObjectPrincipal)iter2.next()).getID()));

			IObjectPrincipals p2 = secInfo2.getObjectPrincipals();
			while(iter1.hasNext())
				{
				IObjectPrincipal p = (IObjectPrincipal)iter1.next();
				//verify if the principal is not already granted on the dataprovider (the rights will be added later)
				if(principals2.contains(new Integer(p.getID())) == false)//add it to the list of the principals
					p2.add(p.getID());

				// Inherited source principals are still added to the destination just above. Only
				// their role and rights are not copied.
				if(p.isInherited())//don't duplicate the rights of inherited groups
					continue;
				
				// Copies the source role onto the destination principal before its explicit rights
				// are copied.
				if(p2.get(p.getID())!=null)//this should always be the case... (we just added the principal previously)
					p2.get(p.getID()).setRole(p.getRole());
				
				ISecurityRights secRights1 = null;
				
				// A principal with null explicit rights has none to copy; the others are still
				// processed and committed below.
				secRights1 = p.getRights();
				if (secRights1 == null)
					continue;
				// Add the missing rights on the duplicated object.
				// Do not remove rights in case they have been granted by other objects.
				ISecurityRights secRights2 = p2.get(p.getID()).getRights();
				java.util.Iterator secIter = secRights1.iterator();
				while(secIter.hasNext())
					{
					ISecurityRight secRight = (ISecurityRight)secIter.next();
					// The converter decides how each source right is applied to the destination
					// rights. Nothing is removed from the destination, so rights it already held
					// stay in place.
					converter.apply(secRight, secRights2);
					}
				}
			// One commit saves every principal, role and right change at once. If any step before
			// it throws, nothing is committed.
			info.getInfoStore().commit(objsHolder2.value);
			}
		catch (RepoAccessException e)
			{
			throw e;
			}
		catch (SDKException e)
			{
			throw new RepoAccessException(e,
				"SessionFacade::duplicateRights",
				RepoAccessErrors.SecurityInfoError);
			}
		catch (Throwable e)
			{
			throw new RepoAccessException(RepoAccessErrors.SecurityInfoError,
				"SessionFacade::duplicateRights",
				e.toString());
			}
		finally
			{
			objsHolder2 = null;
			principals2 = null;
			secInfo1 = null;
			secInfo2 = null;
			obj1 = null;
			iter1 = null;
			query = null;
			}
		}

	/* Duplicates the rights and adds the principals to the destination object if they do not exist */
	public void duplicateRightsAndPrincipals(String srcToken, String destToken, 
		ObjectDesc srcObjDesc, ObjectDesc destObjDesc, AbstractSecIdConverter converter)
		throws Exception
		{
		// Follows the same steps as the single-session overload, but reads the source through the
		// srcToken session and writes and commits through the destToken session. Principal ids are
		// copied as numbers, with no translation between the two sessions.
		InternalSessionInfo srcInfo = _sessionRegistry.get(srcToken);
		InternalSessionInfo destInfo = _sessionRegistry.get(destToken);
		Query srcQuery = new Query(srcInfo.getInfoStore());
		Query destQuery = new Query(destInfo.getInfoStore());

		IInfoObject obj1 = null;
		ISecurityInfo secInfo1 = null;
		ISecurityInfo secInfo2 = null;
		java.util.Iterator iter1 = null;
		InfoObjectHolder objHolder2 = null;
		InfoObjectsHolder objsHolder2 = null;
		java.util.Vector principals2 = new java.util.Vector();

		try
			{
			obj1 = srcQuery.getObjectById(srcObjDesc.id, srcObjDesc.objType);
			secInfo1 = obj1.getSecurityInfo();
			iter1 = secInfo1.getObjectPrincipals().iterator();
			objHolder2 = new InfoObjectHolder();
			objsHolder2 = new InfoObjectsHolder();
			destQuery.getObjectById(destObjDesc.id, destObjDesc.objType, objHolder2, objsHolder2);
			secInfo2 = objHolder2.value.getSecurityInfo();

			java.util.Iterator iter2 = secInfo2.getObjectPrincipals().iterator();
			while(iter2.hasNext())
				principals2.add(new Integer(((IObjectPrincipal)iter2.next()).getID()));

			IObjectPrincipals p2 = secInfo2.getObjectPrincipals();
			while(iter1.hasNext())
				{
				IObjectPrincipal p = (IObjectPrincipal)iter1.next();
				//verify if the principal is not already granted on the dataprovider (the rights will be added later)
				if(principals2.contains(new Integer(p.getID())) == false)//add it to the list of the principals
					p2.add(p.getID());

				if(p.isInherited())//don't duplicate the rights of inherited groups
					continue;
				
				if(p2.get(p.getID())!=null)//this should always be the case... (we just added the principal previously)
					p2.get(p.getID()).setRole(p.getRole());

				//try to get the rights from the security info object
				ISecurityRights secRights1 = null;
				// As in the single-session overload, a principal with null rights is skipped.
				secRights1 = p.getRights();
				if (secRights1 == null)
					continue;
				// Add the missing rights on the duplicated object.
				// Do not remove rights in case they have been granted by other objects.
				ISecurityRights secRights2 = p2.get(p.getID()).getRights();
				java.util.Iterator secIter = secRights1.iterator();
				while(secIter.hasNext())
					{
					ISecurityRight secRight = (ISecurityRight)secIter.next();
					converter.apply(secRight, secRights2);
					}
				}
			destInfo.getInfoStore().commit(objsHolder2.value);
			}
		catch (RepoAccessException e)
			{
			throw e;
			}
		catch (SDKException e)
			{
			throw new RepoAccessException(e,
				"SessionFacade::duplicateRights",
				RepoAccessErrors.SecurityInfoError);
			}
		catch (Throwable e)
			{
			throw new RepoAccessException(RepoAccessErrors.SecurityInfoError,
				"SessionFacade::duplicateRights",
				e.toString());
			}
		finally
			{
			objsHolder2 = null;
			principals2 = null;
			secInfo1 = null;
			secInfo2 = null;
			obj1 = null;
			iter1 = null;
			srcQuery = null;
			destQuery = null;
			}
		}

	public void duplicateRights(String token, ObjectDesc objDesc1,
		ObjectDesc objDesc2, AbstractSecIdConverter converter)
		throws Exception
		{
		try
			{
			// Copies rights only between principals present on both objects. Unlike
			// duplicateRightsAndPrincipals, it adds no principals and copies no roles.
			InternalSessionInfo info = _sessionRegistry.get(token);
			Query query = new Query(info.getInfoStore());
			java.util.HashMap principals = new java.util.HashMap();

			IInfoObject obj1 = query.getObjectById(objDesc1.id, objDesc1.objType);
			ISecurityInfo secInfo1 = obj1.getSecurityInfo();
			java.util.Iterator iter1 = secInfo1.getObjectPrincipals().iterator();
			while(iter1.hasNext())
				{
				IObjectPrincipal p = (IObjectPrincipal)iter1.next();
				InternalPrincipals ip = new InternalPrincipals();
				ip.objPrincipal1 = p;
				
				principals.put(new Integer(p.getID()), ip);
				}

			InfoObjectHolder objHolder2 = new InfoObjectHolder();
			InfoObjectsHolder objsHolder2 = new InfoObjectsHolder();
			query.getObjectById(objDesc2.id, objDesc2.objType, objHolder2, objsHolder2);
			ISecurityInfo secInfo2 = objHolder2.value.getSecurityInfo();
			
			java.util.Iterator iter2 = secInfo2.getObjectPrincipals().iterator();
			while(iter2.hasNext())
				{
				IObjectPrincipal p = (IObjectPrincipal)iter2.next();
				
				InternalPrincipals ip = null;
				//check if the principal is valid
				Object obj = principals.get(new Integer(p.getID()));
				if(obj==null)
					continue;
				ip = (InternalPrincipals)obj;
				ip.objPrincipal2= p;
				}
				
			java.util.Iterator iter = principals.entrySet().iterator();
			while(iter.hasNext())
				{
				java.util.Map.Entry entry = (java.util.Map.Entry)iter.next();
				InternalPrincipals ip = (InternalPrincipals)entry.getValue();
				if(ip.objPrincipal1==null)
					continue;
				// Source principals that the destination lacks are skipped, as are inherited ones
				// and those with no explicit rights on either side.
				if(ip.objPrincipal2==null)
					continue;
				
				ISecurityRights secRights1 = null;
				if(ip.objPrincipal1.isInherited())//don't duplicate the rights of inherited groups
					continue;
				secRights1 = ip.objPrincipal1.getRights();
				// Null source rights leave nothing to copy for this principal.
				if (secRights1 == null)
					continue;

				ISecurityRights secRights2 = ip.objPrincipal2.getRights();
				if (secRights2 == null)
					continue;
				java.util.Iterator secIter = secRights1.iterator();
				while(secIter.hasNext())
					{
					ISecurityRight secRight = (ISecurityRight)secIter.next();
					converter.apply(secRight, secRights2);
					}
				}
			
			// Every pair's changes are committed together through the destination's holding
			// collection.
			info.getInfoStore().commit(objsHolder2.value);
			}
		catch (RepoAccessException e)
			{
			throw e;
			}
		catch (SDKException e)
			{
			throw new RepoAccessException(e,
				"SessionFacade::duplicateRights",
				RepoAccessErrors.SecurityInfoError);
			}
		catch (Throwable e)
			{
			throw new RepoAccessException(RepoAccessErrors.SecurityInfoError,
				"SessionFacade::duplicateRights",
				e.toString());
			}
		}


//AUDIT FEATURE
	public int[] checkAuditServiceEnabled(String token)
		throws Exception
		{
		// Rebuilds an SDK session from the stored logon token to reach the audit proxy service.
		// With the service, it names the application's CUID as event source and returns the
		// supported event type ids. Without the service, it reads SI_SUPPORTED_AUDIT_EVENTS of the
		// application object found by CUID.
		try
		{
			InternalSessionInfo info = _sessionRegistry.get(token);
			VersionInitializer versionInitializer = new VersionInitializer(info.sessionInfo().marshallingVersion());
			IEnterpriseSession session = null;
			
			String serializedSession = info.sessionInfo().logonToken();
			session = _sessionMgr.getSession(serializedSession);
			if (session == null)
				throw new Exception("Application getSession() has not been found");
			
			
			String appObjCuid = info.sessionInfo().appObjCuid();
			String appObjName = info.sessionInfo().appObjName();

			IClientSideAuditing auditAdmin = (IClientSideAuditing) session.getService("","AuditProxyService");

			if (auditAdmin == null)
			{
				LOGGER.error("Can't get audit admin object. Querying the CMS directly");
				Query query = new Query(info.getInfoStore());
				query.append("SELECT SI_ID, SI_NAME, SI_CUID, SI_PARENTID, SI_KIND, SI_PROGID, SI_SUPPORTED_AUDIT_EVENTS FROM CI_APPOBJECTS ");
				query.append(" WHERE SI_CUID = '");
				query.append(escapeQuotes(appObjCuid));
				query.append("'");
				IInfoObjects iObjs = query.execute();
				if (iObjs == null)
					throw new Exception("Application ISInfoObject has not been found");
				// The fallback path needs at least one application object with that CUID and uses
				// the first.
				if(iObjs.size() == 0)
					throw new Exception("Application IInfoObject has not been found");

				IInfoObject iAuditObj = (IInfoObject)iObjs.get(0);
				LongCollectionExtractor extractorSUPPORTED_AUDIT_EVENTS =
					new LongCollectionExtractor(iAuditObj, "SI_SUPPORTED_AUDIT_EVENTS");
				return extractorSUPPORTED_AUDIT_EVENTS.get();
			}

			if (appObjCuid.length() != 0)
			{
				LOGGER.info("Application: " + appObjName + " [" + appObjCuid+"]");
				auditAdmin.setAuditEventSourceCUID(appObjCuid);
			}

			//The methods found on this interface are generally specific to the listed event
			//source and can only be used to modify specific event type settings for the
			//listed event source.
			Set supportedEventIds = auditAdmin.getSupportedEventTypeIDs();
			
			// Copies the set into an int array in the set's iteration order. Each element is
			// unboxed from Integer.
			int[] enabledEventIds = new int[supportedEventIds.size()];
			LOGGER.info("There are " + enabledEventIds.length + " events enabled");
			Iterator pEventId = supportedEventIds.iterator();
			
			for (int i = 0; i < enabledEventIds.length; i++)
			{
				enabledEventIds[i] = (Integer)pEventId.next();
			}
			return enabledEventIds;
			
		}
		catch (RepoAccessException e)
			{
			e.printStackTrace();
			throw e;
			}
		catch (SDKException e)
			{
			e.printStackTrace();
			throw new RepoAccessException(e,
				"SessionFacade::checkAuditServiceEnabled",
				RepoAccessErrors.RepositoryError);
			}
		catch (Throwable e)
			{
			e.printStackTrace();
			throw new RepoAccessException(RepoAccessErrors.RepositoryError,
				"SessionFacade::checkAuditServiceEnabled",
				e.toString());
			}
		}
	
	public int[] getEnabledAuditEvents(String token)
	throws Exception
		{
		// Finds the application object by name rather than CUID. It returns that object's
		// SI_SUPPORTED_AUDIT_EVENTS, or an empty array when the audit service is absent or the
		// property is empty.
		try
			{
			InternalSessionInfo info = _sessionRegistry.get(token);
			VersionInitializer versionInitializer = new VersionInitializer(info.sessionInfo().marshallingVersion());
			IEnterpriseSession session = null;
			
			String serializedSession = info.sessionInfo().logonToken();
			session = _sessionMgr.getSession(serializedSession);
			if (session == null)
				throw new Exception("Application getSession() has not been found");
				
			String appObjCuid = info.sessionInfo().appObjCuid();
			String appObjName = info.sessionInfo().appObjName();
			
			Query query = new Query(info.getInfoStore());
			query.append("SELECT SI_ID, SI_NAME, SI_CUID, SI_PARENTID, SI_KIND, SI_PROGID, SI_SUPPORTED_AUDIT_EVENTS FROM CI_APPOBJECTS ");
			query.append(" WHERE SI_NAME = '");
			query.append(escapeQuotes(appObjName));
			query.append("'");
			IInfoObjects iObjs = query.execute();
			if (iObjs == null)
				throw new Exception("Application ISInfoObject has not been found");
			if (iObjs.size() == 0)
				throw new Exception("Application IInfoObject has not been found");

			IInfoObject iAuditObj = (IInfoObject)iObjs.get(0);
			
			String szCUID = iAuditObj.getCUID();
			long ObjID = iAuditObj.getID();
			String szTitle = iAuditObj.getTitle();
			
			IClientSideAuditing auditAdmin = null;			

			//ICrystalEnterpriseSession.getService(AuditProxyService) returns a IAudit object
			//it can be cast to IclientSideAuditing
			
			IAudit audit = (IAudit) session.getService("AuditProxyService");
			// Casting null gives null, so an absent service is caught by the null check below. A
			// service that is not an IClientSideAuditing throws ClassCastException instead, which
			// ends as RepositoryError.
			auditAdmin = (IClientSideAuditing) audit;
			
			if (auditAdmin == null)
			{
				return new int[0];
			}
			

			if (appObjCuid.length() != 0)
			{
				auditAdmin.setAuditEventSourceCUID(appObjCuid);
			}
			
			LongCollectionExtractor extractorSUPPORTED_AUDIT_EVENTS =
				new LongCollectionExtractor(iAuditObj, "SI_SUPPORTED_AUDIT_EVENTS");
			
			int[] supportedEventIDs = extractorSUPPORTED_AUDIT_EVENTS.get();
			
			if (supportedEventIDs.length == 0)
			{
				System.out.println("SUPPORTED_AUDIT_EVENTS is not set for this application.");
				return new int[0];
			}

			return supportedEventIDs;
			
		}
		catch (RepoAccessException e)
			{
			e.printStackTrace();
			throw e;
			}
		catch (SDKException e)
			{
			e.printStackTrace();
			throw new RepoAccessException(e,
				"SessionFacade::getEnabledAuditEvents",
				RepoAccessErrors.RepositoryError);
			}
		catch (Throwable e)
			{
			e.printStackTrace();
			throw new RepoAccessException(RepoAccessErrors.RepositoryError,
				"SessionFacade::getEnabledAuditEvents",
				e.toString());
			}
		}
	
	public boolean sendAuditEvents(String token, int eAuditSourceId, AuditEventList eventList)
		throws Exception
		{
		// Returns false without sending when there is no audit service. Otherwise it builds one
		// event object per enabled event that has an object CUID, sends them all in one call when
		// bSendLog ends true, and returns bSendLog.
		try
			{
			IClientSideAuditing auditAdmin = null;
			boolean bSendLog = true;
			InternalSessionInfo info = _sessionRegistry.get(token);
			VersionInitializer versionInitializer = new VersionInitializer(info.sessionInfo().marshallingVersion());
			IEnterpriseSession session = null;
			
			String serializedSession = info.sessionInfo().logonToken();
			session = _sessionMgr.getSession(serializedSession);
			if (session == null)
				throw new Exception("Application getSession() has not been found");
				
			//ICrystalEnterpriseSession.getService(AuditProxyService) returns a IAudit object
			//it can be cast to IclientSideAuditing
			
			auditAdmin =(IClientSideAuditing) session.getService("","AuditProxyService");
			if(auditAdmin == null)
			{
				LOGGER.error("Application AuditProxyService has not been found.");
				return false;
			}
			String appObjCuid = info.sessionInfo().appObjCuid();
			String appObjName = info.sessionInfo().appObjName();
			
			String userCuid = info.getUserInfo().getUserCUID();
			String sessionCuid = info._session.getSessionCUID();
						
			// get szCUID & ObjID from ISInfoObject.
			Query query = new Query(info.getInfoStore());
			query.append("SELECT SI_ID, SI_NAME, SI_CUID, SI_PARENTID, SI_KIND, SI_PROGID, SI_SUPPORTED_AUDIT_EVENTS FROM CI_APPOBJECTS ");
			query.append(" WHERE SI_NAME = '");
			query.append(escapeQuotes(appObjName));
			query.append("'");
			IInfoObjects iObjs = query.execute();
			if (iObjs == null)
				throw new Exception("Application ISInfoObject has not been found");
			if (iObjs.size() == 0)
				throw new Exception("Application IInfoObject has not been found");

			// The application object's CUID is the default object CUID for events that carry
			// neither an id nor a CUID.
			IInfoObject iAuditObj = (IInfoObject)iObjs.get(0);
			String objCuid = iAuditObj.getCUID();
			int ObjID = iAuditObj.getID();
			String szTitle = iAuditObj.getTitle();
			
			info.getUserId();

			if(appObjCuid.length() != 0)
			{
				auditAdmin.setAuditEventSourceCUID(appObjCuid);
			}
			else
			{
				LOGGER.warn("No application CUID");
			}

			IAudit audit = (IAudit) auditAdmin;

			IEventObjects eventObjects = audit.createEventObjects();
			bSendLog=false;
			java.util.Iterator iter = eventList.collection.iterator();
			while(iter.hasNext())
				{
				AuditEvent oneEvent = (AuditEvent)iter.next();
				
				// Events whose type is not enabled on the service are skipped entirely, including
				// their details.
				if(!auditAdmin.isEventTypeIDEnabled(oneEvent.auditId))
				{
					continue;
				}
				
				// An event with a positive objId or a non-empty objCuid replaces the current CUID,
				// and the replacement also holds for the events after it. Only the CUID is sent,
				// so an event with an objId but an empty objCuid leaves no CUID, and the check
				// below skips it.
				if(oneEvent.objId > 0 || oneEvent.objCuid.length() > 0)
					{
					ObjID = oneEvent.objId;
					objCuid = oneEvent.objCuid;
					}
				
				int errorCode = oneEvent.auditStatus;
				//Add a new event object
				IEventObject eventObject = null;
				if (objCuid.length() > 0)
				{
					// The timestamp is taken when the event is added, not supplied by the caller.
					// Duration, user CUID, session CUID and status come from the event and the
					// session.
					eventObject = eventObjects.add(oneEvent.auditId, sessionCuid, objCuid, System.currentTimeMillis(),oneEvent.duration, userCuid, errorCode);
				}
				
				if(eventObject != null)
					{
						// bSendLog ends as the outcome of the last event object handled: true
						// after an add with no details or whose final detail add succeeded, false
						// if that final detail add returned null.
						bSendLog = true;
						IEventDetails eventDetails = eventObject.getEventDetails();
						if (eventDetails != null)
						{
							java.util.Iterator iter_Detail = oneEvent.auditDetails.iterator();
							while(iter_Detail.hasNext())
							{
							AuditDetail oneDetail = (AuditDetail)iter_Detail.next();
							
							IEventDetail eventDetail = eventDetails.add(oneDetail.eTypeId, oneDetail.sValue, oneDetail.eBunchId);
							
							if (eventDetail == null) bSendLog = false;
							else bSendLog = true;
							}
						}
					}
				else System.out.println("Failed to eventObjects.add() interface (IEventObject), errorCode=" + errorCode);
				}

			// All collected event objects go to the service in a single event call, and only when
			// bSendLog is true.
			if (bSendLog)
				audit.event(eventObjects);
			
			return bSendLog;
			}
		catch (RepoAccessException e)
			{
			e.printStackTrace();
			throw e;
			}
		catch (SDKException e)
			{
			e.printStackTrace();
			throw new RepoAccessException(e,
				"SessionFacade::sendAuditEvents",
				RepoAccessErrors.RepositoryError);
			}
		catch (Throwable e)
			{
			e.printStackTrace();
			throw new RepoAccessException(RepoAccessErrors.RepositoryError,
				"SessionFacade::sendAuditEvents",
				e.toString());
			}
		}
	
	public com.bo.repo_proxy.serialization.ObjectSecurityLevel getObjectSecurityLevel(String logonToken, int principalId, ObjectIdentifier objId, int objType)
			throws com.bo.repo_proxy.RepoAccessException
			{
	
				// Resolves the session through the proxy rather than this facade's registry,
				// rebuilds the SDK session and reaches its internal rights-admin interface. It
				// then checks limit 1555 for principalId on the object. A null object returns the
				// security level object with nothing set.
				try
				{
					InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);	
					String serializedSession = info.sessionInfo().logonToken();
					IEnterpriseSession session = _sessionMgr.getSession(serializedSession);
					com.crystaldecisions.sdk.framework.internal.IEnterpriseSessionSecurity internalSecurity = (com.crystaldecisions.sdk.framework.internal.IEnterpriseSessionSecurity)session;
					com.crystaldecisions.sdk.occa.security.internal.ISecuritySession securitySession = internalSecurity.getSecuritySession();
					com.crystaldecisions.sdk.occa.security.ISecRightsAdmin adminRightsEx = securitySession.getRightsAdminEx();
					
					com.bo.repo_proxy.serialization.ObjectSecurityLevel osl = IResourceFactory.instance().createObjectSecurityLevel(info.negociatedVersion());
					
					// getInfoObject resolves the token again. There is no RepoAccessException
					// branch here, so an error it raises is wrapped again with its text as
					// RepositoryError.
					IInfoObject object = getInfoObject(logonToken, objId, objType);

					if(object == null)
						return osl;

					ISecurityResult secResult = adminRightsEx.checkLimit(1555, "", principalId, object.getID());
																			
					osl.setObjId(object.getID());
					osl.setObjType(Query.getIntValue(object.properties(), "SI_OBTYPE"));

  			    	// status 0 means the limit has been checked successfully
  			    	if(0 == secResult.getStatus())
					{
						// Only a status of 0 stores the maximum value as the security level. Any
						// other status returns the object with id and type set but no level.
						ILimitResult limit = (ILimitResult) secResult.getResult();
						osl.setSecurityLevel(limit.getMaxValue());
					}
					
					return osl;
				}
				catch(SDKException e)
				{
					LOGGER.error(e);
					throw new RepoAccessException(RepoAccessErrors.SecurityInfoError, "SessionFacade::getObjectSecurityLevel", e.toString());	
				}
				catch(java.lang.Throwable e)
				{
					LOGGER.error(e);
					throw new RepoAccessException(RepoAccessErrors.RepositoryError, "SessionFacade::getObjectSecurityLevel", e.toString());
				}
	
			}
	
	public com.bo.repo_proxy.serialization.ObjectSecurityLevel getObjectSecurityLevel(String logonToken, ObjectIdentifier objId, int objType)
			throws com.bo.repo_proxy.RepoAccessException
			{
				try
				{
					// Runs the same limit check as the overload above, but through the session's
					// own rights interface with no principal id, so the answer concerns the
					// session user.
					InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
					
					String serializedSession = info.sessionInfo().logonToken();
					IEnterpriseSession session = _sessionMgr.getSession(serializedSession);
										
					com.crystaldecisions.sdk.framework.internal.IEnterpriseSessionSecurity internalSecurity = (com.crystaldecisions.sdk.framework.internal.IEnterpriseSessionSecurity)session;
					com.crystaldecisions.sdk.occa.security.internal.ISecuritySession securitySession = internalSecurity.getSecuritySession();
					com.crystaldecisions.sdk.occa.security.ISecRights secRights = securitySession.getRightsEx();
					
					com.bo.repo_proxy.serialization.ObjectSecurityLevel osl = IResourceFactory.instance().createObjectSecurityLevel(info.negociatedVersion());
					
					IInfoObject object = getInfoObject(logonToken, objId, objType);

					if(object == null)
					{					
						return osl;
					}

					ISecurityResult secResult = secRights.checkLimit(1555, "", object.getID());
						
					osl.setObjId(object.getID());
					osl.setObjType(Query.getIntValue(object.properties(), "SI_OBTYPE"));
					
  			    	// status 0 means the limit has been checked successfully
  			    	if(0 == secResult.getStatus())
					{
						ILimitResult limit = (ILimitResult) secResult.getResult();
						osl.setSecurityLevel(limit.getMaxValue());
					}
					
					return osl;
				}
				catch(SDKException e)
				{
					LOGGER.error(e);
					throw new RepoAccessException(RepoAccessErrors.SecurityInfoError, "SessionFacade::getObjectSecurityLevel", e.toString());	
				}
				catch(java.lang.Throwable e)
				{
					LOGGER.error(e);
					throw new RepoAccessException(RepoAccessErrors.RepositoryError, "SessionFacade::getObjectSecurityLevel", e.toString());
				}
	
			}
	
	public com.bo.repo_proxy.serialization.MapStringString getCustomMappedAttributesByUser(String logonToken)
			throws com.bo.repo_proxy.RepoAccessException
			{
				try
				{
					// Returns the current user's custom mapped attributes as name-to-value pairs.
					// The map is empty when no single user row matches or the user has none.
					// Failures are logged and wrapped: SDK errors as SecurityInfoError, others as
					// RepositoryError.
					InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
					
					com.bo.repo_proxy.serialization.MapStringString result = IResourceFactory.instance().createMapStringString(info.negociatedVersion());

					Query query = new Query(info.getInfoStore());
					
					query.append("SELECT TOP 1 SI_ID, SI_CUSTOM_MAPPED_ATTRIBUTES FROM CI_SYSTEMOBJECTS WHERE SI_ID = ");
					query.append(Integer.toString(info.getUserId()));
					query.append(" AND SI_KIND='User'");
					IInfoObjects iObjs = query.execute();
					
					// TOP 1 and the SI_ID filter give at most one row. Any other count leaves the
					// map empty.
					if(iObjs.size() == 1)
					{
						IUser user = (IUser)iObjs.get(0);
						
						if(user.hasCustomMappedAttributes()) 
						{
							IMappedAttributes cmAttributes = user.getCustomMappedAttributes();
						
							Set<String> attributeNames = cmAttributes.getAttributeNames();
						
							for(String an : attributeNames)
							{
								result.items.put(an, cmAttributes.getAttribute(an));							
							}
						}
					}		
					
					return result;
				}
				catch(SDKException e)
				{
					LOGGER.error(e);
					throw new RepoAccessException(RepoAccessErrors.SecurityInfoError, "SessionFacade::getCustomMappedAttributesByUser", e.toString());	
				}
				catch(java.lang.Throwable e)
				{
					LOGGER.error(e);
					throw new RepoAccessException(RepoAccessErrors.RepositoryError, "SessionFacade::getCustomMappedAttributesByUser", e.toString());
				}
		
			}
	
	public com.bo.repo_proxy.serialization.CustomMappedAttributeList getCustomMappedAttributes(String logonToken)
			throws com.bo.repo_proxy.RepoAccessException
			{			
				try
				{
					// Lists the attribute definitions held by the CustomMappedAttribute system
					// object, each with name, friendly name and sources. The list is empty unless
					// exactly one such object exists.
					InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
									
					com.bo.repo_proxy.serialization.CustomMappedAttributeList result = IResourceFactory.instance().createCustomMappedAttributeList(info.negociatedVersion());
					
					Query query = new Query(info.getInfoStore());
					
					query.append("SELECT SI_ID, SI_ATTRIBUTES FROM CI_SYSTEMOBJECTS WHERE SI_KIND='CustomMappedAttribute'");
					
					IInfoObjects iObjs = query.execute();
					
					if(iObjs.size() == 1)
					{
						ICustomMappedAttribute cma = (ICustomMappedAttribute)iObjs.get(0);
						
						IAttributes attrs = cma.getAttributes();
						
						Iterator<IAttribute> i = attrs.iterator();
						while(i.hasNext())
						{
							IAttribute att = i.next();
							
							// Null entries from the attribute iterator are skipped rather than
							// added as empty attributes.
							if(att != null)
							{
								CustomMappedAttribute attribute = IResourceFactory.instance().createCustomMappedAttribute(info.negociatedVersion());
								attribute.setName(att.getName());
								attribute.setFriendlyName(att.getFriendlyName());
								attribute.setSources(att.getSources());
								
								result.add(attribute);
							}
							
						}
						
						
					}
					
					return result;
				}
				catch(SDKException e)
				{
					LOGGER.error(e);
					throw new RepoAccessException(RepoAccessErrors.SecurityInfoError, "SessionFacade::getCustomMappedAttributes", e.toString());	
				}
				catch(java.lang.Throwable e)
				{
					LOGGER.error(e);
					throw new RepoAccessException(RepoAccessErrors.RepositoryError, "SessionFacade::getCustomMappedAttributes", e.toString());
				}				
				
			}
}
