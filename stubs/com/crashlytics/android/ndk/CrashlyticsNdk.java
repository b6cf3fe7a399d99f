// Stand-in for the Crashlytics NDK kit of the Fabric SDK, which Maven Central does not serve:
// a kit handed to Fabric.with that reports nothing.
package com.crashlytics.android.ndk;

import io.fabric.sdk.android.Kit;

public class CrashlyticsNdk extends Kit {
}
