package com.sellenix.nfcstartapp;

/** Starts the stand-ins that the app talks to (the backend server). */
final class Stands {
    private Stands() {
    }

    static void start() {
    }
}
