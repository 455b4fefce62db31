// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.crystaldecisions.sdk.properties;

public interface IProperty {
    Object getValue();

    void setValue(Object value);

    boolean isContainer();

    /** The id CePropertyID.idToName turns back into the name. */
    int getID();
}
