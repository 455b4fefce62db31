package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.SessionInfo;
import com.bo.repo_proxy.serialization.SessionSpec;
import com.crystaldecisions.sdk.framework.CrystalEnterprise;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.properties.IProperties;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The tests' one seeding helper. It puts data into the stand-in repository through the SDK calls
 * an administrator would make, and opens sessions the way a caller does, through one
 * RepositoryProxy. The repository lives as long as the test JVM, so names are made unique.
 */
final class Seed {
	static final String PASSWORD = "Secret-1";
	static final IEnterpriseSession ADMIN;
	static final IInfoStore STORE;
	static final RepositoryProxy PROXY;
	private static final AtomicInteger COUNTER = new AtomicInteger();

	static {
		try {
			ADMIN = CrystalEnterprise.getSessionMgr().logon("Administrator", "", "", "secEnterprise");
			STORE = (IInfoStore) ADMIN.getService("InfoStore");
			PROXY = new RepositoryProxy();
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private Seed() {
	}

	/** A name no other test uses. */
	static String name(String prefix) {
		return prefix + "-" + COUNTER.incrementAndGet();
	}

	/**
	 * Creates one object of a progId ("CrystalEnterprise.Folder") or kind ("Folder") with a title,
	 * a parent and properties given as name, value pairs, and returns its id.
	 */
	static int create(String progId, String title, int parentId, Object... properties) throws Exception {
		IInfoObjects objs = STORE.newInfoObjectCollection();
		IInfoObject obj = objs.add(progId);
		obj.setTitle(title);
		obj.setParentID(parentId);
		for (int i = 0; i < properties.length; i += 2)
			obj.properties().setProperty((String) properties[i], properties[i + 1]);
		STORE.commit(objs);
		return obj.getID();
	}

	/** The collection holding the stored object of an id, as the administrator sees it. */
	static IInfoObjects fetch(int id) throws Exception {
		return STORE.query("SELECT * FROM CI_INFOOBJECTS, CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE SI_ID = " + id);
	}

	static IInfoObject object(int id) throws Exception {
		return (IInfoObject) fetch(id).get(0);
	}

	/** Moves an object under another parent and commits it. */
	static void move(int id, int parentId) throws Exception {
		IInfoObjects objs = fetch(id);
		((IInfoObject) objs.get(0)).setParentID(parentId);
		STORE.commit(objs);
	}

	/** Adds a nested bag to a property bag and returns it (flag 134217728 marks a bag). */
	static IProperties bag(IProperties props, String name) {
		return (IProperties) props.add(name, null, 134217728).getValue();
	}

	/** Adds an id to an id bag of an object (SI_USERGROUPS, SI_SL_DSPS, ...) and commits it. */
	static void link(int objectId, String bag, int id) throws Exception {
		IInfoObjects objs = fetch(objectId);
		((IInfoObject) objs.get(0)).properties().setProperty("SI_ADM_ADD_" + bag, id);
		STORE.commit(objs);
	}

	/** A user with the test password, member of the given groups. */
	static int user(String name, int... groupIds) throws Exception {
		int id = create("CrystalEnterprise.User", name, 0, "SI_PASSWORD", PASSWORD);
		for (int groupId : groupIds)
			link(id, "SI_USERGROUPS", groupId);
		return id;
	}

	/** A group, member of the given groups. */
	static int group(String name, int... parentGroupIds) throws Exception {
		int id = create("CrystalEnterprise.UserGroup", name, 0);
		for (int groupId : parentGroupIds)
			link(id, "SI_USERGROUPS", groupId);
		return id;
	}

	/** Grants or denies a right on an object to a user or group. */
	static void grant(int objectId, int principalId, int rightId, boolean granted) throws Exception {
		IInfoObjects objs = fetch(objectId);
		((IInfoObject) objs.get(0)).getSecurityInfo().getObjectPrincipals().add(principalId).getRights().add(rightId, granted);
		STORE.commit(objs);
	}

	/** Opens a session as the caller does (opening type 1) and returns its logon token. */
	static String logon(String userName) throws Exception {
		return open(new SessionSpec().userName(userName).userPass(PASSWORD).authMode("secEnterprise")).logonToken();
	}

	static SessionInfo open(SessionSpec spec) throws Exception {
		return PROXY.getSessionFacade().openSession(spec);
	}

	/** The registered session of a logon token. */
	static InternalSessionInfo info(String token) throws Exception {
		return PROXY.getSessionRegistry(token);
	}
}
