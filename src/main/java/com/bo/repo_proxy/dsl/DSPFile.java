package com.bo.repo_proxy.dsl;

/**
 * A data security profile file.
 */
public interface DSPFile extends DSLFile {
}
