/*
 * Seeds one Webi in a new public folder and one common connection under 101, then logs on a new
 * user whose token every call uses. The lookup tests show how each session facade method reports a
 * missing object or a mismatched type: some return false, null or -1, and others throw a
 * RepoAccessException whose code the code helper extracts. The delete tests remove a throwaway
 * Pdf, then confirm the seeded Webi survives both the successful and the refused deletes.
 */
package com.bo.repo_proxy;

import static org.junit.jupiter.api.Assertions.*;

import com.bo.repo_proxy.serialization.ObjectIdentifier;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/** J14-J15 on a Webi in a public folder and a connection in the Connections folder. */
class ObjectJobsTest {
	static SessionFacade sf;
	static int folder, doc, conn;
	static String docName, docCuid, connCuid, token;

	@BeforeAll
	static void seed() throws Exception {
		sf = Seed.PROXY.getSessionFacade();
		folder = Seed.create("CrystalEnterprise.Folder", Seed.name("Objects"), 23);
		docName = Seed.name("Doc");
		doc = Seed.create("CrystalEnterprise.Webi", docName, folder);
		docCuid = Seed.object(doc).getCUID();
		conn = Seed.create("CrystalEnterprise.CommonConnection", Seed.name("Conn"), 101);
		connCuid = Seed.object(conn).getCUID();
		String user = Seed.name("looker");
		Seed.user(user);
		token = Seed.logon(user);
	}

	/**
	 * Fails the test unless call throws RepoAccessException; returns that exception's error code.
	 */
	static RepoAccessErrors code(Executable call) {
		return assertThrows(RepoAccessException.class, call).getCode();
	}

	@Test
	void j14_lookUpObject() throws Exception {
		// Type argument 3 finds the Webi, while 1, 2, 4 and 7 in lookUpWithWrongObjectType do not.
		assertTrue(sf.checkObjectExistence(token, doc, 3));
		assertEquals(doc, sf.getInfoObject(token, new ObjectIdentifier(docCuid), 3).getID());
		assertEquals(docName, sf.getObjectsInfoObject(token, doc, 3).getTitle());
		assertEquals(folder, sf.getObjectsInfoObject(token, doc, 3).getParentID());
		assertEquals(doc, sf.getObjectIdFromCuid(token, docCuid, 3));
		// The connection's CUID is resolved through the DSL facade, using the common-connection
		// type constant.
		assertEquals(conn, Seed.PROXY.getDSLFacade().getIdFromCuid(token, connCuid, RepoProxyConstants.COMMONCONNECTION_TYPE));
	}

	@Test
	void lookUpMissingObject() throws Exception {
		// A missing id gives false or null from these two methods, whereas getInfoObject and
		// getObjectIdFromCuid throw RepositoryError.
		assertFalse(sf.checkObjectExistence(token, 999999, 3));
		assertNull(sf.getObjectsInfoObject(token, 999999, 3));
		assertEquals(RepoAccessErrors.RepositoryError, code(() -> sf.getInfoObject(token, new ObjectIdentifier(999999), 3)));
		assertEquals(RepoAccessErrors.RepositoryError, code(() -> sf.getObjectIdFromCuid(token, "AnUnknownCuid", 3)));
	}

	@Test
	void lookUpWithWrongObjectType() throws Exception {
		assertFalse(sf.checkObjectExistence(token, doc, 1));
		assertEquals(RepoAccessErrors.RepositoryError, code(() -> sf.getInfoObject(token, new ObjectIdentifier(doc), 7)));
		assertNull(sf.getObjectsInfoObject(token, doc, 2));
		// Type 4 raises a plain exception with its own message, while type 2 just yields null.
		assertEquals("Invalid folder type", assertThrows(Exception.class, () -> sf.getObjectsInfoObject(token, doc, 4)).getMessage());
		// The DSL lookup with a type that does not match the connection returns -1 instead of
		// throwing.
		assertEquals(-1, Seed.PROXY.getDSLFacade().getIdFromCuid(token, connCuid, RepoProxyConstants.DSL_UNIVERSE_TYPE));
	}

	@Test
	void lookUpWithUnknownToken() {
		assertEquals(RepoAccessErrors.RepositoryError, code(() -> sf.checkObjectExistence("LT-unknown", doc, 3)));
	}

	@Test
	void j15_deleteObject() throws Exception {
		// A separate Pdf is deleted so that doc stays available to the other tests.
		int victim = Seed.create("CrystalEnterprise.Pdf", Seed.name("Old"), folder);
		assertTrue(sf.deleteObject(token, victim, 3));
		assertFalse(sf.checkObjectExistence(token, victim, 3));
		assertTrue(sf.checkObjectExistence(token, doc, 3));
	}

	@Test
	void refusedDeletesLeaveObjects() throws Exception {
		// A missing id, a mismatched type 1 and an unknown token are all RepositoryError, and doc
		// still exists afterwards.
		assertEquals(RepoAccessErrors.RepositoryError, code(() -> sf.deleteObject(token, 999999, 3)));
		assertEquals(RepoAccessErrors.RepositoryError, code(() -> sf.deleteObject(token, doc, 1)));
		assertEquals(RepoAccessErrors.RepositoryError, code(() -> sf.deleteObject("LT-unknown", doc, 3)));
		assertTrue(sf.checkObjectExistence(token, doc, 3));
	}
}
