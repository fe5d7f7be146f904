package com.sellenix.nfcstartapp.base;

public class AppConstants {

    /**
     * Shared mutable static; it is empty again after the process restarts.
     */
    public static String sharedValue;
}
