/*
 * Loads native-lib on class load; forwards session Wi-Fi state natively.
 */
package com.bridalio.connection;

public class WifiNetworkController {

    static {
        System.loadLibrary("native-lib");
    }

    public static native void setWifiNetworkInfo(long session, int state, int mode);
}
