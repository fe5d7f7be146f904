package cn.jiguang.share.wechat;

/** Stand-in for JShare's Wechat platform (see JShareInterface): its name. */
public final class Wechat {
    public static final String Name = "Wechat";

    private Wechat() {
    }
}
