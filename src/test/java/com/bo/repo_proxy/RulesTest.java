/*
 * Covers the lower-level rules the facade jobs rest on, grouped by nested class. The groups are
 * Query lookups and property readers, the constant tables, item-tree structure, FolderExport,
 * ObjectFile, QIndex paging and the installable resource factory. The seed adds a folder under 23
 * holding a Pdf named B, a folder named O'Neil that contains a folder B, and two Webis both named
 * twin. It also adds a two-level folder chain under 100. Nested tests share these ids and a Query
 * built on the seeding store. Failures are checked by type, message or numeric QueryException
 * code.
 */
package com.bo.repo_proxy;

import static com.bo.repo_proxy.RepoProxyConstants.*;
import static org.junit.jupiter.api.Assertions.*;

import com.bo.repo_proxy.serialization.Document;
import com.bo.repo_proxy.serialization.FolderSpec;
import com.bo.repo_proxy.serialization.ItemTree;
import com.bo.repo_proxy.serialization.ItemTreeNode;
import com.bo.repo_proxy.serialization.NodeObject;
import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.bo.repo_proxy.serialization.WIDocument;
import com.crystaldecisions.client.logic.Index;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.properties.IProperties;

import java.io.ByteArrayInputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.NoSuchElementException;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/** The rules and error paths the jobs rest on, one nested class per part. */
class RulesTest {
	private static InternalSessionInfo info;
	private static int root, decoy, quoted, inner, unvFolder, unvChild;
	/**
	 * Built on the seeding store rather than on the test user's session.
	 */
	private static final Query QUERY = new Query(Seed.STORE);

	@BeforeAll
	static void seed() throws Exception {
		String user = Seed.name("rules");
		Seed.user(user);
		info = Seed.info(Seed.logon(user));
		root = Seed.create("CrystalEnterprise.Folder", Seed.name("rules"), 23);
		// A Pdf named B directly under root, so the relative path "B" resolves to it and not to
		// the folder inner.
		decoy = Seed.create("CrystalEnterprise.Pdf", "B", root);
		// The apostrophe makes path and name lookups go through quote escaping.
		quoted = Seed.create("CrystalEnterprise.Folder", "O'Neil", root);
		inner = Seed.create("CrystalEnterprise.Folder", "B", quoted);
		// Two siblings with the same name make single-object lookups see two rows.
		Seed.create("CrystalEnterprise.Webi", "twin", root);
		Seed.create("CrystalEnterprise.Webi", "twin", root);
		unvFolder = Seed.create("CrystalEnterprise.Folder", Seed.name("unv"), 100);
		unvChild = Seed.create("CrystalEnterprise.Folder", "child", unvFolder);
	}

	/**
	 * A null message skips the message check; the exception is returned for further assertions.
	 */
	static <T extends Throwable> T fails(Class<T> type, String message, Executable call) {
		T e = assertThrows(type, call);
		if (message != null)
			assertEquals(message, e.getMessage());
		return e;
	}

	static int code(Executable call) {
		return assertThrows(QueryException.class, call).getCode();
	}

	@Nested
	class QueryRules {
		@Test
		void whereClausesByIdAndCuidSelectTheTableOfTheObjectType() throws Exception {
			String cuid = Seed.object(inner).getCUID();
			// Type 3 finds the public folder by id, by CUID and by a CUID identifier. Type 2 finds
			// the folder under 100 but not inner.
			assertEquals(inner, QUERY.getObjectById(inner, 3).getID());
			assertEquals(inner, QUERY.getObjectByCuid(cuid, 3).getID());
			assertEquals(inner, QUERY.getObjectById(new ObjectIdentifier(cuid), 3).getID());
			assertEquals(unvChild, QUERY.getObjectById(unvChild, 2).getID());
			assertEquals(QueryException.OBJECT_NOT_FOUND, code(() -> QUERY.getObjectById(inner, 2)));
		}

		@Test
		void objectTypeOutsideOneToThreeIsRefused() {
			// Types 4 and 0 are outside 1..3 and give GENERIC_ERROR before any lookup.
			assertEquals(QueryException.GENERIC_ERROR, code(() -> QUERY.getObjectById(inner, 4)));
			assertEquals(QueryException.GENERIC_ERROR, code(() -> QUERY.getObjectsWithWhereClause("SI_ID = " + inner, 0)));
		}

