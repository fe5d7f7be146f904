package cn.jiguang.share.android.api;

import android.content.Context;
import android.content.Intent;

import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatFavorite;
import cn.jiguang.share.wechat.WechatMoments;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for Jiguang's JShare SDK, a share service not served by any registry the build
 * reaches. The platforms it offers are the WeChat ones the app knows; a share is handed to
 * Android's own share sheet with the title, text and link, and the result goes to the listener.
 */
public final class JShareInterface {
    private static Context context;

    private JShareInterface() {
    }

    public static void init(Context context) {
        JShareInterface.context = context.getApplicationContext();
    }

    /** The platforms that can be shared to; null before init, as the app's comment says. */
    public static List<String> getPlatformList() {
        if (context == null) {
            return null;
        }
        return new ArrayList<>(Arrays.asList(Wechat.Name, WechatMoments.Name, WechatFavorite.Name));
    }

    public static void share(String platform, ShareParams params, PlatActionListener listener) {
        if (context == null) {
            listener.onError(null, Platform.ACTION_SHARE, 40001, new IllegalStateException("JShare not initialised"));
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, params.getTitle())
                .putExtra(Intent.EXTRA_TEXT, params.getText() + "\n" + params.getUrl());
        context.startActivity(Intent.createChooser(send, params.getTitle()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        listener.onComplete(null, Platform.ACTION_SHARE, new HashMap<>());
    }
}
