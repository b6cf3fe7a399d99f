// Stand-in for the rx2dnssd library's Rx2DnssdEmbedded, which Maven Central does not serve:
// registers a BonjourService over multicast DNS through JmDNS on the service's address. The
// registration lasts while the returned Flowable is subscribed; disposing it unregisters the
// service and closes the JmDNS instance.
package com.github.druk.rx2dnssd;

import android.content.Context;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

public class Rx2DnssdEmbedded {

    private static final String DEFAULT_DOMAIN = "local.";

    public Rx2DnssdEmbedded(Context context) {
    }

    /** Emits the service as registered (JmDNS may rename it on a name conflict). */
    public Flowable<BonjourService> register(final BonjourService service) {
        return Flowable.create(emitter -> {
            final JmDNS jmDns = service.inetAddress != null
                    ? JmDNS.create(service.inetAddress) : JmDNS.create();
            emitter.setCancellable(() -> {
                jmDns.unregisterAllServices();
                jmDns.close();
            });
            String domain = service.domain != null ? service.domain : DEFAULT_DOMAIN;
            ServiceInfo info = ServiceInfo.create(service.regType + "." + domain,
                    service.serviceName, service.port, 0, 0, service.txtRecords);
            jmDns.registerService(info);
            emitter.onNext(new BonjourService.Builder(service).serviceName(info.getName()).build());
        }, BackpressureStrategy.LATEST);
    }
}
