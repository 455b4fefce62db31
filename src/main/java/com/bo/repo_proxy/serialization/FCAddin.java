package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.RepoProxyConstants;

/**
 * A full-client add-in; as for FCTemplate, getExt() is empty.
 */
public class FCAddin extends WIAbstractObject {
    public FCAddin() {
        super("", RepoProxyConstants.FCADDIN_DOCTYPE);
    }
}
