// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.crystaldecisions.sdk.occa.security;

public interface ISecurityResult {
    /** 0 when getResult() holds the answer. */
    int getStatus();

    Object getResult();
}
