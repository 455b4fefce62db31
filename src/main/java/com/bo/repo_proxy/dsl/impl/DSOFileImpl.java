/*
 * DSO file type: adds nothing to DSLFileImpl beyond implementing DSOFile.
 */
package com.bo.repo_proxy.dsl.impl;

import com.bo.repo_proxy.dsl.DSOFile;

public class DSOFileImpl extends DSLFileImpl implements DSOFile {
}
