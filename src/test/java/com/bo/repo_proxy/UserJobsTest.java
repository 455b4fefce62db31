/*
 * Checks the facade's reads of users, groups, applications, audit events and custom mapped
 * attributes against one fixture built in @BeforeAll. The groups are top and mid, with mid inside
 * top. User a is in mid and user b is in top. There are two applications: one that a holds right 3
 * on, and one with no grants. The fixture also seeds a custom mapped attribute definition and a's
 * value for it. Most tests use a's session, opened with the application name; plainToken is b's
 * session, with no application. All names share the unique prefix p, so prefix searches see only
 * this fixture.
 */
package com.bo.repo_proxy;

import static com.bo.repo_proxy.RepoAccessErrors.*;
import static org.junit.jupiter.api.Assertions.*;

import com.bo.repo_proxy.serialization.Application;
import com.bo.repo_proxy.serialization.ApplicationSpec;
import com.bo.repo_proxy.serialization.AuditEvent;
import com.bo.repo_proxy.serialization.AuditEventList;
import com.bo.repo_proxy.serialization.CustomMappedAttribute;
import com.bo.repo_proxy.serialization.ObjectPropertyValue;
import com.bo.repo_proxy.serialization.RepoGroupInfo;
import com.bo.repo_proxy.serialization.RepoUserAndGroupInfo;
import com.bo.repo_proxy.serialization.RepoUserInfo;
import com.bo.repo_proxy.serialization.SessionSpec;
import com.bo.repo_proxy.serialization.UserGroup;
import com.bo.repo_proxy.serialization.UserGroups;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.properties.IProperties;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/** J16-J23: the session user's groups, users and groups, applications, audit, custom mapped attributes. */
class UserJobsTest {
	static SessionFacade facade;
	static String p, app, closedApp, token, plainToken;
	/**
	 * The ids keep the fixture's shape: u sits in mid, mid in top, and v directly in top.
	 */
	static int top, mid, u, v, appId;

	@BeforeAll
	static void seed() throws Exception {
		facade = Seed.PROXY.getSessionFacade();
		p = Seed.name("T1x");
		top = Seed.group(p + "g");
		mid = Seed.group(p + "h", top);
		u = Seed.user(p + "a", mid);
		v = Seed.user(p + "b", top);
		// a is granted right 3 on user b. j19 expects b, and not a, to be reported with that right
		// when a searches.
		Seed.grant(v, u, 3, true);
		app = Seed.name("T1UApp");
		// The two extra properties have different types and are read back in j20 as a String and
		// an Integer.
		appId = Seed.create("CrystalEnterprise." + app, app, 99, "SI_T1_NOTE", "n1", "SI_T1_MAX", 7);
		// Audit event ids 11 and 12 are linked to the application. j21 expects exactly these in
		// this order, and j22 accepts 12 but not 13.
		Seed.link(appId, "SI_SUPPORTED_AUDIT_EVENTS", 11);
		Seed.link(appId, "SI_SUPPORTED_AUDIT_EVENTS", 12);
		// This right lets a pass the ACL check in j20 and makes this application the only viewable
		// one in the extract calls.
		Seed.grant(appId, u, 3, true);
		closedApp = Seed.name("T1Closed");
		// closedApp gets no grants, so an ACL-checked read of it fails.
		Seed.create("CrystalEnterprise." + closedApp, closedApp, 99);
		// The definition and a's value are each one-entry bags, matched by SI_NAME dept. b gets no
		// value.
		entry(Seed.create("CrystalEnterprise.CustomMappedAttribute", Seed.name("T1cma"), 0), "SI_ATTRIBUTES",
				"SI_NAME", "dept", "SI_FRIENDLY_NAME", "Department", "SI_SOURCES", "LDAP");
		entry(u, "SI_CUSTOM_MAPPED_ATTRIBUTES", "SI_NAME", "dept", "SI_VALUE", "sales");
		// a's session names the application. Audit event lookups depend on that, as
		// auditEventsNeedTheSessionApplication shows with b's session.
		token = Seed.open(new SessionSpec().userName(p + "a").userPass(Seed.PASSWORD).appName(app)).logonToken();
		plainToken = Seed.logon(p + "b");
	}

	/** Puts entry "1" (a bag of name, value pairs) into a bag of an object (Seed sets scalars only). */
	static void entry(int id, String bag, Object... pairs) throws Exception {
		IInfoObjects objs = Seed.fetch(id);
		// The outer bag is created with entry 1 nested in it, then the fetched collection is
		// committed once with all pairs.
		IProperties e = Seed.bag(Seed.bag(((IInfoObject) objs.get(0)).properties(), bag), "1");
		for (int i = 0; i < pairs.length; i += 2)
			e.setProperty((String) pairs[i], pairs[i + 1]);
		Seed.STORE.commit(objs);
	}

