/*
 * Supplies this package's WifiManager lookup and one fixed multicast lock tag.
 */
package app.wifi;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Wi-Fi lookups shared by the classes of this package.
 */
final class WifiHelper {
    private static final String MULTICAST_LOCK_TAG = "app.wifi.MulticastLock";

    private WifiHelper() {
    }

    static WifiManager getWifiManager(Context context) {
        // Looked up through the application context, so the manager is not tied to a shorter-lived
        // Context.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    static String multicastLockTag() {
        return MULTICAST_LOCK_TAG;
    }
}
