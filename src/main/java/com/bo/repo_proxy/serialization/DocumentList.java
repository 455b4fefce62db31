/*
 * Documents of any class that implements Document, kept in the order they were added.
 */
package com.bo.repo_proxy.serialization;

public class DocumentList extends ItemList<Document> {
}