		@Test
		void rowCountsDecideFoundNotFoundOrSeveral() throws Exception {
			// Zero rows and two rows both give OBJECT_NOT_FOUND. The holder variant returns false
			// for zero rows and leaves value null.
			assertEquals(QueryException.OBJECT_NOT_FOUND, code(() -> QUERY.getObjectWithWhereClause("SI_ID = -5", 3)));
			String twins = "SI_NAME = 'twin' AND SI_PARENTID = " + root;
			assertEquals(QueryException.OBJECT_NOT_FOUND, code(() -> QUERY.getObjectWithWhereClause(twins, 3)));
			assertEquals(QueryException.OBJECT_NOT_FOUND, code(() -> QUERY.getObjectWithWhereClause(twins, 3, new InfoObjectHolder(), new InfoObjectsHolder())));
			InfoObjectHolder holder = new InfoObjectHolder();
			assertFalse(QUERY.getObjectWithWhereClause("SI_ID = -5", 3, holder, new InfoObjectsHolder()));
			assertNull(holder.value);
			// Root has four children: the Pdf, O'Neil and the two twins.
			assertEquals(4, QUERY.countObjects("SI_PARENTID = " + root));
		}

		@Test
		void pathIsMatchedBelowTheRootWithQuotedNames() throws Exception {
			// Leading slash or not, the path is matched below root. The twin Webi has no child B,
			// and "/" names nothing.
			assertEquals(inner, QUERY.getObjectByPath(3, root, "/O'Neil/B").getID());
			assertEquals(decoy, QUERY.getObjectByPath(3, root, "B").getID());
			fails(Exception.class, "No ISInfoObject found with path", () -> QUERY.getObjectByPath(3, root, "/twin/B"));
			fails(Exception.class, "Invalid path", () -> QUERY.getObjectByPath(3, root, "/"));
		}

		@Test
		void relativePathsStartBelowTheRoot() throws Exception {
			String name = Seed.object(unvFolder).getTitle();
			// With stop id 100, the path starts below it with a leading slash. Without a stop id,
			// the full path is built; with 23, which does not appear in that full path, the result
			// is empty.
			assertEquals("/" + name + "/child", Query.getRelativePath(Seed.STORE, unvChild, new Query.Path(), 100));
			assertEquals("Root Folder 95/Universes/" + name + "/child", Query.getRelativePath(Seed.STORE, unvChild, new Query.Path()));
			assertEquals("", Query.getRelativePath(Seed.STORE, unvChild, new Query.Path(), 23));
			// The string overload gives the path of "a/b/c" relative to "a/b" as "./c/".
			assertEquals("./c/", QUERY.getRelativePath("a/b", "a/b/c"));
		}

		@Test
		void readersGiveDefaultsForMissingAndConvertToString() throws Exception {
			IProperties props = Seed.object(inner).properties();
			// Missing properties read as -1, false, "", null and -1 instead of throwing.
			assertEquals(-1, Query.getIntValue(props, "SI_NONE"));
			assertFalse(Query.getBoolValue(props, "SI_NONE"));
			assertEquals("", Query.getStringValue(props, "SI_NONE"));
			assertNull(Query.getDateValue(props, "SI_NONE"));
			assertEquals(-1, Query.getTime(props, "SI_NONE"));
			// The string reader converts int and boolean values, such as SI_ID and SI_INSTANCE, to
			// text.
			assertEquals(String.valueOf(inner), Query.getStringValue(props, "SI_ID"));
			assertEquals("false", Query.getStringValue(props, "SI_INSTANCE"));
			assertEquals(quoted, Query.getIntValue(props, "SI_PARENTID"));
		}

		@Test
		void readersRefuseWrongTypesWithQueryError() throws Exception {
			IProperties props = Seed.object(inner).properties();
			// Reading a property as the wrong type throws RepoAccessException with QueryError.
			for (Executable read : List.<Executable>of(() -> Query.getIntValue(props, "SI_NAME"), () -> Query.getBoolValue(props, "SI_ID"),
					() -> Query.getDateValue(props, "SI_NAME")))
				assertEquals(RepoAccessErrors.QueryError, assertThrows(RepoAccessException.class, read).getCode());
		}
	}

	@Nested
	class ConstantsRules {
		@Test
		void typeKeysFollowTheIntConstantsAndProgIds() {
			assertEquals("CrystalEnterprise.Pdf", progId(PDF_DOCTYPE));
			assertEquals("CrystalEnterprise.Report", progId(CRYSTALREPORT_DOCTYPE));
			assertEquals(TXT_DOCTYPE, getType("CrystalEnterprise.Txt"));
			assertEquals(DSL_UNIVERSE_TYPE, getType("CrystalEnterprise.DSL.MetaDataFile"));
			// An unknown prog id maps to 0. Combined type flags map to "", while ALL_TYPES has its
			// own key.
			assertEquals(0, getType("CrystalEnterprise.Nothing"));
			assertEquals("ALL", progId(ALL_TYPES));
			assertEquals("", progId(WI_DOCTYPE | PDF_DOCTYPE));
		}

