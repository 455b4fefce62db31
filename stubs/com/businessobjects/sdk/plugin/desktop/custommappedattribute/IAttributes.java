// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.businessobjects.sdk.plugin.desktop.custommappedattribute;

import java.util.Iterator;

public interface IAttributes {
    Iterator<IAttribute> iterator();
}
