// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.crystaldecisions.sdk.occa.security;

public interface ISecRightsAdmin {
    /** A limit of a principal on an object (1555: the security level). */
    ISecurityResult checkLimit(int limitId, String kind, int principalId, int objectId);
}
