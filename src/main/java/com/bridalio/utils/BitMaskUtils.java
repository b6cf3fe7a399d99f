/*
 * Helpers for int bit masks: setFlag ORs the flag in, clearFlag ANDs with its complement, and
 * checkFlag is true if any bit of the flag is set.
 */
package com.bridalio.utils;

public class BitMaskUtils {
    public static int setFlag(int currentMask, int flag) {
        return currentMask | flag;
    }

    public static boolean checkFlag(int currentMask, int flag) {
        return (currentMask & flag) != 0;
    }

    public static int clearFlag(int currentMask, int flag) {
        return currentMask & ~flag;
    }
}
