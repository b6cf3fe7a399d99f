package com.github.druk.rx2dnssd;

import e.b.l;

/**
 * Keeps only the Rx2DnssdCommon passed to the constructor.
 */
public final class b_2 implements l {
    private final Rx2DnssdCommon a;

    public b_2(Rx2DnssdCommon a) {
        this.a = a;
    }
}
