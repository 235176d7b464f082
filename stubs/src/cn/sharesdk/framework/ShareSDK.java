package cn.sharesdk.framework;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (not served by any registry): hands out
 * the two platforms the app signs in with. MobSDK.init must have run first.
 */
public class ShareSDK {
    public static Platform getPlatform(String name) {
        if (Wechat.NAME.equals(name)) {
            return new Wechat();
        } else if (QQ.NAME.equals(name)) {
            return new QQ();
        }
        return null;
    }
}
