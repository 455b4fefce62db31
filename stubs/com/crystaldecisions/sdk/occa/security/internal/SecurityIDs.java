// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.crystaldecisions.sdk.occa.security.internal;

public final class SecurityIDs {
    private SecurityIDs() {
    }

    /** A plug-in type's own right n has the id (type << 16) + n. */
    public static int getAuthenticRightID(int right, int pluginType) {
        return (pluginType << 16) + right;
    }
}