		@Test
		void folderLookupsTakeSingleKeysOnly() throws Exception {
			assertEquals(Folders.UNIVERSES_FOLDER, getFolder(8));
			// getFolder answers only single folder keys; 3 gives NULL_FOLDER.
			assertEquals(Folders.NULL_FOLDER, getFolder(3));
			assertEquals("AWcPjwbDdBxPoXPBOUCsKkk", getFolderCuid(8));
			assertTrue(isValidFolderType(0));
			assertFalse(isValidFolderType(3));
			assertEquals("CI_INFOOBJECTS", getTableName(Folders.INBOXES_FOLDER.getKey()));
			assertEquals("CI_APPOBJECTS", getTableName(Folders.CONNECTIONS_FOLDER.getKey()));
			assertEquals("CI_SYSTEMOBJECTS", getTableName(Folders.USERGROUPS_FOLDER.getKey()));
			// Security profiles have no table, and the lookup fails by message.
			fails(Exception.class, "Invalid folder type", () -> getTableName(Folders.SECURITYPROFILES_FOLDER.getKey()));
		}

		@Test
		void kindLookupsInvertEachOther() {
			// Each kind lookup round-trips to its type; PQUERY_TYPE has no DSL kind.
			for (int type : new int[] { DSL_UNIVERSE_TYPE, BSP_DSLTYPE, BSO_DSLTYPE, DSP_DSLTYPE, DSO_DSLTYPE })
				assertEquals(type, getDSLFileType(getDSLSpecificKind(type)));
			for (int type : new int[] { DATACONNECTION_TYPE, COMMONCONNECTION_TYPE, CCIS_TYPE, MSU_TYPE })
				assertEquals(type, getConnectionType(getConnectionKind(type)));
			assertEquals(XLS_DOCTYPE, getDPFileType(getDPKind(XLS_DOCTYPE)));
			assertEquals(TXT_DOCTYPE, getDPFileType(getDPKind(TXT_DOCTYPE)));
			assertEquals("", getDSLSpecificKind(PQUERY_TYPE));
			for (ValueType type : ValueType.values())
				assertEquals(type, ValueType.fromInt(type.getType()));
		}

		@Test
		void escapeDoublesEveryQuote() {
			// Each quote is doubled, runs included: a'b''c' becomes a''b''''c''.
			assertEquals("a''b''''c''", escape("a'b''c'"));
			assertEquals("plain", escape("plain"));
		}
	}

	@Nested
	class ItemTreeNodeRules {
		/**
		 * Wraps a NodeObject carrying only id, parent id and type.
		 */
		private ItemTreeNode node(int id, int parentId, int type) {
			NodeObject obj = new NodeObject();
			obj.setId(id);
			obj.setParentid(parentId);
			obj.setType(type);
			return new ItemTreeNode(obj);
		}

		@Test
		void unevenTreeIsWalkedToItsDeepestLeaf() {
			// Tree shape: top has a and b, b has c, c has d. Depth from top and d's level are both
			// 3.
			ItemTreeNode top = node(1, -1, Types.FOLDER_TYPE.getKey()), a = node(2, 1, 0), b = node(3, 1, Types.INBOX_TYPE.getKey()),
					c = node(4, 3, Types.FAVORITEFOLDER_TYPE.getKey()), d = node(5, 4, 0);
			top.add(a);
			top.add(b);
			b.add(c);
			c.add(d);
			assertEquals(3, top.getDepth());
			assertEquals(3, d.getLevel());
			// Next and previous follow preorder; d is the last node.
			assertSame(b, a.getNextNode());
			assertNull(d.getNextNode());
			assertSame(a, b.getPreviousNode());
			assertSame(top, d.getSharedAncestor(a));
			// A node counts as its own ancestor.
			assertTrue(top.isNodeAncestor(top) && d.isNodeAncestor(b) && !a.isNodeAncestor(b));
			// Inbox and favorite-folder types count as folders; type 0 does not.
			assertTrue(b.isFolder() && c.isFolder() && !d.isFolder());
		}

