// Stand-in for the RxBonjour library's RxBonjour, which Maven Central does not serve:
// newBroadcast publishes a service over multicast DNS through JmDNS on the config's address
// for as long as the returned Completable is subscribed; disposing it unregisters the service
// and closes the JmDNS instance. The platform and driver the Builder takes only record the
// caller's choice, since this stand-in always publishes through JmDNS.
package de.mannodermaus.rxbonjour;

import de.mannodermaus.rxbonjour.drivers.nsdmanager.NsdManagerDriver;
import de.mannodermaus.rxbonjour.platforms.android.AndroidPlatform;

import io.reactivex.Completable;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

public final class RxBonjour {

    private static final String DOMAIN = ".local.";

    private RxBonjour() {
    }

    public Completable newBroadcast(final BonjourBroadcastConfig config) {
        return Completable.create(emitter -> {
            final JmDNS jmDns = JmDNS.create(config.address);
            emitter.setCancellable(() -> {
                jmDns.unregisterAllServices();
                jmDns.close();
            });
            jmDns.registerService(ServiceInfo.create(config.type + DOMAIN, config.name,
                    config.port, 0, 0, config.txtRecords));
        });
    }

    public static final class Builder {

        public Builder platform(AndroidPlatform platform) {
            return this;
        }

        public Builder driver(NsdManagerDriver driver) {
            return this;
        }

        public RxBonjour create() {
            return new RxBonjour();
        }
    }
}
