/*
 * Checks the DSL facade as a user who belongs to a subgroup of a top group. The seed builds a
 * folder of DSL files under parent 100: two universes (one moved into a subfolder), a data
 * security profile and a file of another kind. It also makes profiles and options under 102, two
 * connections under 101, a folder of data-provider files under 23 and a pQuery. Links join the
 * universe to its connections, profiles and options, and join the profiles to principals and
 * connections. The tests fetch, list, filter and download these, check the item tree, and check
 * which calls give null or an empty list and which raise DSLError.
 */
package com.bo.repo_proxy;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bo.repo_proxy.dsl.DSLFileImportSpec;
import com.bo.repo_proxy.dsl.DSLLightUniverse;
import com.bo.repo_proxy.dsl.DSLPrincipal;
import com.bo.repo_proxy.dsl.impl.DSLFileImpl;
import com.bo.repo_proxy.dsl.impl.DSLUniverseImpl;
import com.bo.repo_proxy.serialization.CCIS;
import com.bo.repo_proxy.serialization.CommonConnection;
import com.bo.repo_proxy.serialization.Connection;
import com.bo.repo_proxy.serialization.DataProviderFile;
import com.bo.repo_proxy.serialization.DocumentFindSpec;
import com.bo.repo_proxy.serialization.ItemTreeNode;
import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.bo.repo_proxy.serialization.PQuery;
import com.bo.repo_proxy.serialization.QueryDescription;
import com.bo.repo_proxy.serialization.RepoItem;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.properties.IProperties;
import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

class DSLJobsTest {
	/**
	 * All tests share one facade and one session token, taken after the seed is complete.
	 */
	private static final DSLFacade DSL = Seed.PROXY.getDSLFacade();
	private static final String FOLDER = "CrystalEnterprise.Folder";
	private static String token, fName, pubName, fCuid, unx, dsp1, pq;
	/**
	 * Object ids from the seed. f is the universe folder, sub is its subfolder, and pub holds the
	 * data-provider files.
	 */
	private static int user, g, sg, f, sub, c1, c2, unxId, unx2Id, dsp1Id, dsoId, bsoId, pub, notes, pqId;

	@BeforeAll
	static void seed() throws Exception {
		// sg is created inside g, and the user joins sg. This makes g an ancestor group of the
		// user, which j36 checks.
		g = Seed.group(Seed.name("dslTop"));
		sg = Seed.group(Seed.name("dslSub"), g);
		int other = Seed.group(Seed.name("dslOther"));
		String name = Seed.name("dsl");
		user = Seed.user(name, sg);
		fName = Seed.name("Sales");
		// Under parent 100. j33 expects the path "/Universes/<fName>" and parents 95, 100, f for
		// files in it.
		f = Seed.create(FOLDER, fName, 100);
		fCuid = cuid(f);
		// A CCIS connection with a connect string and a common connection with a server. j37 reads
		// back "jdbc:x" and "olap1".
		c1 = Seed.create("CrystalEnterprise.CCIS.DataConnection", "c1", 101, "SI_CONNECTION_CONNECTSTRING", "jdbc:x");
		c2 = Seed.create("CrystalEnterprise.CommonConnection", "c2", 101, "SI_SERVER", "olap1");
		unxId = dsl("DSL.Universe", "u.unx", f);
		unx = cuid(unxId);
		unx2Id = dsl("DSL.Universe", "u2.unx", f);
		sub = Seed.create(FOLDER, "Sub", f);
		// moved below a folder made after it, so the item tree meets it before its folder
		Seed.move(unx2Id, sub);
		dsp1Id = dsl("DSL.DataSecurityProfile", "dsp1", f);
		dsp1 = cuid(dsp1Id);
		// A file of a kind the library has no type for. It shows in the item tree (j40) but not in
		// the file list (j33).
		dsl("DSL.Other", "odd", f);
		// These profiles and options sit under 102, outside f, so listing f returns only u.unx and
		// dsp1.
		int dsp2 = dsl("DSL.DataSecurityProfile", "dsp2", 102);
		int bsp1 = dsl("DSL.BusinessSecurityProfile", "bsp1", 102);
		int bsp2 = dsl("DSL.BusinessSecurityProfile", "bsp2", 102);
		dsoId = dsl("DSL.DataSecurityOptions", "dso", 102);
		bsoId = dsl("DSL.BusinessSecurityOptions", "bso", 102);
		link(unxId, "SI_SL_UNIVERSE_TO_CONNECTIONS", c1, c2);
		link(unxId, "SI_SL_DSPS", dsp1Id, dsp2);
		link(unxId, "SI_SL_BSPS", bsp1, bsp2);
		link(unxId, "SI_SL_DSOS", dsoId);
		link(unxId, "SI_SL_BSOS", bsoId);
		// dsp1 reaches the user through g and bsp1 names the user directly. The others name an
		// unrelated group, so the session-user lookups in j35 return only dsp1 and bsp1.
		link(dsp1Id, "SI_SL_PRINCIPAL_CHILDREN", g);
		link(dsp2, "SI_SL_PRINCIPAL_CHILDREN", other);
		link(bsp1, "SI_SL_PRINCIPAL_CHILDREN", user);
		link(bsp2, "SI_SL_PRINCIPAL_CHILDREN", other);
		// dsp1 links only c1, so its connection list in j37 is [c1].
		link(dsp1Id, "SI_SL_DSP_CONNECTION_CHILDREN", c1);
		// Right 3 on the universe, which j34 reads back as a granted system right.
		Seed.grant(unxId, user, 3, true);
		// (SI_OBTYPE of DSL.MetaDataFile << 16) + 8: the right the universe lists filter on
		Seed.grant(unxId, user, (16 << 16) + 8, true);
		pubName = Seed.name("dp");
		pub = Seed.create(FOLDER, pubName, 23);
		notes = Seed.create("CrystalEnterprise.Txt", "notes", pub);
		// notes (.txt) and book (.xlsx) are expected in the data-provider lists of j42. data, with
		// a .csv file, is not.
		upload(notes, "notes", "txt", "n1".getBytes());
		upload(Seed.create("CrystalEnterprise.Excel", "book", pub), "book", "xlsx", "b1".getBytes());
		upload(Seed.create("CrystalEnterprise.Txt", "data", pub), "data", "csv", "d1".getBytes());
		pqId = pQuery();
		pq = cuid(pqId);
		// Log on last, so the session sees every object and link made above.
		token = Seed.logon(name);
	}

