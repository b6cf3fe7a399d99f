package com.github.druk.rx2dnssd;

import e.b.l;

/**
 * Holds the Rx2DnssdCommon passed in; no other state.
 */
public final class h_2 implements l {
    private final Rx2DnssdCommon a;

    public h_2(Rx2DnssdCommon a) {
        this.a = a;
    }
}
