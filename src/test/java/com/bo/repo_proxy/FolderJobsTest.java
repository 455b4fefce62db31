/*
 * Runs the folder facade's jobs against a repository seeded once for the whole class. The seed
 * builds a user with graded rights on a two-level public tree, the user's favorites and inbox
 * folders holding mixed documents, and two-level folder chains under roots 100 and 101. Every test
 * reads the ids stored in the static fields. The management tests also create, rename, delete or
 * overwrite folders. Refusals go through fails, which demands a RepoAccessException carrying one
 * given error code.
 */
package com.bo.repo_proxy;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bo.repo_proxy.serialization.Folder;
import com.bo.repo_proxy.serialization.FolderList;
import com.bo.repo_proxy.serialization.FolderSpec;
import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class FolderJobsTest {
	/**
	 * One facade instance shared by every test; it is taken from the same Seed.PROXY that seeds
	 * the data.
	 */
	private static final FolderFacade F = Seed.PROXY.getFolderFacade();
	private static final String FOLDER = "CrystalEnterprise.Folder";
	/**
	 * Filled once by the static seed method and only read afterwards, which is why they are static
	 * and not per-instance.
	 */
	private static String user, nameA, token;
	private static InternalSessionInfo info;
	/**
	 * pubB sits inside pubA under root 23, and doc sits inside pubB. fav and inbox are the user's
	 * own roots, each with one subfolder. uni* and con* are parent/child pairs under 100 and 101.
	 */
	private static int userId, pubA, pubB, doc, fav, favSub, inbox, inboxSub, uniA, uniB, conA, conB;

	@BeforeAll
	static void seed() throws Exception {
		user = Seed.name("folders");
		userId = Seed.user(user);
		// nameA is kept so the path and name assertions can rebuild the expected strings.
		nameA = Seed.name("A");
		// B is created at the root before A exists and is then moved under A, so the parent and
		// path checks below see a moved folder.
		pubB = Seed.create(FOLDER, "B", 23);
		pubA = Seed.create(FOLDER, nameA, 23);
		Seed.move(pubB, pubA);
		doc = Seed.create("CrystalEnterprise.Webi", "doc", pubB);
		// Right 1 is granted on the root and right 3 on A; right 6 is denied on B. j24 and j29
		// read these back through folderRights.
		Seed.grant(23, userId, 1, true);
		Seed.grant(pubA, userId, 3, true);
		Seed.grant(pubB, userId, 6, false);
		// The favorites and inbox folders are not created here; they are looked up by the user's
		// name under 18 and 48 after the user exists.
		fav = userFolder(18, user);
		favSub = Seed.create(FOLDER, "fav", fav);
		inbox = userFolder(48, user);
		// The inbox child is an Inbox-type object, and j26 expects it in the inbox folder
		// listings.
		inboxSub = Seed.create("CrystalEnterprise.Inbox", "sub", inbox);
		// Four documents sit directly in the inbox, one of them flagged SI_MARKED_AS_READ, and one
		// more sits a level down; j27 counts against this mix.
		Seed.create("CrystalEnterprise.Webi", "unread", inbox);
		Seed.create("CrystalEnterprise.Webi", "read", inbox, "SI_MARKED_AS_READ", true);
		Seed.create("CrystalEnterprise.Pdf", "pdf", inbox);
		Seed.create("CrystalEnterprise.Excel", "xls", inbox);
		Seed.create("CrystalEnterprise.Webi", "deeper", inboxSub);
		uniA = Seed.create(FOLDER, Seed.name("U"), 100);
		uniB = Seed.create(FOLDER, "UB", uniA);
		conA = Seed.create(FOLDER, Seed.name("C"), 101);
		conB = Seed.create(FOLDER, "CB", conA);
		// Most facade calls take the session info. getParentFolderList and the unknown-token check
		// take the raw token instead.
		token = Seed.logon(user);
		info = Seed.info(token);
	}

	/** The id of a user's own folder under 18 (favorites) or 48 (inbox). */
	private static int userFolder(int rootId, String name) throws Exception {
		// Returns the SI_ID of the first row whose parent is rootId and whose SI_NAME equals the
		// given name; the name is placed inside single quotes in the query text.
		return ((IInfoObject) Seed.STORE.query("SELECT SI_ID FROM CI_INFOOBJECTS WHERE SI_PARENTID = " + rootId
				+ " AND SI_NAME = '" + name + "'").get(0)).getID();
	}

	private static List<Integer> ids(FolderList list) {
		// Keeps the collection's iteration order, so comparisons with List.of also check the order
		// of the facade's results.
		return list.collection.stream().map(f -> f.folderId).toList();
	}

	/**
	 * The varargs array becomes the collection as is; longs() gives an empty array, which
	 * wrongInputRefused expects getFoldersInfo to reject.
	 */
	private static LongCollection longs(int... ids) {
		LongCollection c = new LongCollection();
		c.collection = ids;
		return c;
	}

	/**
	 * Type and action are passed through unchecked. j32 shows action 4 creating, 1 updating and 2
	 * deleting for type 1.
	 */
	private static FolderSpec spec(int type, int action) {
		FolderSpec s = new FolderSpec();
		s.type = type;
		s.action = action;
		return s;
	}

	/**
	 * assertThrows returns the thrown exception so its code can be compared; a different exception
	 * class or a different code fails the test.
	 */
	private static void fails(RepoAccessErrors code, Executable call) {
		assertEquals(code, assertThrows(RepoAccessException.class, call).getCode());
	}

	@Test
	void j24_browsePublicFolders() throws Exception {
		assertEquals(23, F.getRootFolderInfo(info, false).folderId);
		// containsAll rather than equality, because other seeded folders also live in the public
		// tree.
		assertTrue(ids(F.getFolderList(info, false)).containsAll(List.of(23, pubA, pubB)));
		FolderList children = F.getChildFolderList(info, pubA, false);
		assertEquals(List.of(pubB), ids(children));
		Folder b = children.collection.iterator().next();
		// The path begins with the root's display name. parentIds lists ancestors root first and
		// leaves out B itself.
		assertEquals("Root Folder/" + nameA + "/B", b.folderPath);
		assertArrayEquals(new int[] {23, pubA}, b.parentIds);
		assertEquals("Administrator", b.ownerName);
		// B has no subfolder, but doc lives in it, so hasChildItems is true.
		assertTrue(b.hasChildItems);
		Folder a = F.getFolderInfo(info, pubA, true);
		assertEquals(nameA, a.folderName);
		// Right 3 was granted on A. Right 6 was only denied on B, so it is not granted on A
		// either.
		assertTrue(a.folderRights.isSystemRightGranted(3));
		assertFalse(a.folderRights.isSystemRightGranted(6));
		// The unknown id 999999 is dropped without error, and the result comes back as pubB, pubA,
		// not in the order requested.
		assertEquals(List.of(pubB, pubA), ids(F.getFoldersInfo(info, longs(pubA, pubB, 999999), false)));
	}

	@Test
	void j25_browseFavoritesFolders() throws Exception {
		assertEquals(fav, F.getRootFavoriteFolderInfo(info, false).folderId);
		// The favorites listing starts with the user's own root and then its subfolder.
		assertEquals(List.of(fav, favSub), ids(F.getFavoriteFolderList(info, false)));
		assertEquals(List.of(favSub), ids(F.getChildFavoriteFolderList(info, fav, false)));
		// The favorites root carries the user's name, the same name userFolder searched by.
		assertEquals(user, F.getFavoriteFolderInfo(info, fav, false).folderName);
		// As with public folders, the order follows the repository (fav, favSub), not the request
		// (favSub, fav).
		assertEquals(List.of(fav, favSub), ids(F.getFavoriteFoldersInfo(info, longs(favSub, fav), false)));
	}

	@Test
	void j26_browseInboxFolders() throws Exception {
		assertEquals(inbox, F.getRootInboxFolder(info, false).folderId);
		assertEquals(List.of(inbox, inboxSub), ids(F.getInboxFolderList(info, false)));
		assertEquals(List.of(inboxSub), ids(F.getChildInboxFolderList(info, inbox, false)));
		// Looked up by the subfolder's id, the info reports the inbox root as its parent.
		assertEquals(inbox, F.getInboxFolderInfo(info, inboxSub, false).parentId);
		assertEquals(List.of(inbox, inboxSub), ids(F.getInboxFoldersInfo(info, longs(inbox, inboxSub), false)));
	}

	@Test
	void j27_countUnreadInboxDocuments() throws Exception {
		// The argument is a mask. Over the five seeded documents, 0x22 matches two and 0x02
		// matches one; 0 is refused in wrongInputRefused.
		assertEquals(2, F.getInboxDocumentCount(info, 0x22));
		assertEquals(1, F.getInboxDocumentCount(info, 0x02));
	}

	@Test
	void j28_browseUniverseAndConnectionFolders() throws Exception {
		assertEquals(100, F.getRootUniverseFolder(info, false).folderId);
		assertEquals(101, F.getRootConnectionFolder(info, false).folderId);
		// The data-connection root resolves to the same id as the connection root.
		assertEquals(101, F.getRootDataConnectionFolder(info, false).folderId);
		List<Integer> all = ids(F.getUniverseFolderList(info, false));
		// The universe listing holds the universe roots and chain but no connection folder.
		assertTrue(all.containsAll(List.of(100, uniA, uniB)) && !all.contains(conA));
		assertEquals(List.of(uniB), ids(F.getChildUniverseFolderList(info, uniA, false)));
		assertEquals(List.of(conB), ids(F.getChildConnectionFolderList(info, conA, false)));
		assertEquals(uniA, F.getUniverseFolderInfo(info, uniB, false).parentId);
		assertEquals(List.of(uniA, uniB), ids(F.getUniverseFolderInfos(info, longs(uniA, uniB), false)));
	}

	@Test
	void j29_browseFoldersWithPrincipalRights() throws Exception {
		// Rights are computed for the principal passed in (userId), here the seeded user. Right 1
		// shows as granted on root 23.
		Folder root = F.getRootFolderWithRights(info, 1, userId);
		assertEquals(23, root.folderId);
		assertTrue(root.folderRights.isSystemRightGranted(1));
		// The parent is given as an ObjectIdentifier; its only child is B.
		Folder b = F.getChildFolderListWithRights(info, new ObjectIdentifier(pubA), 1, userId).collection.iterator().next();
		assertEquals(pubB, b.folderId);
		assertEquals(pubA, b.parentId);
		// Right 3, granted on A, is reported as granted on B.
		assertTrue(b.folderRights.isSystemRightGranted(3));
		// The denial of right 6 on B appears as byte 0 in the rights map, not as a missing entry.
		assertEquals((byte) 0, b.folderRights.items.get(6));
	}

	@Test
	void j30_findFolderByIdPathOrCuid() throws Exception {
		// The overload with a type argument: 1 finds public folder B, and 8 finds uniB with uniA
		// as parent.
		assertEquals("B", F.getFolderInfo(info, pubB, 1, false).folderName);
		assertEquals(uniA, F.getFolderInfo(info, uniB, 8, false).parentId);
		// getFolderByPath takes the path below root 23 without a leading slash; getFolderFromPath
		// accepts it with one.
		assertEquals(pubB, F.getFolderByPath(info, 23, nameA + "/B", false).folderId);
		assertEquals(pubB, F.getFolderFromPath(info, 3, 23, "/" + nameA + "/B", false).folderId);
		// The CUID is read from the seeded object, so this lookup does not depend on the id.
		assertEquals(pubB, F.getFolderFromCuid(info, Seed.object(pubB).getCUID(), 3, false).folderId);
	}

	@Test
	void j31_listAncestorFolders() throws Exception {
		// The document is fetched through the session facade to get both its CUID and the
		// IInfoObject that getObjectsParentFolders needs.
		IInfoObject obj = Seed.PROXY.getSessionFacade().getInfoObject(token, new ObjectIdentifier(doc), 3);
		// Ancestors come root first and end at the direct parent; the document itself is not
		// listed.
		assertEquals(List.of(23, pubA, pubB), ids(F.getParentFolderList(token, new ObjectIdentifier(obj.getCUID()), false)));
		Query.Path path = F.getObjectsParentFolders(info, obj);
		assertArrayEquals(new int[] {23, pubA, pubB}, path.parentIds);
		// Path holds parallel arrays: the ids in parentIds line up index by index with the names
		// in items.
		assertArrayEquals(new String[] {"Root Folder", nameA, "B"}, path.items);
	}

	@Test
	void j32_manageFolder() throws Exception {
		FolderSpec create = spec(1, 4);
		create.parentId = pubA;
		create.name = Seed.name("made");
		create.description = "new";
		// The returned id is the new folder's id, checked against the repository's own title and
		// parent.
		int id = F.manageFolder(info, create).id;
		assertEquals(create.name, Seed.object(id).getTitle());
		assertEquals(pubA, Seed.object(id).getParentID());
		FolderSpec update = spec(1, 1);
		update.folderId = id;
		update.newName = "renamed";
		update.overwrite = true;
		// The update keeps the id and changes only the title.
		assertEquals(id, F.manageFolder(info, update).id);
		assertEquals("renamed", Seed.object(id).getTitle());
		FolderSpec delete = spec(1, 2);
		delete.folderId = id;
		// Deletion answers with id -1, and a direct query then finds no row for the old id.
		assertEquals(-1, F.manageFolder(info, delete).id);
		assertEquals(0, Seed.STORE.query("SELECT SI_ID FROM CI_INFOOBJECTS WHERE SI_ID = " + id).size());
	}

	// manageFolder

	@Test
	void manageFolderRefusesWrongTypeOrAction() {
		// A create spec of type 0x10 under a connection folder is refused, and so is action 3 on a
		// public folder.
		FolderSpec connection = spec(0x10, 4);
		connection.parentId = conA;
		connection.name = "refused";
		fails(RepoAccessErrors.FolderInfoError, () -> F.manageFolder(info, connection));
		FolderSpec move = spec(1, 3);
		move.folderId = pubB;
		fails(RepoAccessErrors.FolderInfoError, () -> F.manageFolder(info, move));
	}

	@Test
	void manageFolderRefusesExistingNameUnlessOverwrite() throws Exception {
		// Creating a second B under pubA clashes with the existing one.
		FolderSpec again = spec(1, 4);
		again.parentId = pubA;
		again.name = "B";
		fails(RepoAccessErrors.FolderInfoError, () -> F.manageFolder(info, again));
		again.overwrite = true;
		again.description = "kept";
		// With overwrite, the same spec returns pubB's id and changes its description, so later
		// tests see pubB described as kept.
		assertEquals(pubB, F.manageFolder(info, again).id);
		assertEquals("kept", Seed.object(pubB).getDescription());
	}

	@Test
	void manageFolderDeleteOfMissingFolderFails() {
		// Type 4 delete of an id that does not exist fails with the general folder error.
		FolderSpec delete = spec(4, 2);
		delete.folderId = 999999;
		fails(RepoAccessErrors.FolderInfoError, () -> F.manageFolder(info, delete));
	}

	// lookups

	@Test
	void rootFolderMissingGivesNoAccessWarning() throws Exception {
		// A second user whose favorites folder is deleted before logon. A missing root gives the
		// no-access warning code, not FolderInfoError.
		String other = Seed.name("noFavorites");
		Seed.user(other);
		IInfoObjects objs = Seed.STORE.query("SELECT SI_ID FROM CI_INFOOBJECTS WHERE SI_ID = " + userFolder(18, other));
		objs.delete((IInfoObject) objs.get(0));
		Seed.STORE.commit(objs);
		InternalSessionInfo otherInfo = Seed.info(Seed.logon(other));
		fails(RepoAccessErrors.FolderNoAuthorizedAccessWarning, () -> F.getRootFavoriteFolderInfo(otherInfo, false));
	}

	@Test
	void folderNotFoundFails() {
		// Unknown id, unknown CUID and a path through a nonexistent folder all map to the same
		// FolderInfoError.
		fails(RepoAccessErrors.FolderInfoError, () -> F.getFolderInfo(info, 999999, false));
		fails(RepoAccessErrors.FolderInfoError, () -> F.getFolderInfo(info, 999999, 1, false));
		fails(RepoAccessErrors.FolderInfoError, () -> F.getFolderFromCuid(info, "AnUnknownCuid", 3, false));
		fails(RepoAccessErrors.FolderInfoError, () -> F.getFolderByPath(info, 23, "nowhere/B", false));
	}

	@Test
	void wrongFolderTypeRefused() {
		// Type codes that do not fit the lookup (0x10 for conA, 0x20 for the rights root) are
		// refused rather than answered.
		fails(RepoAccessErrors.FolderInfoError, () -> F.getFolderInfo(info, conA, 0x10, false));
		fails(RepoAccessErrors.FolderInfoError, () -> F.getRootFolderWithRights(info, 0x20, userId));
		fails(RepoAccessErrors.FolderInfoError,
				() -> F.getChildFolderListWithRights(info, new ObjectIdentifier(conA), 0x10, userId));
	}

	@Test
	void wrongInputRefused() {
		// Each call gets malformed input: no ids, CUID type 5, mask 0, a path with no names, and
		// an identifier with nothing set.
		fails(RepoAccessErrors.FolderInfoError, () -> F.getFoldersInfo(info, longs(), false));
		fails(RepoAccessErrors.FolderInfoError, () -> F.getFolderFromCuid(info, Seed.object(pubB).getCUID(), 5, false));
		fails(RepoAccessErrors.FolderInfoError, () -> F.getInboxDocumentCount(info, 0));
		fails(RepoAccessErrors.FolderInfoError, () -> F.getFolderByPath(info, 23, "/", false));
		fails(RepoAccessErrors.FolderInfoError, () -> F.getParentFolderList(token, new ObjectIdentifier(), false));
	}

	@Test
	void unknownTokenRefused() {
		// An unrecognised logon token is reported as FolderInfoError rather than as a
		// session-specific code.
		fails(RepoAccessErrors.FolderInfoError, () -> F.getParentFolderList("LT-unknown", new ObjectIdentifier(doc), false));
	}
}
