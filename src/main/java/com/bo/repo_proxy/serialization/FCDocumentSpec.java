/*
 * Full-client document spec: passes an empty string and FC_DOCTYPE to WIAbstractObjectSpec.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.RepoProxyConstants;

public class FCDocumentSpec extends WIAbstractObjectSpec {
    public FCDocumentSpec() {
        super("", RepoProxyConstants.FC_DOCTYPE);
    }
}
