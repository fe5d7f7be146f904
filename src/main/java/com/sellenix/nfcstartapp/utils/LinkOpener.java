package com.sellenix.nfcstartapp.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.sellenix.nfcstartapp.base.MyApplication;

/**
 * Opens links, app pages, the dialler and the mail app. The methods without a context start
 * from the application context.
 */
public class LinkOpener {

    /**
     * Returns the input when it is not empty, otherwise the stored value.
     */
    public static String firstNonEmpty(String input, String stored) {
        return TextUtils.isEmpty(input) ? stored : input;
    }

    /**
     * Opens the link with ACTION_VIEW; the system picks the browser or app.
     */
    public static void openInBrowser(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens the prefix followed by the value, e.g. a web profile page for an account.
     */
    public static void openWithPrefix(Context context, String value, String prefix) {
        openInBrowser(context, prefix + value);
    }

    /**
     * Opens a web address; "http://" is put in front when the text has no http scheme.
     */
    public static void openHttpUrl(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        openInBrowser(MyApplication.getAppContext(), url);
    }

    /**
     * Copies the text to the clipboard.
     */
    public static void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) MyApplication.getAppContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * Starts WeChat when it is installed.
     */
    public static void openWechat() {
        Context context = MyApplication.getAppContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        if (intent != null) {
            start(context, intent);
        }
    }

    /**
     * Opens the Weibo profile: in the app by the uid (last path segment), otherwise the link.
     */
    public static void openWeibo(Context context, String url) {
        if (AppInstallChecker.isAppInstalled(context, "com.sina.weibo")) {
            String uid = "";
            for (String s : url.split("/")) {
                uid = s;
            }
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("sinaweibo://userinfo?uid=" + uid)));
        } else {
            openInBrowser(context, url);
        }
    }

    /**
     * Opens a chat with the QQ number in QQ, otherwise the number's Qzone page.
     */
    public static void openQq(Context context, String qq) {
        if (AppInstallChecker.isAppInstalled(context, "com.tencent.mobileqq")) {
            start(context, new Intent(Intent.ACTION_VIEW,
                    Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq)));
        } else {
            openWithPrefix(context, qq, "https://user.qzone.qq.com/");
        }
    }

    /**
     * Opens the Alipay link in Alipay, otherwise in the browser.
     */
    public static void openAlipay(Context context, String url) {
        openInApp(context, url, "com.eg.android.AlipayGphone");
    }

    /**
     * Opens the Xiaohongshu profile: in the app by the user id (between "e/" and "?" or the end),
     * otherwise the link.
     */
    public static void openXiaohongshu(String url) {
        Context context = MyApplication.getAppContext();
        if (AppInstallChecker.isAppInstalled(context, "com.xingin.xhs")) {
            String substring = url.substring(url.indexOf("e/"), url.indexOf("?") < 0 ? url.length() : url.indexOf("?"));
            String userId = substring.substring(2);
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("xhsdiscover://user/" + userId)));
        } else {
            openInBrowser(context, url);
        }
    }

    /**
     * Opens the Taobao link in Taobao, otherwise in the browser.
     */
    public static void openTaobao(String url) {
        openInApp(MyApplication.getAppContext(), url, "com.taobao.taobao");
    }

    /**
     * Opens the Kuaishou link in Kuaishou, otherwise in the browser.
     */
    public static void openKuaishou(String url) {
        openInApp(MyApplication.getAppContext(), url, "com.smile.gifmaker");
    }

    /**
     * Opens the QQ Music link in QQ Music, otherwise in the browser.
     */
    public static void openQqMusic(String url) {
        openInApp(MyApplication.getAppContext(), url, "com.tencent.qqmusic");
    }

    /**
     * Opens the Pinduoduo link in Pinduoduo, otherwise in the browser.
     */
    public static void openPinduoduo(String url) {
        openInApp(MyApplication.getAppContext(), url, "com.xunmeng.pinduoduo");
    }

    /**
     * Opens the dialler with the number filled in.
     */
    public static void dialNumber(Context context, String phone) {
        start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /**
     * Opens the dialler from the application context.
     */
    public static void dialNumber(String phone) {
        dialNumber(MyApplication.getAppContext(), phone);
    }

    /**
     * Opens the mail app with a new mail to the address and the given subject.
     */
    public static void sendEmail(String address, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        start(MyApplication.getAppContext(), intent);
    }

    /**
     * Views the link in the app with this package when it is installed, otherwise in the browser.
     */
    private static void openInApp(Context context, String url, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (AppInstallChecker.isAppInstalled(context, packageName)) {
            intent.setPackage(packageName);
        }
        start(context, intent);
    }

    /**
     * Starts the intent; outside an activity it needs a new task.
     */
    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
