package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.RepoProxyConstants;

/**
 * A document of a kind the library has no class for; kind keeps its SI_KIND.
 */
public class AgnosticDocument extends WIAbstractObject {
    public String kind = "";

    public AgnosticDocument(String name) {
        super("", RepoProxyConstants.AGNOSTIC_DOCTYPE);
        this.name = name;
    }
}
