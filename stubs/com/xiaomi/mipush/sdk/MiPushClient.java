package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * Stand-in for Xiaomi's push client (not served by any registry the build reaches): nothing
 * registers with Xiaomi here, so there is no registration id.
 */
public final class MiPushClient {
    private MiPushClient() {
    }

    public static String getRegId(Context context) {
        return null;
    }
}
