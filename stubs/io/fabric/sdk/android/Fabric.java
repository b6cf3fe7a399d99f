// Stand-in for the Fabric SDK (io.fabric.sdk.android.Fabric), which Maven Central does not serve:
// it accepts the kits the app starts with and reports nothing anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
    }
}
