/*
 * Runs the session facade's rights jobs. These cover checking one right, reading an object's
 * rights for a user or principal, and security levels. They also cover listing and adding
 * principals, copying rights between objects through a right-id converter, and tracing a right's
 * origin through groups and folders. The seed builds the described layout once. The reader's token
 * serves the read jobs; an Administrator session serves setPrincipals and the copies. Rights maps
 * hold right id to byte, 1 for granted and 0 for denied, and rights builds them from id/value
 * pairs.
 */
package com.bo.repo_proxy;

import static org.junit.jupiter.api.Assertions.*;

import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.bo.repo_proxy.serialization.ObjectPrincipalRight;
import com.bo.repo_proxy.serialization.ObjectRight;
import com.bo.repo_proxy.serialization.ObjectRights;
import com.bo.repo_proxy.serialization.Principal;
import com.bo.repo_proxy.serialization.PrincipalList;
import com.bo.repo_proxy.serialization.SecurityRight;
import com.bo.repo_proxy.serialization.SessionSpec;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/**
 * J7-J13. A reader in group Readers (itself in Parents); folder Reports grants Readers View and
 * Edit and denies right 5; its Webi Sales denies the reader Edit and grants Readers right 5.
 */
class RightsJobsTest {
	static final int ADD = 1, VIEW = 3, EDIT = 6, FIVE = 5, WEBI = 8, PDF = 9;
	static SessionFacade sf;
	static int parents, readers, reader, folder, doc;
	static String token, adminToken;

	@BeforeAll
	static void seed() throws Exception {
		sf = Seed.PROXY.getSessionFacade();
		// Readers is created inside Parents and the reader inside Readers; the group-inheritance
		// test walks this chain.
		parents = Seed.group(Seed.name("Parents"));
		readers = Seed.group(Seed.name("Readers"), parents);
		String name = Seed.name("reader");
		reader = Seed.user(name, readers);
		folder = Seed.create("CrystalEnterprise.Folder", Seed.name("Reports"), 23);
		doc = Seed.create("CrystalEnterprise.Webi", Seed.name("Sales"), folder);
		Seed.grant(folder, readers, VIEW, true);
		Seed.grant(folder, readers, EDIT, true);
		Seed.grant(folder, readers, FIVE, false);
		Seed.grant(doc, reader, EDIT, false);
		Seed.grant(doc, readers, FIVE, true);
		token = Seed.logon(name);
		// The write jobs and the reads of copied rights use this administrator token.
		adminToken = Seed.open(new SessionSpec().userName("Administrator").userPass("").authMode("secEnterprise")).logonToken();
	}

	static ObjectIdentifier id(int id) {
		return new ObjectIdentifier(id);
	}

	static SessionFacade.ObjectDesc desc(int id) {
		// ObjectDesc is an inner class of SessionFacade, so it needs sf to construct; type 3 is
		// used throughout.
		return sf.new ObjectDesc(id(id), 3);
	}

	/**
	 * Reads the arguments as id/value pairs, e.g. rights(3, 1, 6, 0) gives {3=1, 6=0}. An odd
	 * count reads past the array end and throws ArrayIndexOutOfBoundsException.
	 */
	static Map<Integer, Byte> rights(int... idGranted) {
		Map<Integer, Byte> map = new HashMap<>();
		for (int i = 0; i < idGranted.length; i += 2)
			map.put(idGranted[i], (byte) idGranted[i + 1]);
		return map;
	}

	static Map<Integer, Map<?, ?>> byPrincipal(PrincipalList list) {
		// Maps principal id to its rights map; Collectors.toMap throws IllegalStateException if a
		// principal appears twice.
		return list.collection.stream().collect(Collectors.toMap(p -> p.principalId, p -> p.rights.items));
	}

	static ObjectPrincipalRight entry(List<?> list, int id) {
		for (Object o : list) {
			ObjectPrincipalRight r = (ObjectPrincipalRight) o;
			// Matches on either principalId or objectId, so one helper serves group-inheritance
			// entries (principals) and folder-inheritance entries (objects).
			if (r.principalId == id || r.objectId == id)
				return r;
		}
		// fail throws, so this return is reached only to satisfy the compiler's typing.
		return fail("no entry for " + id);
	}

