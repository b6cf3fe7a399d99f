package com.github.druk.rx2dnssd;

import e.b.l;

/**
 * Keeps a reference to the Rx2DnssdCommon passed in.
 */
public final class j implements l {
    private final Rx2DnssdCommon a;

    public j(Rx2DnssdCommon a) {
        this.a = a;
    }
}
