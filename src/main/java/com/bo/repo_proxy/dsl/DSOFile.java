package com.bo.repo_proxy.dsl;

/**
 * A data security options file.
 */
public interface DSOFile extends DSLFile {
}