	/** A DSL file of a specific kind, with its name's bytes as content. */
	private static int dsl(String kind, String name, int parent) throws Exception {
		// Every DSL file is a DSL.MetaDataFile that SI_SPECIFIC_KIND tells apart, with version 3
		// as j33 expects.
		int id = Seed.create("CrystalEnterprise.DSL.MetaDataFile", name, parent, "SI_SPECIFIC_KIND", kind,
				"SI_SL_VERSION_NUMBER", 3);
		// The content is the name's bytes, so the downloads and imports check against the name.
		upload(id, name, "blob", name.getBytes());
		return id;
	}

	/** Uploads a file to an object as the library does (ObjectFile), then commits it. */
	static void upload(int id, String name, String ext, byte[] bytes) throws Exception {
		// Fetches the object, attaches the file through ObjectFile, then commits the fetched
		// collection so the file is stored.
		IInfoObjects objs = Seed.fetch(id);
		new ObjectFile().name(name).ext(ext).blobSize(bytes.length).stream(new ByteArrayInputStream(bytes))
				.updateObject((IInfoObject) objs.get(0), true);
		Seed.STORE.commit(objs);
	}

	/**
	 * One link per id, in argument order, which is the order j33 and j37 expect connections back.
	 */
	private static void link(int id, String bag, int... ids) throws Exception {
		for (int i : ids)
			Seed.link(id, bag, i);
	}

	/** A pQuery on connection "cnx-1" with one query description. */
	private static int pQuery() throws Exception {
		int id = Seed.create("CrystalEnterprise.pQuery", Seed.name("pq"), 23);
		IInfoObjects objs = Seed.fetch(id);
		IProperties props = ((IInfoObject) objs.get(0)).properties();
		// SI_CONNECTION's SI_VALUE becomes the pQuery's connectionCuid.
		Seed.bag(props, "SI_CONNECTION").setProperty("SI_VALUE", "cnx-1");
		// Entry "1" of the SI_QUERIES bag becomes the single query description. Its Date(1000)
		// timestamp is expected back as 1.
		IProperties q = Seed.bag(Seed.bag(props, "SI_QUERIES"), "1");
		q.setProperty("SI_PLUGIN_VERSION", "1.0");
		q.setProperty("SI_SERIALIZATION", "xml");
		q.setProperty("SI_TIMESTAMP", new Date(1000));
		q.setProperty("SI_TYPE", "sql");
		q.setProperty("SI_VALUE", "SELECT 1");
		Seed.STORE.commit(objs);
		return id;
	}

