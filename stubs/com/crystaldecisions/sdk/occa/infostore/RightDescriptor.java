// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.crystaldecisions.sdk.occa.infostore;

public class RightDescriptor {
    public final int id;
    public final Object rightPluginKind;
    public final boolean isOwner;
    public final String scope;
    public final Object applicableObjectType;

    public RightDescriptor(int id, Object rightPluginKind, boolean isOwner, String scope,
            Object applicableObjectType) {
        this.id = id;
        this.rightPluginKind = rightPluginKind;
        this.isOwner = isOwner;
        this.scope = scope;
        this.applicableObjectType = applicableObjectType;
    }
}
