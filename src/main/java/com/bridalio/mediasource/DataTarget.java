package com.bridalio.mediasource;

import android.media.MediaFormat;

import com.bridalio.ErrorHandler;

import java.io.IOException;

/**
 * Sink for the packets a media source produces. Errors reach it through handleError.
 */
public interface DataTarget<T> extends ErrorHandler<T> {

    boolean isReady();

    void reinit(T sender);

    void stopProcess(T sender);

    void prepare(T sender, MediaFormat format);

    /**
     * The packet and its buffer are reused by the sender, so they must not be kept after return.
     */
    void processPacket(T sender, MediaSourcePacket packet) throws IOException;

}