	static RepoAccessErrors code(Executable call) {
		return assertThrows(RepoAccessException.class, call).getCode();
	}

	static List<String> titles(Iterator<?> objs) {
		List<String> list = new ArrayList<>();
		// Each element is cast to IInfoObject, so any other element type fails the test with
		// ClassCastException.
		objs.forEachRemaining(o -> list.add(((IInfoObject) o).getTitle()));
		return list;
	}

	static UserGroup group(List<?> groups, int id) {
		// Throws NoSuchElementException when no group has the id, so a missing group fails the
		// test.
		return (UserGroup) groups.stream().filter(g -> ((UserGroup) g).groupId == id).findFirst().orElseThrow();
	}

	@Test
	void j16_readSessionUserGroups() throws Exception {
		UserGroups groups = facade.getUserGroups(token);
		assertEquals(u, groups.userId);
		// parentGroupIds lists only a's direct group, mid. The groups map also holds top, reached
		// through mid, and mid records top as its parent.
		assertArrayEquals(new int[] {mid}, groups.parentGroupIds);
		assertEquals(Set.of(mid, top), groups.groups.items.keySet());
		assertArrayEquals(new int[] {top}, ((UserGroup) groups.groups.items.get(mid)).parentGroupIds);
	}

	@Test
	void j17_browseGroupHierarchy() throws Exception {
		UserGroup sub = (UserGroup) group(facade.extractAllPrincipals(token), top).subGroups.get(0);
		assertEquals(p + "h", sub.groupName);
		// A UserGroup with only its id set is enough to name the top of the hierarchy to read.
		UserGroup topGroup = new UserGroup();
		topGroup.groupId = top;
		assertEquals(mid, group(facade.getUserGroups(token, topGroup), mid).groupId);
	}

	@SuppressWarnings("unchecked")
	@Test
	void j18_listUsers() throws Exception {
		assertEquals(List.of(u), facade.getUsersByGroup(token, mid));
		// The ids are asked as v, u but the titles come back as a, b, so request order is not
		// kept.
		assertEquals(List.of(p + "a", p + "b"), titles(facade.extractUserByIds(token, List.of(v, u)).iterator()));
		assertTrue(titles(facade.getAllUsers(token).iterator()).containsAll(List.of(p + "a", p + "b", "Administrator")));
		// A batch of top with size 10 from index 0 holds only b, the direct member, and
		// NEXT_BATCH_INDEX comes back 0.
		Map<String, Object> batch = facade.extractUsersByGroup(token, top, 10, 0);
		assertEquals(List.of(p + "b"), titles(((List<?>) batch.get("USER_BATCH_LIST")).iterator()));
		assertEquals(0, batch.get("NEXT_BATCH_INDEX"));
		assertEquals(List.of(p + "b"), titles(facade.searchUsers(token, p, top).iterator()));
		// getUser takes the registry entry rather than the token.
		assertEquals(p + "a", facade.getUser(Seed.info(token), u).getProperty("SI_NAME").getValue());
	}

	@Test
	void j19_listUsersAndGroups() throws Exception {
		// With mode 1, user a is listed with mid as its only parent group.
		RepoUserInfo user = (RepoUserInfo) facade.getRepoUserAndGroupInfo(token, 1, false).userList.stream()
				.filter(x -> ((RepoUserInfo) x).id == u).findFirst().orElseThrow();
		assertArrayEquals(new int[] {mid}, user.parentGroupIds);
		RepoUserAndGroupInfo groups = facade.getLimitedRepoUserAndGroupInfo(token, 2, false);
		// With mode 2, no users are listed.
		assertTrue(groups.userList.isEmpty());
		assertTrue(groups.groupList.stream().anyMatch(g -> ((RepoGroupInfo) g).id == mid
				&& ((RepoGroupInfo) g).parentGroupIds.length == 1 && ((RepoGroupInfo) g).parentGroupIds[0] == u));
		// % is the wildcard. The prefix matches both users and both groups of the fixture, in
		// title order for the users.
		RepoUserAndGroupInfo found = facade.searchUserAndGroup(token, false, 0, p + "%", true);
		List<String> users = new ArrayList<>(), viewable = new ArrayList<>();
		for (Object o : found.userList) {
			users.add(((RepoUserInfo) o).name);
			if (((RepoUserInfo) o).rights.isSystemRightGranted(3))
				viewable.add(((RepoUserInfo) o).name);
		}
		assertEquals(List.of(p + "a", p + "b"), users);
		// Only b carries right 3, granted to a in the seed.
		assertEquals(List.of(p + "b"), viewable);
		assertEquals(2, found.groupList.size());
	}

