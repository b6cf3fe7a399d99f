/*
 * Holds a Wi-Fi multicast lock under the ResourceLifecycle contract: initialize creates a
 * reference-counted lock through WifiHelper and acquires it, and release drops it, so initialize
 * must run before release.
 */
package app.wifi;

import android.content.Context;
import android.net.wifi.WifiManager;

import app.network.discovery.ResourceLifecycle;

import org.jetbrains.annotations.NotNull;

final class MulticastLockController implements ResourceLifecycle {
    @NotNull
    private final Context context;
    private WifiManager.MulticastLock multicastLock;

    public MulticastLockController(@NotNull Context context) {
        this.context = context;
    }

    @Override
    public void release() {
        this.multicastLock.release();
    }

    @Override
    public void initialize() {
        WifiManager wifiManager = WifiHelper.getWifiManager(this.context);
        String lockTag = WifiHelper.multicastLockTag();
        this.multicastLock = wifiManager.createMulticastLock(lockTag);
        // With reference counting, each acquire needs its own matching release.
        this.multicastLock.setReferenceCounted(true);
        this.multicastLock.acquire();
    }
}
