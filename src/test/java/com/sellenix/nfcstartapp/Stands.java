package com.sellenix.nfcstartapp;

import backend.BackendServer;
import cn.smssdk.SMSSDK;

/** Starts the stand-ins that the app talks to: the backend server, in its seed state,
 * the SMS service with no screen listening yet, and blank NFC tags. */
final class Stands {
    private Stands() {
    }

    static void start() {
        BackendServer.start().reset();
        SMSSDK.unregisterAllEventHandler();
        nfc.TagStandIn.reset();
    }
}
