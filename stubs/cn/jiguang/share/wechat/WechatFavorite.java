package cn.jiguang.share.wechat;

/** Stand-in for JShare's WechatFavorite platform (see JShareInterface): its name. */
public final class WechatFavorite {
    public static final String Name = "WechatFavorite";

    private WechatFavorite() {
    }
}
