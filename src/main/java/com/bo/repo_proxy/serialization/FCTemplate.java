package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.RepoProxyConstants;

/**
 * A full-client template; the library also lists full-client documents as these. The code knows
 * no file extension for full-client objects, so getExt() is empty.
 */
public class FCTemplate extends WIAbstractObject {
    public FCTemplate() {
        super("", RepoProxyConstants.FCTEMPLATE_DOCTYPE);
    }
}
