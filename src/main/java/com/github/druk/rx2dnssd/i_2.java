package com.github.druk.rx2dnssd;

import e.b.l;

/**
 * Stores the Rx2DnssdCommon given to the constructor, nothing more.
 */
public final class i_2 implements l {
    private final Rx2DnssdCommon a;

    public i_2(Rx2DnssdCommon a) {
        this.a = a;
    }
}
