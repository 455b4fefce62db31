// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;
import java.util.Iterator;

/** The principals with an explicit entry on an object. */
public interface IObjectPrincipals {
    Iterator iterator();

    IObjectPrincipal add(int principalId) throws SDKException;

    /** The explicit entry, or null. */
    IObjectPrincipal get(int principalId);
}
