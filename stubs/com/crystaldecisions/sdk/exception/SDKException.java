// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.crystaldecisions.sdk.exception;

/** Every failure the repository reports. */
public class SDKException extends Exception {
    public SDKException(String message) {
        super(message);
    }

    public SDKException(String message, Throwable cause) {
        super(message, cause);
    }
}
