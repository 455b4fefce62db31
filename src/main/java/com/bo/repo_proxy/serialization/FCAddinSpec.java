/*
 * Full-client add-in spec: passes an empty string and FCADDIN_DOCTYPE to WIAbstractObjectSpec.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.RepoProxyConstants;

public class FCAddinSpec extends WIAbstractObjectSpec {
    public FCAddinSpec() {
        super("", RepoProxyConstants.FCADDIN_DOCTYPE);
    }
}
