package cn.jiguang.share.android.api;

/** Stand-in for JShare's platform type (see JShareInterface): the constants the app uses. */
public class Platform {
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_WEBPAGE = 3;
}
