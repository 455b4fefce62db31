// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.crystaldecisions.sdk.occa.security;

import com.crystaldecisions.sdk.exception.SDKException;

public interface ILogonTokenMgr {
    String getDefaultToken() throws SDKException;
}
