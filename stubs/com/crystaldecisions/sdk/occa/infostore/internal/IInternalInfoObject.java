// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.crystaldecisions.sdk.occa.infostore.internal;

import com.crystaldecisions.sdk.occa.security.internal.ISecuritySession;

public interface IInternalInfoObject {
    /** The security session of the session the object was fetched by. */
    ISecuritySession getSession();
}
