/*
 * Static logging front: verbose and info go to logInfo, debug to logDebug and error to logError,
 * each with an empty tag.
 */
package com.galvolor.base.util;

// Logging is disabled; all output methods intentionally do nothing.
public class Logger {
    public static void verbose(String msg) {
        logInfo("", msg);
    }

    public static void info(String msg) {
        logInfo("", msg);
    }

    public static void debug(String msg) {
        logDebug("", msg);
    }

    public static void error(String msg) {
        logError("", msg);
    }

    public static void logDebug(String tag, String msg) {
    }

    public static void logInfo(String tag, String msg) {
    }

    public static void logError(String tag, String msg) {
    }
}
