// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;

/** An object's files. Each element is an IFile, an IRemoteFile and an IStreamingUploadFile. */
public interface IFiles {
    int size();

    /** Throws when there is no file at that index. */
    Object get(int index) throws SDKException;

    /** Empties the file at index; its content is then uploaded through its IStreamingUploadFile. */
    void replaceWithStreamingFile(int index, int size, Object properties, String ext, String name,
            String remotePath) throws SDKException;

    IStreamingUploadFile addStreamingFile(int size, Object properties, String ext, String name,
            String remotePath) throws SDKException;

    void remove(IFile file) throws SDKException;
}
