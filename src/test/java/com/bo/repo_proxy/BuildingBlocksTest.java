/*
 * Drives the library's lower-level pieces against a small seeded tree: a user in the Asia/Tokyo
 * time zone, a top folder holding "docs" (one document of each kind) and an empty "other" folder,
 * and a separate work folder. The tests page through the docs folder with QIndex, create a folder
 * with FolderExport and deliver it to an inbox, and add, replace and remove a file. They also walk
 * and rearrange the item tree of top and round-trip an int list through WSTK streams. Tests that
 * write objects put them under work, so the tree under top stays as seeded.
 */
package com.bo.repo_proxy;

import static org.junit.jupiter.api.Assertions.*;

import com.bo.repo_proxy.serialization.AgnosticDocument;
import com.bo.repo_proxy.serialization.Document;
import com.bo.repo_proxy.serialization.FCAddin;
import com.bo.repo_proxy.serialization.FCTemplate;
import com.bo.repo_proxy.serialization.FolderSpec;
import com.bo.repo_proxy.serialization.ItemTreeNode;
import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.bo.repo_proxy.serialization.PdfDocument;
import com.bo.repo_proxy.serialization.WIDocument;
import com.bo.repo_proxy.serialization.XlsDocument;
import com.bo.wstk.streams.WSTKDataInputStream;
import com.bo.wstk.streams.WSTKDataOutputStream;
import com.bo.wstk.streams.WSTKDataTypedStream;
import com.crystaldecisions.client.logic.Index;
import com.crystaldecisions.sdk.occa.infostore.IFiles;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IRemoteFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J45-J49: the building blocks a caller uses directly, on one small seeded folder. */
class BuildingBlocksTest {
	/**
	 * The order matters: the documents are created in this order, and j45 expects the matching
	 * value classes in the same order, with Txt read as AgnosticDocument.
	 */
	private static final String[] KINDS = { "Webi", "Pdf", "Excel", "FullClientAddin", "FullClientTemplate", "Txt" };
	private static String token;
	private static InternalSessionInfo info;
	private static int top, docs, other, work;
	/**
	 * DOC_IDS[i] is the id of the document of kind KINDS[i].
	 */
	private static final int[] DOC_IDS = new int[KINDS.length];

	@BeforeAll
	static void seed() throws Exception {
		String user = Seed.name("blocks");
		// The session user's time zone is Asia/Tokyo, UTC+9 with no daylight time, which is the
		// source of the 9-hour shift j45 expects.
		Seed.create("CrystalEnterprise.User", user, 0, "SI_PASSWORD", Seed.PASSWORD, "SI_TIMEZONE", "Asia/Tokyo");
		token = Seed.logon(user);
		info = Seed.info(token);
		top = Seed.create("CrystalEnterprise.Folder", Seed.name("top"), 23);
		docs = Seed.create("CrystalEnterprise.Folder", "docs", top);
		other = Seed.create("CrystalEnterprise.Folder", "other", top);
		// Outside top, so objects made by j46 and j47 never show up in the tree j48 counts.
		work = Seed.create("CrystalEnterprise.Folder", Seed.name("work"), 23);
		for (int i = 0; i < KINDS.length; i++)
			DOC_IDS[i] = Seed.create("CrystalEnterprise." + KINDS[i], KINDS[i] + " doc", docs, "SI_DESCRIPTION", "about " + KINDS[i]);
	}

