// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;
import java.io.InputStream;

public interface IRemoteFile extends IFile {
    IStreamingUploadFile getStreamingUploadFile();

    long getSize();

    InputStream getInputStream() throws SDKException;
}
