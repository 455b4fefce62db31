/*
 * A Webi document spec: passes the same "wid" tag and WI_DOCTYPE constant as WIDocument to its
 * base.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.RepoProxyConstants;

public class WIDocumentSpec extends WIAbstractObjectSpec {
    public WIDocumentSpec() {
        super("wid", RepoProxyConstants.WI_DOCTYPE);
    }
}
