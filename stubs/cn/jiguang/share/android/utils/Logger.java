package cn.jiguang.share.android.utils;

import android.util.Log;

/** Stand-in for JShare's log helper (see JShareInterface): writes to android.util.Log. */
public final class Logger {
    private Logger() {
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
