package com.bridalio;

import android.util.Log;

/**
 * Some static functions to write log strings from different parts of the app to the log reports
 */

public class LogAndCrash {
    private static LogAndCrashHandler instance;

    public LogAndCrash() {
    }

    /**
     * Always logs to Logcat first, then forwards to the handler if one is set.
     */
    public static void reportError(String tag, Throwable ex) {
        Log.e(tag, ex.toString(), ex);
        if (instance != null) {
            instance.reportError(tag, ex);
        }

    }

    /**
     * Only one handler is kept; passing null stops forwarding.
     */
    public static void setHandler(LogAndCrashHandler handler) {
        instance = handler;
    }

    public static void writeStringToReportLog(String TAG, String string) {
        Log.d(TAG, string);
        if (instance != null) {
            instance.writeStringToReportLog(TAG, string);
        }

    }
}
