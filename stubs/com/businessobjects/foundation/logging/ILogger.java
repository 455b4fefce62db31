// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.businessobjects.foundation.logging;

public interface ILogger {
    void info(String message);

    void warn(String message);

    void error(String message);

    void error(Throwable error);
}
