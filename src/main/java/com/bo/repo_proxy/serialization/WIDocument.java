/*
 * A Webi document value: passes the "wid" tag and the WI_DOCTYPE constant to the shared base.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.RepoProxyConstants;

public class WIDocument extends WIAbstractObject {
    public WIDocument() {
        super("wid", RepoProxyConstants.WI_DOCTYPE);
    }
}
