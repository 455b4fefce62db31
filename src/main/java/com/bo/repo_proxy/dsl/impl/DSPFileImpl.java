/*
 * DSP file type: adds nothing to DSLFileImpl beyond implementing DSPFile.
 */
package com.bo.repo_proxy.dsl.impl;

import com.bo.repo_proxy.dsl.DSPFile;

public class DSPFileImpl extends DSLFileImpl implements DSPFile {
}
