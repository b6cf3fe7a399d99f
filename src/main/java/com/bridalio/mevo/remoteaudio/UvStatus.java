/*
 * Pairs left and right SoundLevel readings into one read-only status value.
 */
package com.bridalio.mevo.remoteaudio;

public class UvStatus {
    private SoundLevel leftSoundLevel;
    private SoundLevel rightSoundLevel;

    public SoundLevel getLeftSoundLevel() {
        return leftSoundLevel;
    }

    public SoundLevel getRightSoundLevel() {
        return rightSoundLevel;
    }

}
