package cn.jpush.android.api;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for the JPush SDK, a push service not served by any registry the build reaches and
 * not reachable here: init gives this installation a registration id; no message arrives.
 */
public final class JPushInterface {
    private static String registrationId = "";

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static synchronized void init(Context context) {
        if (registrationId.isEmpty()) {
            registrationId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    /** The id given at init; empty before. */
    public static synchronized String getRegistrationID(Context context) {
        return registrationId;
    }
}
