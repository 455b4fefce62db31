// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import java.util.Iterator;

public interface IInfoObjects {
    int size();

    /** An IInfoObject. */
    Object get(int index);

    Iterator iterator();

    IInfoObject add(IPluginInfo plugin) throws SDKException;

    /** A new object of that kind ("Folder", "User", ...). */
    IInfoObject add(String kind) throws SDKException;

    /** Marks the object for removal at the next commit of this collection. */
    void delete(IInfoObject object);

    /** The number of matches before TOP. */
    int getResultSize();
}
