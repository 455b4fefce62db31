/*
 * The business security options file, with nothing added to DSLFileImpl.
 */
package com.bo.repo_proxy.dsl.impl;

import com.bo.repo_proxy.dsl.BSOFile;

public class BSOFileImpl extends DSLFileImpl implements BSOFile {
}
