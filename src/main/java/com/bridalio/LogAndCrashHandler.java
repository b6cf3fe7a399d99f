/*
 * Receives the errors and log lines that LogAndCrash forwards after logging locally.
 */
package com.bridalio;

public interface LogAndCrashHandler {

    void reportError(String TAG, Throwable ex);

    void writeStringToReportLog(String TAG, String string);

}