		@Test
		void wrongArgumentsAndExhaustedWalksThrow() {
			// stranger claims parent 1 but is never added.
			ItemTreeNode top = node(1, -1, 0), child = node(2, 1, 0), stranger = node(3, 1, 0);
			top.add(child);
			assertThrows(IllegalArgumentException.class, () -> top.add(null));
			assertThrows(IllegalArgumentException.class, () -> top.getChildAfter(stranger));
			assertThrows(IllegalArgumentException.class, () -> child.pathFromAncestorEnumeration(stranger));
			// Each walk over two nodes yields exactly two elements and then throws.
			for (Enumeration<?> walk : List.of(top.preorderEnumeration(), top.postorderEnumeration(), top.breadthFirstEnumeration())) {
				walk.nextElement();
				walk.nextElement();
				assertThrows(NoSuchElementException.class, walk::nextElement);
			}
		}

		@Test
		void treeMovesNodesInsertedBeforeTheirParent() {
			ItemTree tree = new ItemTree();
			tree.setRoot(node(1, -1, 0));
			ItemTreeNode leaf = node(3, 2, 0), folder = node(2, 1, 0);
			// The leaf is inserted before its parent exists, so it stays an orphan until
			// processOrphans moves it under folder. Root is left with folder as its only child.
			tree.insertNode(leaf);
			tree.insertNode(folder);
			assertTrue(leaf.isOrphan());
			tree.processOrphans();
			assertSame(folder, leaf.getParent());
			assertEquals(1, tree._root.getChildCount());
			assertFalse(leaf.isOrphan());
		}
	}

	@Nested
	class ExportRules {
		private FolderExport export(boolean overwrite) throws Exception {
			// Export of plain folders on the test user's session store, with the chosen overwrite
			// flag.
			return new FolderExport(info.getInfoStore(), info.getPluginMgr(), "CrystalEnterprise.Folder", overwrite);
		}

		@Test
		void existingObjectWithoutOverwriteIsRefusedWithCreateSameObject() throws Exception {
			FolderSpec spec = new FolderSpec();
			spec.action = 4;
			spec.parentId = root;
			spec.name = "O'Neil";
			// An action 4 spec naming the existing O'Neil under root is refused with
			// CREATE_SAME_OBJECT when overwrite is off.
			assertEquals(QueryException.CREATE_SAME_OBJECT, code(() -> export(false).init(spec, 3)));
			// A spec with neither object id nor parent id is refused by message.
			fails(Exception.class, "the object id or parent id must be set", () -> export(true).init(new FolderSpec(), 3));
		}

		@Test
		void specNamingNoObjectCreatesOneAndOverwritesNone() throws Exception {
			// A separate prog id keeps this export from matching other objects.
			String progId = "CrystalEnterprise." + Seed.name("Solo");
			int parent = Seed.create("CrystalEnterprise.Folder", Seed.name("solo"), 23);
			int existing = Seed.create(progId, "kept", parent);
			FolderSpec spec = new FolderSpec();
			spec.action = 4;
			spec.parentId = parent;
			FolderExport export = new FolderExport(info.getInfoStore(), info.getPluginMgr(), progId, true);
			// The spec has no name, so init with overwrite creates a new object and leaves the
			// existing "kept" untouched.
			assertTrue(export.init(spec, 3));
			export.commit();
			assertNotEquals(existing, export.getId());
			assertEquals("kept", Seed.object(existing).getTitle());
		}

		@Test
		void initNoCreateNeedsAnExistingObjectAndOverwrite() throws Exception {
			// initNoCreate requires an existing object plus overwrite, and it can resolve the
			// object by name and parent id.
			fails(Exception.class, "the InfoObject doesn't exist", () -> export(true).initNoCreate(new ObjectIdentifier(-5), 3));
			fails(Exception.class, "the object already exists", () -> export(false).initNoCreate(new ObjectIdentifier(quoted), 3));
			ObjectIdentifier byName = new ObjectIdentifier();
			byName.name = "O'Neil";
			byName.parentId = root;
			FolderExport export = export(true);
			assertTrue(export.initNoCreate(byName, 3));
			assertEquals(quoted, export.getId());
		}

		@Test
		void lookupFailureOtherThanNotFoundReachesTheCaller() {
			FolderSpec spec = new FolderSpec();
			spec.action = 4;
			spec.parentId = root;
			spec.name = "never";
			// A lookup failing for an invalid type 4 reaches the caller as a QueryException; it is
			// not treated as not found.
			fails(QueryException.class, "invalid object type", () -> export(true).init(spec, 4));
			fails(QueryException.class, "invalid object type", () -> export(true).initNoCreate(new ObjectIdentifier(quoted), 4));
		}

