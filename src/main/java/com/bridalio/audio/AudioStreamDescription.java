/*
 * Holds the format, timing and addressing values of one PCM audio stream as plain mutable fields.
 * No setter checks its value or derives one field from another, so every field stays at zero, null
 * or false until it is set, and the caller must keep the fields consistent. For example, 16-bit
 * stereo needs bytesPerFrame set to 4 by hand, because setting channelsPerFrame to 2 and
 * bitsPerChannel to 16 does not fill it in.
 */
package com.bridalio.audio;

/**
 * Describes a PCM stream and where it goes. The native broadcaster reads it through the getters
 * when it is constructed.
 */
public class AudioStreamDescription {

    private double sampleRate;
    private int formatId;
    private int formatFlags;
    private int bytesPerPacket;
    private int framesPerBuffer;
    /**
     * Bytes in one frame across all channels; nothing here checks it against framesPerBuffer or
     * the channel and bit counts.
     */
    private int bytesPerFrame;
    private int channelsPerFrame;
    private int bitsPerChannel;
    private String host;
    private String localIp;
    private int port;
    private int portSync;
    private int sessionId;
    /**
     * ticksPerSecond and ticksPerSample are stored as given; nothing here relates them to
     * sampleRate or to each other.
     */
    private int ticksPerSecond;
    private int ticksPerSample;
    private boolean muted;

    public double getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(double sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setFormatId(int formatId) {
        this.formatId = formatId;
    }

    public void setFormatFlags(int formatFlags) {
        this.formatFlags = formatFlags;
    }

    public void setBytesPerPacket(int bytesPerPacket) {
        this.bytesPerPacket = bytesPerPacket;
    }

    public int getFramesPerBuffer() {
        return framesPerBuffer;
    }

    public void setFramesPerBuffer(int framesPerBuffer) {
        this.framesPerBuffer = framesPerBuffer;
    }

    public int getBytesPerFrame() {
        return bytesPerFrame;
    }

    public void setBytesPerFrame(int bytesPerFrame) {
        this.bytesPerFrame = bytesPerFrame;
    }

    public int getChannelsPerFrame() {
        return channelsPerFrame;
    }

    public void setChannelsPerFrame(int channelsPerFrame) {
        this.channelsPerFrame = channelsPerFrame;
    }

    public int getBitsPerChannel() {
        return bitsPerChannel;
    }

    public void setBitsPerChannel(int bitsPerChannel) {
        this.bitsPerChannel = bitsPerChannel;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setPortSync(int portSync) {
        this.portSync = portSync;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public int getTicksPerSecond() {
        return ticksPerSecond;
    }

    public void setTicksPerSecond(int ticksPerSecond) {
        this.ticksPerSecond = ticksPerSecond;
    }

    public int getTicksPerSample() {
        return ticksPerSample;
    }

    public void setTicksPerSample(int ticksPerSample) {
        this.ticksPerSample = ticksPerSample;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }
}