	private static String cuid(int id) throws Exception {
		return Seed.object(id).getCUID();
	}

	private static List<String> names(Collection<?> items) {
		// Casts each item to RepoItem, so it fits any of the item collections the facade returns.
		return items.stream().map(i -> ((RepoItem) i).name).toList();
	}

	private static List<Integer> ids(Collection<?> items) {
		return items.stream().map(i -> ((RepoItem) i).id).toList();
	}

	private static List<String> children(ItemTreeNode node) {
		return Collections.list(node.children()).stream().map(n -> ((ItemTreeNode) n).getNodeObject().name).toList();
	}

	/**
	 * Passes only when the call throws RepoAccessException carrying the given code.
	 */
	private static void fails(RepoAccessErrors code, Executable call) {
		assertEquals(code, assertThrows(RepoAccessException.class, call).getCode());
	}

	@Test
	void j33_fetchDSLFilesAndUniverses() throws Exception {
		// Fetched by CUID. The fields checked come from the seed: kind, version 3, folder f, path
		// and parents, creation time in epoch seconds, content and both connections.
		DSLUniverseImpl u = (DSLUniverseImpl) DSL.getDSLFile(token, unx, false);
		assertEquals("DSL.Universe", u.specificKind);
		assertEquals(3, u.version);
		assertEquals(f, u.parentId);
		assertEquals("/Universes/" + fName, u.path);
		assertArrayEquals(new int[] {95, 100, f}, u.parentIds);
		Date created = (Date) Seed.object(unxId).properties().getProperty("SI_CREATION_TIME").getValue();
		assertEquals(created.getTime() / 1000, u.creationTime);
		assertEquals(1, u.accessLevel);
		assertArrayEquals("u.unx".getBytes(), u.blob);
		assertArrayEquals(new int[] {c1, c2}, u.connectionIds);
		assertEquals(unxId, ((RepoItem) DSL.getDSLUniverse(token, unx, false)).id);
		// Listing f with type -1 gives u.unx and dsp1. u2.unx sits in sub, and the other profiles
		// and options sit under 102.
		assertEquals(List.of("u.unx", "dsp1"), names(DSL.getDSLFileList(token, new ObjectIdentifier(f), -1, false).collection));
		assertEquals(unxId, ((RepoItem) DSL.getDSLUniverseFileInFolder(token, fCuid, "u.unx", false)).id);
		// The path is the folder path plus the file name.
		assertEquals(unxId, ((RepoItem) DSL.getDSLUniverseByPath(token, "/Universes/" + fName + "/u.unx", false)).id);
	}

	@Test
	void j34_importDSLUniverse(@TempDir Path dir) throws Exception {
		DSLFileImportSpec spec = new DSLFileImportSpec();
		// Imports by CUID into a temp directory. The universe must come back with its rights and
		// be written there under its own name.
		spec.itemId.setCuid(unx);
		spec.localPath = dir.toString();
		DSLUniverseImpl u = (DSLUniverseImpl) DSL.importDSLUniverse(token, spec);
		assertEquals(unxId, u.id);
		assertEquals(unxId, u.rights.objectId);
		assertTrue(u.rights.isSystemRightGranted(3));
		assertArrayEquals("u.unx".getBytes(), Files.readAllBytes(dir.resolve("u.unx")));
	}

	@Test
	void j35_readSecurityProfilesAndOptions() throws Exception {
		assertEquals(List.of("dsp1", "dsp2"), names(DSL.getDataSecurityProfiles(token, unx, false).collection));
		assertEquals(List.of("bsp1", "bsp2"), names(DSL.getBusinessSecurityProfiles(token, unx, false).collection));
		// For the session user only dsp1 (through group g) and bsp1 (direct) remain.
		assertEquals(List.of("dsp1"), names(DSL.getDataSecurityProfileForSessionUser(token, unx, false).collection));
		assertEquals(List.of("bsp1"), names(DSL.getBusinessSecurityProfileForSessionUser(token, unx, false).collection));
		assertEquals(dsoId, ((DSLFileImpl) DSL.getDataSecurityOptions(token, unx, false)).id);
		assertEquals(bsoId, ((DSLFileImpl) DSL.getBusinessSecurityOptions(token, unx, false)).id);
	}

