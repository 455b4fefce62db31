// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.businessobjects.sdk.plugin.desktop.custommappedattribute;

public interface IAttribute {
    String getName();

    String getFriendlyName();

    String getSources();
}
