// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.crystaldecisions.sdk.plugin.desktop.user;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

public interface IUser extends IInfoObject {
    boolean hasCustomMappedAttributes();

    IMappedAttributes getCustomMappedAttributes();
}
