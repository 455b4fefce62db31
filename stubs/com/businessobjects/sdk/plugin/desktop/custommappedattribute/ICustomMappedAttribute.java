// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.businessobjects.sdk.plugin.desktop.custommappedattribute;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

/** The object (kind CustomMappedAttribute) that defines the custom mapped attributes. */
public interface ICustomMappedAttribute extends IInfoObject {
    IAttributes getAttributes();
}
