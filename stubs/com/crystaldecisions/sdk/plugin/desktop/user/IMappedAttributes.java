// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.crystaldecisions.sdk.plugin.desktop.user;

import java.util.Set;

/** A user's values of the custom mapped attributes. */
public interface IMappedAttributes {
    Set<String> getAttributeNames();

    String getAttribute(String name);
}
