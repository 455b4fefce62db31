package com.bo.repo_proxy;

/**
 * The password flags of the session user, as SessionHelper.retrievePasswordStatus reads them from
 * the user object. Both start false.
 */
public class PasswordStatus {
	public boolean canChangePassword = false;
	public boolean mustChangePassword = false;
}
