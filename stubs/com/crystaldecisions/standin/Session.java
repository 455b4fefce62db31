// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.crystaldecisions.standin;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.EnterpriseVersion;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.framework.internal.IEnterpriseSessionSecurity;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;
import com.crystaldecisions.sdk.occa.security.ILimitResult;
import com.crystaldecisions.sdk.occa.security.ILogonTokenMgr;
import com.crystaldecisions.sdk.occa.security.ISecRights;
import com.crystaldecisions.sdk.occa.security.ISecRightsAdmin;
import com.crystaldecisions.sdk.occa.security.ISecurityResult;
import com.crystaldecisions.sdk.occa.security.IUserInfo;
import com.crystaldecisions.sdk.occa.security.internal.ISecuritySession;
import com.crystaldecisions.sdk.properties.IProperties;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * A logged-on session. It is also its user info, its info store, its plug-in manager, its token
 * manager and its security session: each is a view of the same session.
 */
final class Session implements IEnterpriseSession, IEnterpriseSessionSecurity, ISecuritySession, ISecRights,
        ISecRightsAdmin, ILogonTokenMgr, IUserInfo, IPluginMgr, IInfoStore {
    /**
     * Every session here reports this same fixed version from the three version getters, while the
     * SDK reports the version of the server the session is connected to.
     */
    static final int VERSION = 14;

    final Repository repo;
    final int userId;
    final String cuid;
    final String token;
    final String serialized;
    private final String authMode;
    private final String cms;
    private final Audit audit;
    private Locale locale;
    private final Locale viewingLocale;
    private final TimeZone timeZone;
    private final Map<String, String> credentials = new HashMap<>();

    /** Locale, viewing locale, time zone and secondary credentials start from the user's properties. */
    Session(Repository repo, Stored user, String authMode, String cms, String cuid, String token, String serialized) {
        this.repo = repo;
        this.userId = user.id;
        this.authMode = authMode == null || authMode.isEmpty() ? "secEnterprise" : authMode;
        this.cms = cms == null || cms.isEmpty() ? "localhost" : cms;
        this.cuid = cuid;
        this.token = token;
        this.serialized = serialized;
        this.audit = new Audit(repo);
        this.locale = locale(user.props.value("SI_LOCALE"));
        this.viewingLocale = locale(user.props.value("SI_PREFERRED_VIEWING_LOCALE"));
        Object zone = user.props.value("SI_TIMEZONE");
        this.timeZone = TimeZone.getTimeZone(zone instanceof String z ? z : "GMT");
        IProperties creds = user.props.getProperties("SI_SECONDARY_CREDENTIALS");
        if (creds != null) {
            creds.forEach((name, p) -> credentials.put(name, String.valueOf(p.getValue())));
        }
    }

    private static Locale locale(Object tag) {
        return tag instanceof String s && !s.isEmpty() ? Locale.forLanguageTag(s.replace('_', '-')) : Locale.ENGLISH;
    }

    // IEnterpriseSession

    public IPluginMgr getPluginManager() {
        return this;
    }

    public ILogonTokenMgr getLogonTokenMgr() {
        return this;
    }

    /** "InfoStore" or "AuditProxyService"; null for any other name. */
    public Object getService(String name) {
        return switch (name) {
            case "InfoStore" -> this;
            case "AuditProxyService" -> audit;
            default -> null;
        };
    }

    /**
     * The server argument is ignored, so this gives the same service as the one-argument form. In
     * the SDK, this form asks the named server for the service.
     */
    public Object getService(String server, String name) {
        return getService(name);
    }

    public IUserInfo getUserInfo() {
        return this;
    }

    public String getAPSName() {
        return cms;
    }

    public String getCMSName() {
        return cms;
    }

    public String getClusterName() {
        return "@" + cms;
    }

    public int getAPSVersion() {
        return VERSION;
    }

    public int getEnterpriseVersion() {
        return VERSION;
    }

    public EnterpriseVersion getEnterpriseVersionEx() {
        return new EnterpriseVersion(VERSION + ".0");
    }

    public String getSerializedSession() {
        return serialized;
    }

    public String getSessionCUID() {
        return cuid;
    }

    public void logoff() {
        repo.logoff(this);
    }

    public ISecuritySession getSecuritySession() {
        return this;
    }

    // ISecuritySession, ISecRights, ISecRightsAdmin

    public ISecRights getRightsEx() {
        return this;
    }

    public ISecRightsAdmin getRightsAdminEx() {
        return this;
    }

    public ISecurityResult checkLimit(int limitId, String kind, int objectId) {
        return checkLimit(limitId, kind, userId, objectId);
    }

    public ISecurityResult checkLimit(int limitId, String kind, int principalId, int objectId) {
        int level = limitId == Repository.SECURITY_LEVEL_LIMIT ? repo.securityLevel(principalId, objectId) : -1;
        return new Limit(level < 0 ? 1 : 0, level);
    }

    /** Status 0 with the value, or 1 (no such limit or object) with no result. */
    record Limit(int status, int max) implements ISecurityResult, ILimitResult {
        public int getStatus() {
            return status;
        }

        public Object getResult() {
            return status == 0 ? this : null;
        }

        public int getMaxValue() {
            return max;
        }
    }

    // ILogonTokenMgr, IPluginMgr

    public String getDefaultToken() {
        return token;
    }

    public IPluginInfo getPluginInfo(String progId) {
        return new PluginInfo(progId);
    }

    record PluginInfo(String progId) implements IPluginInfo {
    }

    // IUserInfo

    public int getUserID() {
        return userId;
    }

    public String getUserName() {
        return repo.titleOf(userId);
    }

    public String getAuthenMethod() {
        return authMode;
    }

    /** The stand-in keeps no expiry: 0. */
    public long getPasswordExpiry() {
        return 0;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    /** "" when the credential was never set. */
    public String getSecondaryCredentialEx(String name) {
        return credentials.getOrDefault(name, "");
    }

    public void setSecondaryCredentialEx(String name, String value) {
        credentials.put(name, value);
    }

    /** The user object's property of that name, when it is a String. */
    public String getProfileString(String name) {
        return repo.userProperty(userId, name) instanceof String s ? s : null;
    }

    public Locale getLocale() {
        return locale;
    }

    public Locale getPreferredViewingLocale() {
        return viewingLocale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public void setPassword(String oldPassword, String newPassword) throws SDKException {
        repo.setPassword(userId, oldPassword, newPassword);
    }

    public String getUserCUID() {
        return repo.cuidOf(userId);
    }

    // IInfoStore

    public IInfoObjects query(String query) throws SDKException {
        return repo.query(this, query);
    }

    public void commit(IInfoObjects objects) throws SDKException {
        repo.commit(this, (InfoObjects) objects);
    }

    public IInfoObjects newInfoObjectCollection() {
        return new InfoObjects(this, new ArrayList<>(), -1);
    }

    public void deliverToInbox(IInfoObjects objects) throws SDKException {
        repo.deliverToInbox(this, (InfoObjects) objects);
    }
}
