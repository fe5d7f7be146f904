package cn.jiguang.share.wechat;

/** Stand-in for JShare's WechatMoments platform (see JShareInterface): its name. */
public final class WechatMoments {
    public static final String Name = "WechatMoments";

    private WechatMoments() {
    }
}
