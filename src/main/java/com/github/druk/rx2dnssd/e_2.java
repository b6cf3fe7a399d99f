package com.github.druk.rx2dnssd;

import e.b.l;

/**
 * Keeps only the Rx2DnssdCommon instance given at construction.
 */
public final class e_2 implements l {
    private final Rx2DnssdCommon a;

    public e_2(Rx2DnssdCommon a) {
        this.a = a;
    }
}
