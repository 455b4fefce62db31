/*
 * Runs the session facade against the repository. A @BeforeAll step seeds three things: a user
 * with locale, time zone and bag properties, a plain user with only a password, and an application
 * object. Each test then opens sessions through Seed and checks one of three results: the returned
 * SessionInfo, the registry entry behind its logon token, or the RepoAccessErrors code of a
 * RepoAccessException. The static fields are shared by all tests, so tests that expect a stored
 * password or user settings to change create their own user under a fresh name.
 */
package com.bo.repo_proxy;

import static com.bo.repo_proxy.RepoAccessErrors.*;
import static org.junit.jupiter.api.Assertions.*;

import com.bo.repo_proxy.serialization.MapStringString;
import com.bo.repo_proxy.serialization.SessionInfo;
import com.bo.repo_proxy.serialization.SessionSpec;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.properties.IProperties;
import java.util.Locale;
import java.util.Map;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/** J1-J6: open and close sessions, locales, user settings, passwords, licences. */
class SessionJobsTest {
	static SessionFacade facade;
	/**
	 * user carries the locale, time zone and bag properties; plain has only the test password and
	 * no SI_DATA bag.
	 */
	static String user, plain, app;
	static int userId;

	@BeforeAll
	static void seed() throws Exception {
		facade = Seed.PROXY.getSessionFacade();
		user = Seed.name("T1user");
		// These properties are scalars, so create can set them. j1 expects SI_WEBI_CUSTOMIZATION
		// to come back as the WEBI_CUSTOMIZATION user setting even though only COLOR is requested.
		userId = Seed.create("CrystalEnterprise.User", user, 0, "SI_PASSWORD", Seed.PASSWORD, "SI_LOCALE", "fr_FR",
				"SI_PREFERRED_VIEWING_LOCALE", "de_DE", "SI_TIMEZONE", "Asia/Tokyo", "SI_WEBI_CUSTOMIZATION", "wc1");
		// Bags cannot be passed to create, hence the local helper. j1 reads COLOR back as a user
		// setting and DBUSER as the secondary credential user name.
		bag(userId, "SI_DATA", "COLOR", "blue");
		bag(userId, "SI_SECONDARY_CREDENTIALS", "DBUSER", "scott");
		plain = Seed.name("T1plain");
		Seed.user(plain);
		app = Seed.name("T1App");
		// The progId is built from the application's own unique title, so each run gets its own
		// kind of application object.
		Seed.create("CrystalEnterprise." + app, app, 99);
	}

	/** Adds a bag of name, value pairs to a user (Seed sets scalars only). */
	static void bag(int id, String bag, Object... pairs) throws Exception {
		IInfoObjects objs = Seed.fetch(id);
		// The bag is added to the fetched object and that same collection is committed, so one
		// commit stores every pair. An odd count of pairs throws ArrayIndexOutOfBoundsException on
		// the last name.
		IProperties p = Seed.bag(((IInfoObject) objs.get(0)).properties(), bag);
		for (int i = 0; i < pairs.length; i += 2)
			p.setProperty((String) pairs[i], pairs[i + 1]);
		Seed.STORE.commit(objs);
	}

	static SessionSpec spec(String name) {
		return new SessionSpec().userName(name).userPass(Seed.PASSWORD).authMode("secEnterprise");
	}

	/**
	 * Fails the test unless the call throws RepoAccessException, and returns its code so tests
	 * compare the error category rather than messages.
	 */
	static RepoAccessErrors code(Executable call) {
		return assertThrows(RepoAccessException.class, call).getCode();
	}

	@SuppressWarnings("unchecked")
	@Test
	void j1_openSession() throws Exception {
		SessionSpec spec = spec(user).appName(app).licensePropName("SI_T1_LICENCE");
		spec.userSettings().add("COLOR");
		SessionInfo si = Seed.open(spec);
		// The facade registers the very SessionInfo it returns, so the lookup by token yields the
		// same instance, not a copy.
		assertSame(si, Seed.info(si.logonToken()).sessionInfo());
		assertEquals(user, si.userName());
		assertEquals(userId, si.userId());
		assertEquals("fr_FR", si.locale());
		assertEquals("de_DE", si.preferredViewingLocale());
		// The raw timeZone string is resolved through TimeZoneHelper and compared by ID.
		assertEquals("Asia/Tokyo", TimeZoneHelper.getTimeZone(si.timeZone()).getID());
		// clusterGuid is expected to equal the GUID of the stored object with id 4.
		assertEquals(Seed.object(4).getGUID(), si.clusterGuid());
		assertEquals(Map.of("COLOR", "blue", "WEBI_CUSTOMIZATION", "wc1"), si.userSettings());
		assertEquals("scott", si.secondCredUserName());
		assertEquals(app, si.appObjName());
		assertFalse(si.isAdministrator());
		assertFalse(si.hasLicenseRight());
	}