	@Test
	void j20_readApplications() throws Exception {
		ApplicationSpec spec = new ApplicationSpec();
		spec.appName = app;
		spec.withACL = true;
		spec.licenseProperty = "SI_T1_NOTE";
		// The licence property holds a string, and hasLicenses comes back false.
		spec.extraProperties.add("SI_T1_NOTE");
		spec.extraProperties.add("SI_T1_MAX");
		Application a = facade.getApplicationInfo(token, spec);
		assertEquals(appId, a.id);
		// getApplicationInfo writes the found parent id back into the spec it was given.
		assertEquals(99, spec.parentId);
		assertFalse(a.hasLicenses);
		assertEquals("n1", ((ObjectPropertyValue) a.extraProperties.items.get("SI_T1_NOTE")).value);
		assertEquals(7, ((ObjectPropertyValue) a.extraProperties.items.get("SI_T1_MAX")).value);
		IInfoObjects apps = facade.getApplicationObjects(token);
		assertTrue(titles(apps.iterator()).containsAll(List.of(app, closedApp)));
		// Both extract calls mark only the granted application as having rights; closedApp stays
		// in the list without them.
		assertEquals(List.of(app), viewable(facade.extractApplicationsByGroup(apps, u)));
		assertEquals(List.of(app), viewable(facade.extractApplicationsByUser(Seed.info(token), apps, u)));
	}

	static List<String> viewable(List<?> apps) {
		return apps.stream().map(a -> (Application) a).filter(a -> a.hasRights).map(a -> a.name).collect(Collectors.toList());
	}

	@Test
	void j21_findEnabledAuditEvents() throws Exception {
		// Both calls return the event ids linked to the session's application.
		assertArrayEquals(new int[] {11, 12}, facade.checkAuditServiceEnabled(token));
		assertArrayEquals(new int[] {11, 12}, facade.getEnabledAuditEvents(token));
	}

	@Test
	void j22_sendAuditEvents() throws Exception {
		assertTrue(facade.sendAuditEvents(token, 0, events(12)));
		// Event 13 is not linked to the application, so sending it reports false.
		assertFalse(facade.sendAuditEvents(token, 0, events(13)));
	}

	static AuditEventList events(int typeId) {
		AuditEvent e = new AuditEvent();
		e.auditId = typeId;
		AuditEventList list = new AuditEventList();
		list.add(e);
		return list;
	}

	@Test
	void j23_readCustomMappedAttributes() throws Exception {
		assertEquals(Map.of("dept", "sales"), facade.getCustomMappedAttributesByUser(token).items);
		CustomMappedAttribute a = facade.getCustomMappedAttributes(token).collection.iterator().next();
		assertEquals(List.of("dept", "Department", "LDAP"), List.of(a.name, a.friendlyName, a.sources));
		// b has no custom mapped attribute entry, so the map is empty rather than an error.
		assertTrue(facade.getCustomMappedAttributesByUser(plainToken).items.isEmpty());
	}

	// groups and users

	@Test
	void unknownTokenIsReportedByEachPath() {
		assertEquals(RepositoryError, code(() -> facade.getUserGroups("LT-unknown")));
		// The same unknown token gives RepositoryError on the plain path but SecurityInfoError
		// when a top group is given.
		assertEquals(SecurityInfoError, code(() -> facade.getUserGroups("LT-unknown", new UserGroup())));
	}

	@Test
	void unknownTopGroupIsNotFound() {
		UserGroup g = new UserGroup();
		// An id 100000 above mid, expected to belong to no object.
		g.groupId = mid + 100000;
		assertEquals(SecurityInfoError, code(() -> facade.getUserGroups(token, g)));
	}

	@Test
	void searchPatternQuotesAreEscaped() throws Exception {
		// A pattern containing a quote returns empty results from both search calls instead of
		// throwing.
		RepoUserAndGroupInfo found = facade.searchUserAndGroup(token, false, 0, "O'Brien%", false);
		assertTrue(found.userList.isEmpty() && found.groupList.isEmpty());
		assertTrue(facade.searchUsers(token, "O'Brien", top).isEmpty());
	}

	// applications and audit

	@Test
	void unknownApplicationIsNotFound() {
		ApplicationSpec spec = new ApplicationSpec();
		spec.appName = app + "x";
		// An application title that matches nothing is reported as RepositoryError.
		assertEquals(RepositoryError, code(() -> facade.getApplicationInfo(token, spec)));
	}

	@Test
	void applicationWithoutViewRightIsRefused() {
		ApplicationSpec spec = new ApplicationSpec();
		spec.appName = closedApp;
		spec.withACL = true;
		// With withACL set, an application a has no right on fails with RepositoryError instead of
		// returning without rights.
		assertEquals(RepositoryError, code(() -> facade.getApplicationInfo(token, spec)));
	}

	@Test
	void auditEventsNeedTheSessionApplication() {
		// b's session names no application, so there are no audit events to look up.
		assertEquals(RepositoryError, code(() -> facade.getEnabledAuditEvents(plainToken)));
	}
}
