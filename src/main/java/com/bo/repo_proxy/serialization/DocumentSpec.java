package com.bo.repo_proxy.serialization;

/**
 * What the document spec factory methods return: the action asked for (1 update, 2 delete,
 * 4 create) and the object it applies to.
 */
public interface DocumentSpec {
    int action();

    int getId();

    int getParentId();
}
