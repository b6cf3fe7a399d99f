// Stand-in for the RxBonjour library's BonjourBroadcastConfig, which Maven Central does not serve:
// what RxBonjour.newBroadcast publishes: service type (without domain), name, local address,
// port and TXT records.
package de.mannodermaus.rxbonjour;

import java.net.InetAddress;
import java.util.Map;

public final class BonjourBroadcastConfig {

    final String type;
    final String name;
    final InetAddress address;
    final int port;
    final Map<String, String> txtRecords;

    public BonjourBroadcastConfig(String type, String name, InetAddress address, int port,
                                  Map<String, String> txtRecords) {
        this.type = type;
        this.name = name;
        this.address = address;
        this.port = port;
        this.txtRecords = txtRecords;
    }
}
