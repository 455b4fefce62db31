// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;

public interface ISecurityInfo {
    IRightID[] getKnownRights();

    /** For the session's user: whether each right is held on the object, aligned with ids. */
    boolean[] checkRights(int[] rightIds, boolean useCache);

    IObjectPrincipals getObjectPrincipals();

    /** The principal's explicit entry on the object, or one inherited; null when it has none. */
    IObjectPrincipal getAnyPrincipal(int principalId) throws SDKException;
}