	static RepoAccessErrors code(Executable call) {
		return assertThrows(RepoAccessException.class, call).getCode();
	}

	@Test
	void j07_checkOneRight() throws Exception {
		// View reaches the reader through the grant to Readers on the parent folder.
		assertTrue(sf.checkRight(token, id(doc), VIEW, 0, "", null, true));
		ObjectRight edit = sf.checkObjectRight(token, id(doc), EDIT, "General", "", null, true);
		assertEquals(doc, edit.objId);
		assertEquals(EDIT, edit.rightId);
		// The explicit denial of Edit to the reader on the document wins over Readers' grant on
		// the folder.
		assertFalse(edit.granted);
	}

	@Test
	void checkRightOnMissingObjectFails() {
		assertEquals(RepoAccessErrors.SecurityInfoError, code(() -> sf.checkObjectRight(token, id(999999), VIEW, "General", "", null, true)));
	}

	@Test
	void j08_readRightsOnObject() throws Exception {
		ObjectRights r = sf.getObjectRights(token, doc, 3);
		assertEquals(doc, r.objectId);
		assertEquals(WEBI, r.repoObjectType);
		// containsAll instead of equality lets extra rights pass; the map is printed if the check
		// fails. FIVE is 1 here, since the document's grant to Readers overrides the folder's
		// denial.
		assertTrue(r.items.entrySet().containsAll(rights(ADD, 0, VIEW, 1, FIVE, 1, EDIT, 0).entrySet()), r.items.toString());
		IInfoObject obj = sf.getInfoObject(token, id(doc), 3);
		// Mode 0 for the reader's own id reproduces the session's rights exactly. Mode 1 for
		// Readers gives only the entry set on the document itself.
		assertEquals(r.items, sf.getObjectRightsByUser(Seed.info(token), obj, reader, 0).items);
		assertEquals(rights(FIVE, 1), sf.getObjectRightsByPrincipal(Seed.info(token), obj, readers, 1).items);
	}

	@Test
	void effectiveRightsOfPrincipalMergeInheritedDenials() throws Exception {
		IInfoObject obj = sf.getInfoObject(token, id(doc), 3);
		ObjectRights eff = sf.getObjectRightsByPrincipal(Seed.info(token), obj, readers, 0);
		// For Readers alone, View and Edit come from the folder and FIVE is reported as 0, the
		// folder's denial, despite the document's grant.
		assertEquals(rights(VIEW, 1, FIVE, 0, EDIT, 1), eff.items);
		// An unknown principal gives an empty map that still names the object, not an error.
		ObjectRights unknown = sf.getObjectRightsByPrincipal(Seed.info(token), obj, 999999, 0);
		assertEquals(doc, unknown.objectId);
		assertTrue(unknown.items.isEmpty());
	}

	@Test
	void j09_securityLevel() throws Exception {
		// Levels asserted: 1 for the reader's session, 2 when asked for Readers, 3 for the
		// administrator.
		assertEquals(1, sf.getObjectSecurityLevel(token, id(doc), 3).securityLevel);
		assertEquals(2, sf.getObjectSecurityLevel(token, readers, id(doc), 3).securityLevel);
		assertEquals(3, sf.getObjectSecurityLevel(adminToken, id(doc), 3).securityLevel);
	}

	@Test
	void securityLevelOfMissingObjectIsRepositoryError() {
		assertEquals(RepoAccessErrors.RepositoryError, code(() -> sf.getObjectSecurityLevel(token, id(999999), 3)));
	}

