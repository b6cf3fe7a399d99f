package com.bridalio.mediasource;

import java.nio.ByteBuffer;

/**
 * One buffer of media data. The timestamp counts in units of the timescale, e.g. sample frames
 * when the timescale is the sample rate.
 */
public class MediaSourcePacket {

    public ByteBuffer audio;
    private int timescale;
    private long timestamp;

    public void setTimescale(int timescale) {
        this.timescale = timescale;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
