package com.bo.repo_proxy.dsl;

/**
 * A business security options file.
 */
public interface BSOFile extends DSLFile {
}
