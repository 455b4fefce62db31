// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.crystaldecisions.sdk.occa.security;

public interface ISecRights {
    /** A limit of the session's user on an object (1555: the security level). */
    ISecurityResult checkLimit(int limitId, String kind, int objectId);
}
