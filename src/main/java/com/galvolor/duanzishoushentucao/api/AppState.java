/*
 * Static fields shared across the app for the ad position, the signed-in user and the tab titles.
 * Their values last only while the process lives.
 */
package com.galvolor.duanzishoushentucao.api;

import com.galvolor.duanzishoushentucao.bean.UserBean;

/**
 * App-wide state kept in memory (UserSessionManager backs token and userBean with prefs).
 */
public class AppState {
    public static long posId;//开屏广告位id
    public static UserBean userBean;
    public static String token;
    public static String code;//注册返回的code，"0"为已登录
    /**
     * Indexed as [state][tab]; both states use the same four titles.
     */
    public static String[][] pageTitles = {
            {"推荐", "视频", "图片", "段子"},//state 0 新帖
            {"推荐", "视频", "图片", "段子"}//state 1 精华
    };
}
