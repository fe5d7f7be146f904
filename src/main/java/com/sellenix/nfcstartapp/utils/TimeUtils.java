package com.sellenix.nfcstartapp.utils;

/**
 * Time helpers.
 */
public class TimeUtils {

    /**
     * The current Unix time in seconds.
     */
    public static int getTimestampSeconds() {
        return (int) (System.currentTimeMillis() / 1000);
    }
}
