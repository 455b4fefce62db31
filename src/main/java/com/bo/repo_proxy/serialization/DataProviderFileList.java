/*
 * Data provider files, kept in the order they were added in ItemList's collection.
 */
package com.bo.repo_proxy.serialization;

public class DataProviderFileList extends ItemList<DataProviderFile> {
}
