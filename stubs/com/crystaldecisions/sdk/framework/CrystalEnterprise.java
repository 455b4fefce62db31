// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.crystaldecisions.sdk.framework;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.standin.Repository;

public final class CrystalEnterprise {
    private CrystalEnterprise() {
    }

    /** The session manager of the one in-memory repository of this JVM. */
    public static ISessionMgr getSessionMgr() throws SDKException {
        return Repository.get();
    }
}