	@Test
	void j2_closeSession() throws Exception {
		String token = Seed.logon(plain);
		facade.closeSession(token);
		// After the close the token is no longer registered, so the lookup fails with
		// RepositoryError.
		assertEquals(RepositoryError, code(() -> Seed.info(token)));
	}

	@Test
	void j3_changeSessionLocales() throws Exception {
		String token = Seed.logon(user);
		// Tags arrive with hyphens. The session's user locale becomes Locale.ITALY, and the
		// viewing locale is kept with an underscore as es_ES.
		assertTrue(facade.changeSessionLocale(token, "it-IT"));
		assertTrue(facade.substitutePVLocale(token, "es-ES"));
		assertEquals(Locale.ITALY, Seed.info(token)._session.getUserInfo().getLocale());
		assertEquals("es_ES", Seed.info(token).sessionInfo().preferredViewingLocale());
	}

	@SuppressWarnings("unchecked")
	@Test
	void j4_saveUserSettings() throws Exception {
		String name = Seed.name("T1set");
		bag(Seed.user(name), "SI_DATA", "COLOR", "blue");
		MapStringString settings = new MapStringString();
		settings.items.put("COLOR", "red");
		settings.items.put("SIZE", "L");
		assertTrue(facade.changeUserSettings(Seed.logon(name), settings));
		SessionSpec spec = spec(name);
		spec.userSettings().add("COLOR");
		spec.userSettings().add("SIZE");
		// Reopening shows that the save replaced COLOR and added SIZE.
		assertEquals(Map.of("COLOR", "red", "SIZE", "L"), Seed.open(spec).userSettings());
		// An Integer value makes the whole save report false.
		settings.items.put("SIZE", 42);
		assertFalse(facade.changeUserSettings(Seed.logon(name), settings));
	}

	@Test
	void j5_changePassword() throws Exception {
		String name = Seed.name("T1pw");
		// With both flags set, the facade's mustChangePassword answers true for the session.
		Seed.create("CrystalEnterprise.User", name, 0, "SI_PASSWORD", Seed.PASSWORD, "SI_CHANGEPASSWORD", true,
				"SI_PASSWORDEXPIRE", true);
		String token = Seed.logon(name);
		assertTrue(facade.mustChangePassword(token));
		assertTrue(facade.changePassword(token, Seed.PASSWORD, "New-1"));
		assertEquals(name, Seed.open(spec(name).userPass("New-1")).userName());
		// Once changed, the old test password no longer opens a session.
		assertEquals(OpenSessionError, code(() -> Seed.logon(name)));
	}

	@Test
	void j6_checkLicence() throws Exception {
		// A folder under parent 23 that carries the licence property is still not enough for
		// checkLicenses to answer true.
		Seed.create("CrystalEnterprise.Folder", Seed.name("T1lic"), 23, "SI_T1_LICENCE", true);
		assertFalse(facade.checkLicenses(Seed.logon(user), "SI_T1_LICENCE"));
	}

	// openSession

	@Test
	void wrongPasswordIsRefused() {
		assertEquals(OpenSessionError, code(() -> Seed.open(spec(user).userPass("wrong"))));
	}

	@Test
	void unknownOpeningTypeIsRefused() {
		// Opening type 4 is refused with the same code as a wrong password.
		assertEquals(OpenSessionError, code(() -> Seed.open(spec(user).sessionOpeningType(4))));
	}

	@Test
	void registeredSessionIsReusedUntilItsLastClose() throws Exception {
		SessionInfo si = Seed.open(spec(plain));
		// A spec holding only the serialized token of a registered session reuses that session.
		SessionSpec again = new SessionSpec().serializedSessionToken(si.logonToken());
		assertSame(si, Seed.open(again));
		// Reopening counted as a second use, so the first close leaves the session registered and
		// only the second removes it. After that the token opens nothing.
		facade.closeSession(si.logonToken());
		assertSame(si, Seed.info(si.logonToken()).sessionInfo());
		facade.closeSession(si.logonToken());
		assertEquals(OpenSessionError, code(() -> Seed.open(again)));
	}

