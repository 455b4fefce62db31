// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IInfoStore {
    IInfoObjects query(String query) throws SDKException;

    /** Stores the new objects of the collection, removes the deleted ones, saves the rest. */
    void commit(IInfoObjects objects) throws SDKException;

    IInfoObjects newInfoObjectCollection() throws SDKException;

    /** Copies each object into the inbox of the principals its ISendable was given. */
    void deliverToInbox(IInfoObjects objects) throws SDKException;
}
