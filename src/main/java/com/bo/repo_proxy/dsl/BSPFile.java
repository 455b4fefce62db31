package com.bo.repo_proxy.dsl;

/**
 * A business security profile file.
 */
public interface BSPFile extends DSLFile {
}
