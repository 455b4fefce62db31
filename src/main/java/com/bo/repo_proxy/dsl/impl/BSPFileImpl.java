/*
 * The business security profile file, with nothing added to DSLFileImpl.
 */
package com.bo.repo_proxy.dsl.impl;

import com.bo.repo_proxy.dsl.BSPFile;

public class BSPFileImpl extends DSLFileImpl implements BSPFile {
}
