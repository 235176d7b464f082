/*
 * Holds the signed-in user's platform profile, filled field by field through setters. It is turned
 * into login query parameters by getLoginParam and into a comment author by toCommentListUserBean.
 * Only the name, icon and platform can be read back; the ids and sex are used only by those two
 * methods.
 */
package com.galvolor.duanzishoushentucao.bean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The signed-in user as the login platform gave it. userSex is the platform's code: WeChat "1"
 * male / "2" female, QQ "0" male / "1" other (see LoginActivity).
 */
public class UserBean {
    private String openId;
    private String unionId;
    private String userName;
    private String userIcon;
    private String userSex;
    private String platformName;

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    /**
     * 登录请求参数，拼在 "?" 之后
     */
    public String getLoginParam() {
        // Each value is URL-encoded, and a null becomes an empty value while its key is kept. For
        // example, userName "a b" with no unionId gives "...&unionId=&userName=a+b&...". The key
        // order is fixed.
        return "openId=" + encode(openId)
                + "&unionId=" + encode(unionId)
                + "&userName=" + encode(userName)
                + "&userIcon=" + encode(userIcon)
                + "&userSex=" + encode(userSex);
    }

    /**
     * The user as the author of a comment just posted.
     */
    public CommentBean.ListBean.UserBean toCommentListUserBean() {
        CommentBean.ListBean.UserBean user = new CommentBean.ListBean.UserBean();
        user.setProfile_image(userIcon);
        user.setUsername(userName);
        // For QQ, "0" maps to "m" and anything else, null included, maps to "f". Other platforms
        // set sex only for "1" or "2", so a WeChat "0" or a null leaves the sex unset.
        if ("QQ".equals(platformName)) {
            user.setSex("0".equals(userSex) ? "m" : "f");
        } else if ("1".equals(userSex)) {
            user.setSex("m");
        } else if ("2".equals(userSex)) {
            user.setSex("f");
        }
        return user;
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        // UTF-8 is always supported in Java, so the catch exists only because the exception is
        // checked. Even so, it falls back to an empty value.
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }
}