	@Test
	void j45_pageThroughDocumentIndex() throws Exception {
		// Queries the six children of docs. Reading pages 1 to 3 must give all six in creation
		// order.
		QIndex index = new QIndex(info, new Index(info.getInfoStore(), "SELECT * FROM CI_INFOOBJECTS WHERE SI_PARENTID = " + docs, 2, 2));
		assertEquals(2, index.getNumberOfIndexes());
		List<Document> all = new ArrayList<>();
		for (int page = 1; page <= 3; page++)
			all.addAll(index.getObjectsFromPage(page).collection);
		assertEquals(List.of(WIDocument.class, PdfDocument.class, XlsDocument.class, FCAddin.class, FCTemplate.class, AgnosticDocument.class),
				all.stream().map(Object::getClass).toList());
		WIDocument webi = (WIDocument) all.get(0);
		assertEquals(DOC_IDS[0], webi.docId);
		assertEquals("Webi doc", webi.name);
		assertEquals("about Webi", webi.description);
		assertEquals("Administrator", webi.ownerName);
		Date updated = (Date) Seed.object(DOC_IDS[0]).properties().getProperty("SI_UPDATE_TS").getValue();
		// The stored update time in epoch seconds plus 9 × 3600 = 32400 s, from the user's Tokyo
		// time zone.
		assertEquals(updated.getTime() / 1000 + 9 * 3600, webi.lastUpdateDate);
		assertEquals("Txt", ((AgnosticDocument) all.get(5)).kind);
		// Page 3 is expected to land in index 2, which holds two entries, has no next and has
		// index 1 before it.
		QIndex last = index.getIndexFromPage(3);
		assertEquals(2, last.getIndexNum());
		assertEquals(2, last.getSize());
		assertFalse(last.getHasNext());
		assertEquals(1, last.getPrev().getIndexNum());
	}

	@Test
	void j46_exportObjectAndDeliverToInbox() throws Exception {
		String reader = Seed.name("reader");
		int readerId = Seed.user(reader);
		FolderSpec spec = new FolderSpec();
		// Action 4 creates a folder named by the spec, under work.
		spec.action = 4;
		spec.parentId = work;
		spec.name = Seed.name("export");
		spec.description = "exported";
		FolderExport export = new FolderExport(info.getInfoStore(), info.getPluginMgr(), "CrystalEnterprise.Folder", false);
		assertTrue(export.init(spec, 3));
		// Only after commit does the stored object exist, with the spec's name, description and
		// parent, and the same CUID the export reports.
		assertTrue(export.commit());
		IInfoObject stored = Seed.object(export.getId());
		assertEquals(spec.name, stored.getTitle());
		assertEquals("exported", stored.getDescription());
		assertEquals(work, stored.getParentID());
		assertEquals(stored.getCUID(), export.getCuid());

		LongCollection to = new LongCollection();
		to.collection = new int[] { readerId };
		// Delivers to the reader's inbox, found below by SI_KIND 'Inbox' and a name equal to the
		// user's name. Exactly one copy with the export's name must appear there.
		assertTrue(export.deliverToInbox(to));
		int inbox = ((IInfoObject) Seed.STORE.query("SELECT * FROM CI_INFOOBJECTS WHERE SI_KIND = 'Inbox' AND SI_NAME = '" + reader + "'").get(0)).getID();
		assertEquals(1, Seed.STORE.query("SELECT * FROM CI_INFOOBJECTS WHERE SI_PARENTID = " + inbox + " AND SI_NAME = '" + spec.name + "'").size());
		// An id that is no user: delivery returns false rather than throwing.
		to.collection = new int[] { -7 };
		assertFalse(export.deliverToInbox(to));
	}

	@Test
	void j47_uploadReplaceRemoveFile() throws Exception {
		int pdf = Seed.create("CrystalEnterprise.Pdf", Seed.name("pdf"), work);
		FolderExport export = new FolderExport(info.getInfoStore(), info.getPluginMgr(), "CrystalEnterprise.Pdf", true);
		assertTrue(export.initNoCreate(new ObjectIdentifier(pdf), 3));
		// 300,000 bytes from a Random seeded with 1, so the content is the same on every run.
		byte[] big = new byte[300_000];
		new Random(1).nextBytes(big);
		// false adds the file and true replaces it. Each step is committed before content() reads
		// it back, and content() asserts there is exactly one file.
		assertTrue(export.updateFile(file(big), false));
		export.commit();
		assertArrayEquals(big, content(pdf));
		assertTrue(export.updateFile(file(new byte[] { 7, 8 }), true));
		export.commit();
		assertArrayEquals(new byte[] { 7, 8 }, content(pdf));
		// Removing by a descriptor with empty content leaves the object with no files after
		// commit.
		assertTrue(export.removeFile(file(new byte[0])));
		export.commit();
		assertEquals(0, Seed.object(pdf).getFiles().size());
	}

