// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.businessobjects.foundation.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/** Hands log calls on to java.util.logging. */
public final class LoggerManager {
    private LoggerManager() {
    }

    public static ILogger getLogger(Class<?> c) {
        String name = c.getName();
        Logger log = Logger.getLogger(name);
        return new ILogger() {
            public void info(String message) {
                log.logp(Level.INFO, name, null, message);
            }

            public void warn(String message) {
                log.logp(Level.WARNING, name, null, message);
            }

            public void error(String message) {
                log.logp(Level.SEVERE, name, null, message);
            }

            public void error(Throwable error) {
                log.logp(Level.SEVERE, name, null, String.valueOf(error), error);
            }
        };
    }
}
