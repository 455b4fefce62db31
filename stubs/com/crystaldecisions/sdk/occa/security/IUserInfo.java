// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.crystaldecisions.sdk.occa.security;

import com.crystaldecisions.sdk.exception.SDKException;
import java.util.Locale;
import java.util.TimeZone;

/** The logged-on user of a session. */
public interface IUserInfo {
    int getUserID();

    String getUserName();

    String getAuthenMethod();

    long getPasswordExpiry();

    TimeZone getTimeZone();

    String getSecondaryCredentialEx(String name) throws SDKException;

    void setSecondaryCredentialEx(String name, String value) throws SDKException;

    String getProfileString(String name);

    Locale getLocale();

    Locale getPreferredViewingLocale();

    void setLocale(Locale locale);

    void setPassword(String oldPassword, String newPassword) throws SDKException;

    String getUserCUID();
}
