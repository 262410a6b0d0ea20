// Stands in for ShareSDK's WeChat friends platform (cn.sharesdk.wechat.friends): its name only.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
