// Stand-in for the RxBonjour library's NsdManager driver, which Maven Central does not serve:
// the driver choice handed to RxBonjour.Builder; the RxBonjour stand-in publishes through JmDNS.
package de.mannodermaus.rxbonjour.drivers.nsdmanager;

import android.content.Context;

public final class NsdManagerDriver {

    private NsdManagerDriver() {
    }

    public static NsdManagerDriver create(Context context) {
        return new NsdManagerDriver();
    }
}
