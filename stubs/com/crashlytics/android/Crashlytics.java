// Stand-in for the Crashlytics kit of the Fabric SDK, which Maven Central does not serve:
// a kit handed to Fabric.with that reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