	static ObjectFile file(byte[] bytes) {
		// Each file is named report with extension pdf, which content() checks as "report.pdf".
		return new ObjectFile().name("report").ext("pdf").stream(new ByteArrayInputStream(bytes)).blobSize(bytes.length);
	}

	private static byte[] content(int id) throws Exception {
		IFiles files = Seed.object(id).getFiles();
		assertEquals(1, files.size());
		IRemoteFile file = (IRemoteFile) files.get(0);
		assertEquals("report.pdf", file.getName());
		return file.getInputStream().readAllBytes();
	}

	@Test
	void j48_navigateAndEditItemTree() throws Exception {
		// root is top. Its first child is docs and its last is other, and the last child of docs
		// is the Txt document.
		ItemTreeNode root = Seed.PROXY.getDSLFacade().getTree(token, top, 3, -1, false)._root;
		ItemTreeNode folder = root.getFirstChild(), sibling = root.getLastChild(), lastDoc = folder.getLastChild();
		List<Integer> tail = List.of(DOC_IDS[0], DOC_IDS[1], DOC_IDS[2], DOC_IDS[3], DOC_IDS[4], DOC_IDS[5]);
		// Preorder gives top, docs, the six documents, then other. Postorder puts each folder
		// after its children, and breadth-first lists both folders before the documents.
		assertEquals(concat(List.of(top, docs), tail, List.of(other)), ids(root.preorderEnumeration()));
		assertEquals(concat(tail, List.of(docs, other, top)), ids(root.postorderEnumeration()));
		assertEquals(concat(List.of(top, docs, other), tail), ids(root.breadthFirstEnumeration()));
		assertEquals(2, root.getDepth());
		// Seven leaves: the six documents plus the empty other folder.
		assertEquals(7, root.getLeafCount());
		assertTrue(folder.isFolder());
		assertFalse(lastDoc.isFolder());
		assertArrayEquals(new ItemTreeNode[] { root, folder, lastDoc }, lastDoc.getPath());
		// other comes right after the Txt document both as the next node and as the next leaf,
		// since it has no children.
		assertSame(sibling, lastDoc.getNextNode());
		assertSame(lastDoc, sibling.getPreviousNode());
		assertSame(sibling, lastDoc.getNextLeaf());
		assertSame(lastDoc, sibling.getPreviousLeaf());

		// Moves other under docs. Root is left with one child, other moves to level 2, and its
		// previous sibling is now the Txt document.
		sibling.removeFromParent();
		folder.add(sibling);
		assertEquals(1, root.getChildCount());
		assertEquals(2, sibling.getLevel());
		assertSame(lastDoc, sibling.getPreviousSibling());
		assertEquals(List.of(other), ids(folder.orphans()));
		assertEquals(List.of(top, docs, other), ids(sibling.pathFromAncestorEnumeration(root)));
	}

	@Test
	void j49_writeAndReadIntListOnWstkStream() {
		LongCollection out = new LongCollection();
		out.collection = new int[] { 3, -1, 1 << 30 };
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		out.writeObject(new WSTKDataOutputStream(bytes));
		assertEquals(bytes.size(), out.objectSize(new WSTKDataTypedStream()));
		LongCollection in = new LongCollection();
		in.readObject(new WSTKDataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		assertArrayEquals(out.collection, in.collection);
	}

	/**
	 * Maps each tree node to the id of its node object, in the order the enumeration yields them.
	 */
	static List<Integer> ids(Enumeration<?> nodes) {
		List<Integer> ids = new ArrayList<>();
		for (Object node : Collections.list(nodes))
			ids.add(((ItemTreeNode) node).getNodeObject().getId());
		return ids;
	}

	@SafeVarargs
	private static List<Integer> concat(List<Integer>... parts) {
		List<Integer> all = new ArrayList<>();
		for (List<Integer> part : parts)
			all.addAll(part);
		return all;
	}
}