	@Test
	void j10_listPrincipals() throws Exception {
		PrincipalList onFolder = sf.getObjectPrincipalsById(token, folder, 3);
		assertEquals(folder, onFolder.objId);
		// The folder reports repoObjectType 1, and its one principal is Readers with role 0.
		assertEquals(1, onFolder.repoObjectType);
		Principal p = onFolder.collection.iterator().next();
		assertEquals(List.of(readers, 0), List.of(p.principalId, p.principalRole));
		assertEquals(Seed.object(readers).getTitle(), p.principalName);
		assertEquals(rights(VIEW, 1, EDIT, 1, FIVE, 0), p.rights.items);
		// Only explicit entries are listed, and the CUID route and the ObjectDesc route must give
		// the same map.
		Map<Integer, Map<?, ?>> onDoc = Map.of(reader, rights(EDIT, 0), readers, rights(FIVE, 1));
		assertEquals(onDoc, byPrincipal(sf.getObjectPrincipalsByCuid(token, Seed.object(doc).getCUID(), 3)));
		assertEquals(onDoc, byPrincipal(sf.extractPrincipals(token, desc(doc))));
	}

	@Test
	void principalsOfMissingObject() throws Exception {
		PrincipalList none = sf.getObjectPrincipalsById(token, 999999, 3);
		// A missing id gives objId -1 and an empty list, and an ObjectDesc of type 1 gives an
		// empty list. Only the CUID route throws.
		assertEquals(-1, none.objId);
		assertTrue(none.collection.isEmpty());
		assertTrue(sf.extractPrincipals(token, sf.new ObjectDesc(id(doc), 1)).collection.isEmpty());
		assertEquals(RepoAccessErrors.SecurityInfoError, code(() -> sf.getObjectPrincipalsByCuid(token, "AnUnknownCuid", 3)));
	}

	@Test
	void j11_addPrincipals() throws Exception {
		int target = Seed.create("CrystalEnterprise.Webi", Seed.name("Target"), folder);
		PrincipalList list = new PrincipalList();
		// Principals are added with no rights, so the target then lists both with empty maps.
		for (int id : new int[] {parents, reader}) {
			Principal p = new Principal();
			p.principalId = id;
			list.add(p);
		}
		sf.setPrincipals(adminToken, desc(target), list);
		assertEquals(Map.of(parents, Map.of(), reader, Map.of()), byPrincipal(sf.getObjectPrincipalsById(token, target, 3)));
	}

	@Test
	void addingUnknownPrincipalOrToUnknownObjectIsRefused() throws Exception {
		PrincipalList list = new PrincipalList();
		Principal p = new Principal();
		// A folder id is not a principal, so the add is refused and doc keeps exactly its two
		// principals.
		p.principalId = folder;
		list.add(p);
		assertEquals(RepoAccessErrors.SecurityInfoError, code(() -> sf.setPrincipals(adminToken, desc(doc), list)));
		assertEquals(Set.of(reader, readers), byPrincipal(sf.getObjectPrincipalsById(token, doc, 3)).keySet());
		// The same list, now holding a real principal, is refused because the object does not
		// exist.
		p.principalId = reader;
		assertEquals(RepoAccessErrors.SecurityInfoError, code(() -> sf.setPrincipals(adminToken, sf.new ObjectDesc(id(999999), 3), list)));
	}

	/** Maps a Webi custom right to the Pdf right of the same index; general rights stay. */
	static final class WebiToPdf extends AbstractSecIdConverter {
		protected int convert(int sourceRightId) {
			// Custom Webi rights keep their low 16 bits under the Pdf prefix: (8 << 16) + 2 =
			// 524290 becomes (9 << 16) + 2 = 589826. General rights such as 3 pass unchanged.
			return Query.isCustomRight(sourceRightId, WEBI) ? (PDF << 16) + (sourceRightId & 0xFFFF) : sourceRightId;
		}
	}

	@Test
	void j12_copyRightsAndPrincipals() throws Exception {
		int src = Seed.create("CrystalEnterprise.Webi", Seed.name("Src"), folder);
		Seed.grant(src, reader, VIEW, true);
		Seed.grant(src, readers, VIEW, true);
		Seed.grant(src, readers, EDIT, false);
		Seed.grant(src, readers, (WEBI << 16) + 2, true);
		// Readers' View stays 0 because dst already denies it; the Edit denial and the converted
		// custom right are copied, and the reader gains View.
		Map<Integer, Map<?, ?>> expected = Map.of(reader, rights(VIEW, 1), readers, rights(VIEW, 0, EDIT, 0, (PDF << 16) + 2, 1));
		int dst = Seed.create("CrystalEnterprise.Pdf", Seed.name("Dst"), folder);
		Seed.grant(dst, readers, VIEW, false);
		sf.duplicateRightsAndPrincipals(adminToken, desc(src), desc(dst), new WebiToPdf());
		assertEquals(expected, byPrincipal(sf.getObjectPrincipalsById(adminToken, dst, 3)));
		int dst2 = Seed.create("CrystalEnterprise.Pdf", Seed.name("Dst"), folder);
		Seed.grant(dst2, readers, VIEW, false);
		// The overload taking two tokens must produce the same map on a fresh destination.
		sf.duplicateRightsAndPrincipals(token, adminToken, desc(src), desc(dst2), new WebiToPdf());
		assertEquals(expected, byPrincipal(sf.getObjectPrincipalsById(adminToken, dst2, 3)));
	}

