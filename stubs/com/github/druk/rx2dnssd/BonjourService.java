// Stand-in for the rx2dnssd library's BonjourService, which Maven Central does not serve:
// the description of a DNS-SD service (name, type, domain, port, TXT records, address) that
// Rx2DnssdEmbedded registers, with the Builder the app fills it from.
package com.github.druk.rx2dnssd;

import java.net.InetAddress;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * In this stub only the TXT records can be read from outside the package; rx2dnssd's
 * BonjourService also has public getters for its name, type, domain, port and addresses.
 */
public final class BonjourService {

    final int flags;
    final int ifIndex;
    final String serviceName;
    final String regType;
    final String domain;
    final int port;
    final Map<String, String> txtRecords;
    final InetAddress inetAddress;

    private BonjourService(Builder builder) {
        flags = builder.flags;
        ifIndex = builder.ifIndex;
        serviceName = builder.serviceName;
        regType = builder.regType;
        domain = builder.domain;
        port = builder.port;
        txtRecords = Collections.unmodifiableMap(new LinkedHashMap<>(builder.txtRecords));
        inetAddress = builder.inetAddress;
    }

    public Map<String, String> getTxtRecords() {
        return txtRecords;
    }

    public static final class Builder {
        private final int flags;
        private final int ifIndex;
        private String serviceName;
        private final String regType;
        private final String domain;
        private int port;
        private Map<String, String> txtRecords = new LinkedHashMap<>();
        private InetAddress inetAddress;

        public Builder(int flags, int ifIndex, String serviceName, String regType, String domain) {
            this.flags = flags;
            this.ifIndex = ifIndex;
            this.serviceName = serviceName;
            this.regType = regType;
            this.domain = domain;
        }

        Builder(BonjourService service) {
            this(service.flags, service.ifIndex, service.serviceName, service.regType, service.domain);
            port = service.port;
            txtRecords = service.txtRecords;
            inetAddress = service.inetAddress;
        }

        Builder serviceName(String serviceName) {
            this.serviceName = serviceName;
            return this;
        }

        public Builder port(int port) {
            this.port = port;
            return this;
        }

        public Builder dnsRecords(Map<String, String> dnsRecords) {
            this.txtRecords = dnsRecords;
            return this;
        }

        public void inetAddress(InetAddress inetAddress) {
            this.inetAddress = inetAddress;
        }

        public BonjourService build() {
            return new BonjourService(this);
        }
    }
}
