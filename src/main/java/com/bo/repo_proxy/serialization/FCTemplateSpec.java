/*
 * Full-client template spec: passes an empty string and FCTEMPLATE_DOCTYPE to
 * WIAbstractObjectSpec.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.RepoProxyConstants;

public class FCTemplateSpec extends WIAbstractObjectSpec {
    public FCTemplateSpec() {
        super("", RepoProxyConstants.FCTEMPLATE_DOCTYPE);
    }
}