	@Test
	void j36_readProfilePrincipalsAndAncestorGroups() throws Exception {
		Collection<DSLPrincipal> ps = DSL.getPrincipalsByFile(token, dsp1, false).collection;
		// Only g is linked to dsp1. Its subGroups hold sg, and the user's ancestor groups are g
		// then sg.
		assertEquals(List.of(g), ids(ps));
		DSLPrincipal p = ps.iterator().next();
		assertEquals("UserGroup", p.kind);
		assertArrayEquals(new int[] {sg}, p.subGroups);
		assertEquals(List.of(g, sg), ids(DSL.getAncestorGroups(token, user, false).collection));
	}

	@Test
	void j37_listSecuredConnections() throws Exception {
		// Type -1 returns both connections in link order. CCIS_TYPE keeps only c1.
		List<Connection> all = List.copyOf(DSL.getDSLUniverseConnections(token, unx, -1, false).collection);
		assertEquals(List.of(c1, c2), all.stream().map(c -> c.id).toList());
		assertEquals("jdbc:x", ((CCIS) all.get(0)).connect);
		assertEquals("olap1", ((CommonConnection) all.get(1)).server);
		Collection<Connection> ccis = DSL.getDSLUniverseConnections(token, unx, RepoProxyConstants.CCIS_TYPE, false).collection;
		assertEquals(List.of(c1), ccis.stream().map(c -> c.id).toList());
		Collection<Connection> dsp = DSL.getDataSecurityProfileConnections(token, dsp1, -1, false).collection;
		assertEquals(List.of(c1), dsp.stream().map(c -> c.id).toList());
	}

	@Test
	void j38_listUniversesFullAndLight() throws Exception {
		assertEquals(List.of(unxId), ids(DSL.getAllDSLUniverses(token, false).collection));
		DSLLightUniverse light = DSL.getDSLLightUniverse(token, new ObjectIdentifier(unx), false);
		assertEquals("/Universes/" + fName, light.path);
		assertArrayEquals(new int[] {c1, c2}, light.connIds);
		assertEquals(List.of(unxId), ids(DSL.getDSLLightUniverses(token, new ObjectIdentifier(f), false).collection));
		// sub holds only unx2, which lacks the universe right, so the list is empty.
		assertEquals(List.of(), ids(DSL.getDSLLightUniverses(token, new ObjectIdentifier(sub), false).collection));
		assertEquals(List.of(unxId), ids(DSL.getAllDSLLightUniverses(token, false).collection));
	}

	@Test
	void j39_readPQueries() throws Exception {
		PQuery p = DSL.getPQuery(token, pq, false);
		assertEquals("cnx-1", p.connectionCuid);
		QueryDescription d = (QueryDescription) p.queryDescriptions.iterator().next();
		assertEquals("SELECT 1", d.value);
		// The stored Date of 1000 ms reads back as 1.
		assertEquals(1, d.timestamp);
		assertTrue(ids(DSL.getAllPQueries(token, false).collection).contains(pqId));
	}

	@Test
	void j40_buildItemTree() throws Exception {
		ItemTreeNode root = DSL.getTree(token, f, -1, RepoProxyConstants.DSL_UNIVERSE_TYPE, false)._root;
		assertEquals(fName, root.getNodeObject().name);
		// Children of f in creation order. u2.unx is found under Sub, at index 1, although it was
		// moved there after Sub was made.
		assertEquals(List.of("u.unx", "Sub", "dsp1", "odd"), children(root));
		assertEquals(List.of("u2.unx"), children(root.getChildAt(1)));
	}

	@Test
	void j41_downloadContent() throws Exception {
		assertArrayEquals("u.unx".getBytes(), DSL.getBlob(token, unx));
		assertArrayEquals("dsp1".getBytes(), DSL.getBlob(token, new ObjectIdentifier(dsp1Id)));
		// A negative id raises DSLError instead of returning empty content.
		fails(RepoAccessErrors.DSLError, () -> DSL.getBlob(token, new ObjectIdentifier(-5)));
	}

