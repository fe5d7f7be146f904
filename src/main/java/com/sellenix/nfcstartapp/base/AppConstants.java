package com.sellenix.nfcstartapp.base;

public class AppConstants {

    /**
     * The signed-in user's phone number, set when the user's info loads; it is empty again after
     * the process restarts.
     */
    public static String phoneNo;
}
