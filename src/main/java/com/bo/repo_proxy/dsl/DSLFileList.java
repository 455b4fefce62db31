/*
 * An ItemList of semantic layer files of any kind.
 */
package com.bo.repo_proxy.dsl;

import com.bo.repo_proxy.serialization.ItemList;

public class DSLFileList extends ItemList<DSLFile> {
}
