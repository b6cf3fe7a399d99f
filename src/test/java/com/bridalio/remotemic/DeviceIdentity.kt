package com.bridalio.remotemic

import android.provider.Settings
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/** The device's own identity, set before the application starts, as every Android device has one. */
class DeviceIdentity : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "5a1b2c3d4e5f6071")
    }
}