	@Test
	void logonTokenOpensANewSessionWithoutPasswordFlags() throws Exception {
		String name = Seed.name("T1flags");
		// Only SI_PASSWORDEXPIRE is set. The opening SessionInfo reports mustChangePassword true
		// and canChangePassword false, yet the facade answers false for the token.
		int id = Seed.create("CrystalEnterprise.User", name, 0, "SI_PASSWORD", Seed.PASSWORD, "SI_PASSWORDEXPIRE", true);
		SessionInfo si = Seed.open(spec(name));
		assertTrue(si.mustChangePassword());
		assertFalse(si.canChangePassword());
		assertFalse(facade.mustChangePassword(si.logonToken()));
		// Logging on with the default token gives the same user a new logon token, and its
		// password flags are cleared.
		SessionInfo byToken = Seed.open(new SessionSpec().logonToken(si.defaultToken()));
		assertEquals(id, byToken.userId());
		assertNotEquals(si.logonToken(), byToken.logonToken());
		assertFalse(byToken.mustChangePassword());
	}

	@Test
	void ssoTokenLogsOnAsItsUser() throws Exception {
		SessionInfo si = Seed.open(spec(user));
		// The default token of one session, passed as an SSO token, logs on as the same user id.
		assertEquals(userId, Seed.open(new SessionSpec().ssoToken(si.defaultToken()).authMode("secEnterprise")).userId());
	}

	@Test
	void administratorFlagFollowsNestedGroups() throws Exception {
		String name = Seed.name("T1adm");
		// The user joins group 2 only through a new group that belongs to it. The ACL-checked open
		// with the application still reports administrator and system right 3 granted.
		Seed.user(name, Seed.group(Seed.name("T1admins"), 2));
		SessionInfo si = Seed.open(spec(name).appName(app).withAcl(true));
		assertTrue(si.isAdministrator());
		assertTrue(si.isSystemRightGranted(3));
	}

	@Test
	void applicationViewRightIsRequiredWithAcl() {
		// plain holds no right on the application, so the ACL-checked open fails.
		assertEquals(OpenSessionError, code(() -> Seed.open(spec(plain).appName(app).withAcl(true))));
	}

	// locales, settings, password

	@Test
	void emptyLocaleTagsChangeNothing() throws Exception {
		String token = Seed.logon(user);
		// An empty tag is accepted by changeSessionLocale but refused by substitutePVLocale.
		// Either way the seeded fr_FR and de_DE remain.
		assertTrue(facade.changeSessionLocale(token, ""));
		assertFalse(facade.substitutePVLocale(token, ""));
		assertEquals(Locale.FRANCE, Seed.info(token)._session.getUserInfo().getLocale());
		assertEquals("de_DE", Seed.info(token).sessionInfo().preferredViewingLocale());
	}

	@Test
	void settingsAreNotSavedWithoutDataBag() throws Exception {
		MapStringString settings = new MapStringString();
		settings.items.put("COLOR", "red");
		// plain has no SI_DATA bag to write into, so the save returns false.
		assertFalse(facade.changeUserSettings(Seed.logon(plain), settings));
	}

	@Test
	void wrongOldPasswordIsRefused() throws Exception {
		assertEquals(ChangePasswordError, code(() -> facade.changePassword(Seed.logon(plain), "wrong", "New-2")));
	}

	@Test
	void passwordIsKeptOutsideEnterpriseAuthentication() throws Exception {
		String token = Seed.open(spec(plain).authMode("secLDAP")).logonToken();
		// Under secLDAP the change reports true even with a wrong old password, while the
		// enterprise password stays as it was, since plain still opens with PASSWORD.
		assertTrue(facade.changePassword(token, "wrong", "New-3"));
		assertEquals(plain, Seed.open(spec(plain)).userName());
	}

	@Test
	void unknownTokenPassesThrough() {
		// The error is RepositoryError, not ChangePasswordError, so the token lookup fails before
		// the password is compared.
		assertEquals(RepositoryError, code(() -> facade.changePassword("LT-unknown", Seed.PASSWORD, "x")));
	}
}
