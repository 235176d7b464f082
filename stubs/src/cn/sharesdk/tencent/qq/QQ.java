package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's QQ platform (cn.sharesdk.tencent.qq.QQ, not served by any registry): the
 * user info of this device's local QQ account, under QQ's keys (the open id is PlatformDb's user id).
 */
public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ() {
        super(NAME);
    }

    @Override
    protected HashMap<String, Object> userInfo(String userId) {
        // Returns fixed values, while the real QQ platform fetches the signed-in user's profile.
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("nickname", "QQ用户" + userId.substring(0, 6));
        res.put("figureurl_qq_1", "http://m.jokeapi.example/media/avatar.png");
        res.put("gender", "男");
        return res;
    }
}