	@Test
	void duplicateRightsAddsNoPrincipal() throws Exception {
		int dst = Seed.create("CrystalEnterprise.Pdf", Seed.name("Dst"), folder);
		Seed.grant(dst, readers, ADD, true);
		sf.duplicateRights(adminToken, desc(doc), desc(dst), new WebiToPdf());
		// Only Readers, already present on dst, receives rights: it keeps Add and gains FIVE from
		// doc. The reader's Edit entry is not copied, because the reader is not added.
		assertEquals(Map.of(readers, rights(ADD, 1, FIVE, 1)), byPrincipal(sf.getObjectPrincipalsById(adminToken, dst, 3)));
	}

	@Test
	void j13_traceRightOrigin() throws Exception {
		SecurityRight view = new SecurityRight(true, "View", false, true, VIEW);
		// For View on the folder, the reader's chain yields two entries. Readers grants the right;
		// Parents has no effective entry and lists Readers as its sibling.
		List<?> groups = sf.getGroupInheritance(token, sf.getObjectsInfoObject(token, folder, 3), view, reader, 0);
		assertEquals(2, groups.size());
		assertTrue(entry(groups, readers).effectiveRight.isGranted());
		assertNull(entry(groups, parents).effectiveRight);
		assertArrayEquals(new Object[] {readers}, entry(groups, parents).sibling);
		// For View on the document, the folder chain has root 23 with no effective entry and the
		// Reports folder granting it, with 23 as sibling.
		List<?> folders = sf.getFolderInheritance(token, sf.getObjectsInfoObject(token, doc, 3), 1, view, readers, 0);
		assertEquals(2, folders.size());
		assertNull(entry(folders, 23).effectiveRight);
		assertTrue(entry(folders, folder).effectiveRight.isGranted());
		assertArrayEquals(new Object[] {23}, entry(folders, folder).sibling);
	}

	@Test
	void groupInheritanceExplicitEntryBeatsInheritedOne() throws Exception {
		SecurityRight five = new SecurityRight(true, "Five", false, true, FIVE);
		IInfoObject obj = sf.getObjectsInfoObject(token, doc, 3);
		// On the document, Readers' own grant of FIVE shows as granted in the effective entry.
		assertTrue(entry(sf.getGroupInheritance(token, obj, five, reader, 0), readers).effectiveRight.isGranted());
		SecurityRight edit = new SecurityRight(true, "Edit", false, true, EDIT);
		// Mode 1 fills explicitRight: set for Readers on the folder, absent for Parents.
		List<?> explicit = sf.getGroupInheritance(token, sf.getObjectsInfoObject(token, folder, 3), edit, reader, 1);
		assertTrue(entry(explicit, readers).explicitRight.isGranted());
		assertNull(entry(explicit, parents).explicitRight);
	}

	@Test
	void folderInheritanceOfRightNotGrantedIsDeniedEverywhere() throws Exception {
		SecurityRight add = new SecurityRight(false, "Add", false, true, ADD);
		// With the first SecurityRight argument false, every folder in the chain reports the right
		// as not granted.
		List<?> folders = sf.getFolderInheritance(token, sf.getObjectsInfoObject(token, doc, 3), 1, add, readers, 0);
		assertFalse(entry(folders, 23).effectiveRight.isGranted());
		assertFalse(entry(folders, folder).effectiveRight.isGranted());
	}
}
