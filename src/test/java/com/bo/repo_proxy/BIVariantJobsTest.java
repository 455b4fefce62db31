/*
 * Checks reading and managing BI variants as a seeded user. The seed makes that user, a second
 * user and two Webi documents, then three variants that differ by user or document, so only one
 * matches both. Create, update and delete go through manageBIVariant with action 4, 1 and 2. The
 * tests check the statuses it returns and the errors it raises, and read the stored variant back
 * after each step.
 */
package com.bo.repo_proxy;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.bo.repo_proxy.serialization.BIVariant;
import com.bo.repo_proxy.serialization.BIVariantManagementResult;
import com.bo.repo_proxy.serialization.BIVariantSpec;
import com.bo.repo_proxy.serialization.ManagementResultStatus;
import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BIVariantJobsTest {
	/**
	 * The one facade every test calls. The session token comes from logging on as the seeded user.
	 */
	private static final DSLFacade DSL = Seed.PROXY.getDSLFacade();
	private static String token;
	/**
	 * Ids from the seed: the session user, the listed document, a second document for variants
	 * that should not be listed, and the single variant expected in the listing.
	 */
	private static int user, doc, mdoc, v1;

	@BeforeAll
	static void seed() throws Exception {
		String name = Seed.name("biv");
		user = Seed.user(name);
		int other = Seed.user(Seed.name("bivOther"));
		// Both documents sit under parent 23. mdoc is where the tests create variants, so creating
		// them does not change doc's listing.
		doc = Seed.create("CrystalEnterprise.Webi", Seed.name("bivDoc"), 23);
		mdoc = Seed.create("CrystalEnterprise.Webi", Seed.name("bivDoc"), 23);
		v1 = variant("v1", user, doc);
		// v2 has the right document but another user, so the session user's listing of doc must
		// leave it out.
		variant("v2", other, doc);
		// v3 has the right user but the other document, so it is also absent from doc's listing.
		variant("v3", user, mdoc);
		// Log on only after all objects exist, so the session sees the whole seed.
		token = Seed.logon(name);
	}

	/** A variant of a user and a document, with model "model-<name>" and its name's bytes as content. */
	private static int variant(String name, int userId, int docId) throws Exception {
		// Created under parent 103 with SI_MODEL "model-<name>". The user and document links
		// follow, then the content.
		int id = Seed.create("CrystalEnterprise.BIVariant", name, 103, "SI_MODEL", "model-" + name);
		Seed.link(id, "SI_USER_OF_BIVARIANT", userId);
		Seed.link(id, "SI_DOCUMENT_OF_BIVARIANT", docId);
		DSLJobsTest.upload(id, name, "biv", name.getBytes());
		return id;
	}

	private static BIVariantSpec spec(int action, String name, int docId, String model) {
		BIVariantSpec spec = new BIVariantSpec();
		spec.action = action;
		spec.name = name;
		spec.docId = docId;
		spec.model = model;
		// The content is the model's bytes, so each test can check blob and model against the same
		// string.
		spec.blob = model.getBytes();
		return spec;
	}

	private static ManagementResultStatus status(BIVariantSpec spec) throws Exception {
		return DSL.manageBIVariant(token, spec).status;
	}

	private static BIVariant read(int id) throws Exception {
		return DSL.getBIVariant(token, new ObjectIdentifier(id), false);
	}

	@Test
	void j43_readBIVariants() throws Exception {
		// Expects exactly [v1]: v2 belongs to another user and v3 to another document.
		List<Integer> ids = DSL.getBIVariantList(token, new ObjectIdentifier(doc), false).collection.stream().map(v -> v.id).toList();
		assertEquals(List.of(v1), ids);
		// Reads the same variant by CUID instead of id, and expects its links, model and content
		// to match the seed.
		BIVariant v = DSL.getBIVariant(token, new ObjectIdentifier(Seed.object(v1).getCUID()), false);
		assertEquals(doc, v.docId);
		assertEquals(user, v.userId);
		assertEquals("model-v1", v.model);
		assertArrayEquals("v1".getBytes(), v.blob);
	}

	@Test
	void j44_manageBIVariant() throws Exception {
		// Action 4 creates the variant on mdoc. The result carries the new id, which the reads
		// below use.
		BIVariantManagementResult made = DSL.manageBIVariant(token, spec(4, Seed.name("mine"), mdoc, "m1"));
		assertEquals(ManagementResultStatus.OK, made.status);
		BIVariant v = read(made.id);
		assertEquals(List.of(mdoc, user, "m1"), List.of(v.docId, v.userId, v.model));
		assertArrayEquals("m1".getBytes(), v.blob);
		// The new variant's parent is a folder titled with the user's CUID. That folder sits in
		// one titled with the document's CUID, which sits directly under 103.
		IInfoObject userFolder = Seed.object(v.parentId);
		IInfoObject docFolder = Seed.object(userFolder.getParentID());
		assertEquals(Seed.object(user).getCUID(), userFolder.getTitle());
		assertEquals(Seed.object(mdoc).getCUID(), docFolder.getTitle());
		assertEquals(103, docFolder.getParentID());

		// Action 1 updates. With updateActionMask 3, newName and model "m2", the test expects both
		// the name and the model and content to change.
		BIVariantSpec update = spec(1, "", -1, "m2");
		update.id = made.id;
		update.updateActionMask = 3;
		update.newName = "renamed";
		update.overwrite = true;
		assertEquals(ManagementResultStatus.OK, status(update));
		v = read(made.id);
		assertEquals(List.of("renamed", "m2"), List.of(v.name, v.model));
		assertArrayEquals("m2".getBytes(), v.blob);

		// Action 2 deletes by CUID only (the id stays unset). A read afterwards gives null rather
		// than an error.
		BIVariantSpec delete = spec(2, "", -1, "");
		delete.cuid = made.cuid;
		assertEquals(ManagementResultStatus.OK, status(delete));
		assertNull(read(made.id));
	}

	@Test
	void unknownOrWrongTypeGivesNull() throws Exception {
		assertNull(DSL.getBIVariant(token, new ObjectIdentifier("AUnknownCuid"), false));
		// doc is a Webi document, not a variant, so reading it as a variant also gives null.
		assertNull(read(doc));
	}

	@Test
	void managementStatuses() throws Exception {
		String name = Seed.name("dup");
		assertEquals(ManagementResultStatus.OK, status(spec(4, name, mdoc, "m")));
		// A second create with the same name on the same document gives ERR_SAME_NAME instead of a
		// duplicate.
		assertEquals(ManagementResultStatus.ERR_SAME_NAME, status(spec(4, name, mdoc, "m")));
		// A document id that does not exist gives ERR_NOT_FOUND for a create, and so does a delete
		// of a missing id below.
		assertEquals(ManagementResultStatus.ERR_NOT_FOUND, status(spec(4, Seed.name("lost"), 999999, "m")));
		BIVariantSpec delete = spec(2, "", -1, "");
		delete.id = 999999;
		assertEquals(ManagementResultStatus.ERR_NOT_FOUND, status(delete));
	}

	@Test
	void emptyModelOrUnknownActionRefused() {
		// An empty model and the unknown action 3 both raise RepoAccessException with DSLError,
		// not a failure status.
		for (BIVariantSpec spec : List.of(spec(4, Seed.name("empty"), mdoc, ""), spec(3, "x", mdoc, "m")))
			assertEquals(RepoAccessErrors.DSLError, assertThrows(RepoAccessException.class, () -> DSL.manageBIVariant(token, spec)).getCode());
	}
}