		@Test
		void deliveryNeedsIdsAndAnObject() throws Exception {
			LongCollection ids = new LongCollection();
			// A collection with no ids set is refused by message. One id with no object yet gives
			// false, and getCuid before any object throws.
			fails(Exception.class, "Invalid user ids list", () -> export(true).deliverToInbox(ids));
			ids.collection = new int[] { 12 };
			assertFalse(export(true).deliverToInbox(ids));
			fails(Exception.class, "Object to export is null", () -> export(true).getCuid());
		}
	}

	@Nested
	class ObjectFileRules {
		@Test
		void streamAndSizeAreRequired() {
			// Each missing input, stream or blob size, fails with its own message before the
			// object is touched.
			fails(Exception.class, "invalid inputstream", () -> new ObjectFile().blobSize(1).updateObject(Seed.object(decoy), true));
			fails(Exception.class, "invalid blob size", () -> new ObjectFile().stream(new ByteArrayInputStream(new byte[1])).updateObject(Seed.object(decoy), true));
		}

		@Test
		void existingFileIsKeptWithoutOverwriteAndUnknownOneIsNotRemoved() throws Exception {
			IInfoObject obj = Seed.object(quoted);
			// The first write without overwrite succeeds, and later writes return false. Removing
			// a file under another name returns false, and SI_SIZE stays 1.
			assertTrue(BuildingBlocksTest.file(new byte[] { 1 }).updateObject(obj, false));
			assertFalse(BuildingBlocksTest.file(new byte[] { 2, 2 }).updateObject(obj, false));
			assertFalse(BuildingBlocksTest.file(new byte[] { 2, 2 }).updateObject(0, obj, false));
			assertFalse(BuildingBlocksTest.file(new byte[0]).name("other").removeObject(obj));
			assertEquals(1, Query.getIntValue(Seed.object(quoted), "SI_SIZE"));
		}
	}

	@Nested
	class QIndexRules {
		@Test
		void missingIndexReadsEmpty() throws Exception {
			// With no Index, the sizes are 0 and the page reads are null, but getIndexFromPage
			// throws IndexInfoError.
			QIndex none = new QIndex(info, null);
			assertEquals(0, none.getSize());
			assertEquals(0, none.getNumberOfIndexes());
			assertNull(none.getNext());
			assertNull(none.getObjectsFromPage(1));
			assertEquals(RepoAccessErrors.IndexInfoError, assertThrows(RepoAccessException.class, () -> none.getIndexFromPage(1)).getCode());
		}

		@Test
		void indexOutOfRangeIsNullAndStaysAtTheLastReached() throws Exception {
			QIndex index = new QIndex(info, new Index(info.getInfoStore(), "SELECT * FROM CI_INFOOBJECTS WHERE SI_PARENTID = " + root, 1, 1));
			// Asking for index 9 beyond the reachable ones returns null and leaves the position at
			// 4, the last reached. getIndexFromPage returns the same QIndex, moved to 2.
			assertNull(index.getIndex(9));
			assertEquals(4, index.getIndexNum());
			assertSame(index, index.getIndexFromPage(2));
			assertEquals(2, index.getIndexNum());
		}
	}

	@Nested
	class ResourceFactoryRules {
		@Test
		void installedFactoryBuildsTheResults() throws Exception {
			// A marker subclass lets the test tell factory-built documents apart from default
			// ones.
			class Marked extends WIDocument {
			}
			IResourceFactory mine = new ResourceFactory() {
				@Override
				public WIDocument createWIDocument(int version) {
					return new Marked();
				}
			};
			QIndex index = new QIndex(info, new Index(info.getInfoStore(), "SELECT * FROM CI_INFOOBJECTS WHERE SI_NAME = 'twin' AND SI_PARENTID = " + root, 5, 1));
			try {
				// init without the second flag does not replace the factory; init with true does,
				// so both twin documents come back as Marked.
				IResourceFactory.init(mine);
				assertNotSame(mine, IResourceFactory.instance());
				IResourceFactory.init(mine, true);
				List<Document> docs = List.copyOf(index.getObjectsFromPage(1).collection);
				assertEquals(2, docs.size());
				docs.forEach(doc -> assertInstanceOf(Marked.class, doc));
			} finally {
				// Resets the shared factory even when an assertion fails, so later tests get the
				// default ResourceFactory again.
				IResourceFactory.init(null, true);
			}
			assertEquals(ResourceFactory.class, IResourceFactory.instance().getClass());
		}
	}
}
