/*
 * Holds one channel's audio level reading: normalized peak and loudness, an integer ovrPeak and a
 * peak-detected flag, exposed read-only and summarized by toString.
 */
package com.bridalio.mevo.remoteaudio;

public class SoundLevel {

    private double peakNormalized;
    private double loudnessNormalized;
    private int ovrPeak;
    private boolean peakDetected;

    public double getPeakNormalized() {
        return peakNormalized;
    }

    public double getLoudnessNormalized() {
        return loudnessNormalized;
    }

    public int getOvrPeak() {
        return ovrPeak;
    }

    public boolean isPeakDetected() {
        return peakDetected;
    }

    @Override
    public String toString() {
        return "Loudness " + loudnessNormalized + " peak=" + peakNormalized + " ovrPeak=" + ovrPeak + " peakDetected=" + peakDetected;
    }
}
