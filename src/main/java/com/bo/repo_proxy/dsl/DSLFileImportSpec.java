package com.bo.repo_proxy.dsl;

import com.bo.repo_proxy.serialization.ImportSpec;

/**
 * The import spec of a universe file: the same item id and local path as any import.
 */
public class DSLFileImportSpec extends ImportSpec {
}
