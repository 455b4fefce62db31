package com.bo.repo_proxy.serialization;

/**
 * Any document a document list holds. The library calls nothing through this type.
 */
public interface Document {
}
