// Stand-in for the RxBonjour library's Android platform, which Maven Central does not serve:
// the platform choice handed to RxBonjour.Builder; the RxBonjour stand-in publishes through JmDNS.
package de.mannodermaus.rxbonjour.platforms.android;

import android.content.Context;

public final class AndroidPlatform {

    private AndroidPlatform() {
    }

    public static AndroidPlatform create(Context context) {
        return new AndroidPlatform();
    }
}