	@Test
	void j42_readDataProviderFiles(@TempDir Path dir) throws Exception {
		// Writes notes.txt into the temp directory as well as returning its content, path and
		// parent ids.
		DataProviderFile one = DSL.getDataProviderFile(token, new ObjectIdentifier(notes), dir.toString(), true, false);
		assertEquals("txt", one.extension);
		assertEquals("Root Folder/" + pubName, one.path);
		assertArrayEquals(new int[] {23, pub}, one.parentIds);
		assertArrayEquals("n1".getBytes(), one.blob);
		assertArrayEquals("n1".getBytes(), Files.readAllBytes(dir.resolve("notes.txt")));
		// A file whose name climbs out with "../". Fetching it into dir/cache must raise DSLError
		// and leave no climbing.txt in dir.
		int climbing = Seed.create("CrystalEnterprise.Txt", "../climbing", Seed.create(FOLDER, Seed.name("dp"), 23));
		upload(climbing, "climbing", "txt", "c1".getBytes());
		fails(RepoAccessErrors.DSLError, () -> DSL.getDataProviderFile(token, new ObjectIdentifier(climbing), dir.resolve("cache").toString(), true, false));
		assertFalse(Files.exists(dir.resolve("climbing.txt")));
		assertEquals(List.of("notes", "book"), names(DSL.getDataProviderFileList(token, new ObjectIdentifier(pub), -1, false).collection));
		DocumentFindSpec spec = new DocumentFindSpec();
		// Both doc types are ORed into one mask. The find on pub gives the same two files as the
		// list above.
		spec.m_iDTypes = RepoProxyConstants.XLS_DOCTYPE | RepoProxyConstants.TXT_DOCTYPE;
		spec.m_iFolderId = pub;
		assertEquals(List.of("notes", "book"), names(DSL.findDPFiles(token, spec).collection));
	}

	// DSL files: lookups and their refusals

	@Test
	void unknownTokenIsDSLError() {
		// A token no session holds fails with DSLError.
		fails(RepoAccessErrors.DSLError, () -> DSL.getDSLUniverse("LT-unknown", unx, false));
	}

	@Test
	void unknownCuidOrWrongKindGivesNothing() throws Exception {
		// A CUID with quote characters, an unknown CUID, or a CUID of the wrong kind gives null or
		// an empty list, not an error.
		assertNull(DSL.getDSLFile(token, "AUnknownCuid'\"", false));
		assertEquals(List.of(), names(DSL.getDataSecurityProfiles(token, "AUnknown\"'", false).collection));
		assertNull(DSL.getDSLUniverse(token, dsp1, false));
		assertNull(DSL.getDataSecurityOptions(token, cuid(unx2Id), false));
		assertNull(DSL.getPQuery(token, unx, false));
	}

	@Test
	void fileListFiltersOnType() throws Exception {
		ObjectIdentifier folder = new ObjectIdentifier(fCuid);
		// DSP_DSLTYPE keeps only dsp1, and type 3 matches nothing in f.
		assertEquals(List.of("dsp1"), names(DSL.getDSLFileList(token, folder, RepoProxyConstants.DSP_DSLTYPE, false).collection));
		assertEquals(List.of(), names(DSL.getDSLFileList(token, folder, 3, false).collection));
	}

	@Test
	void universeByPathRefusesBadPaths() {
		// A path without the leading slash, or one through a missing folder, is refused with
		// DSLError rather than answered with null.
		fails(RepoAccessErrors.DSLError, () -> DSL.getDSLUniverseByPath(token, "u.unx", false));
		fails(RepoAccessErrors.DSLError, () -> DSL.getDSLUniverseByPath(token, "/Universes/missing/u.unx", false));
	}

	@Test
	void treeFiltersItemsAndRefusesNullFolderType() throws Exception {
		// With item type 3 only the Sub folder remains. A folder type of 0 is refused.
		assertEquals(List.of("Sub"), children(DSL.getTree(token, f, -1, 3, false)._root));
		fails(RepoAccessErrors.DSLError, () -> DSL.getTree(token, f, 0, -1, false));
	}

	// Data-provider files

	@Test
	void dataProviderFilesFilterOnTypeAndRefuseNoType() throws Exception {
		ObjectIdentifier folder = new ObjectIdentifier(pub);
		// XLS_DOCTYPE keeps only book, PDF_DOCTYPE matches nothing, and a find spec with no types
		// is refused.
		assertEquals(List.of("book"), names(DSL.getDataProviderFileList(token, folder, RepoProxyConstants.XLS_DOCTYPE, false).collection));
		assertEquals(List.of(), names(DSL.getDataProviderFileList(token, folder, RepoProxyConstants.PDF_DOCTYPE, false).collection));
		fails(RepoAccessErrors.DSLError, () -> DSL.findDPFiles(token, new DocumentFindSpec()));
	}
}
