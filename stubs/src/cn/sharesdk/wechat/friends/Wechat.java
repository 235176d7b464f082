package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's WeChat platform (cn.sharesdk.wechat.friends.Wechat, not served by any
 * registry): the user info of this device's local WeChat account, under WeChat's keys.
 */
public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME);
    }

    @Override
    protected HashMap<String, Object> userInfo(String userId) {
        // Returns fixed values, while the real WeChat platform returns the authorized user's
        // profile.
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("nickname", "微信用户" + userId.substring(0, 6));
        res.put("unionid", userId);
        res.put("openid", userId);
        res.put("headimgurl", "http://m.jokeapi.example/media/avatar.png");
        // 1 男, 2 女
        res.put("sex", 1);
        return res;
    }
}
