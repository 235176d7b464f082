/*
 * Third-party sign-in screen. Each button calls login with the WeChat or QQ platform name. login
 * gives the shared LoginManager that platform and a callback, then starts the login. The callback
 * turns the platform's profile map into a UserBean and passes it to UserSessionManager to log in
 * or register. The screen closes itself only when the login-success broadcast reaches
 * LoginReceiver, which is registered in onCreate and unregistered in onDestroy.
 */
package com.galvolor.duanzishoushentucao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.umeng.analytics.MobclickAgent;
import com.galvolor.base.util.Logger;
import com.galvolor.duanzishoushentucao.session.LoginCallback;
import com.galvolor.duanzishoushentucao.session.LoginManager;
import com.galvolor.duanzishoushentucao.session.UserSessionManager;
import com.galvolor.duanzishoushentucao.bean.UserBean;

import java.util.HashMap;

public class LoginActivity extends AppCompatActivity {

    /**
     * Shared singleton; login sets its platform and callback before each attempt, so the most
     * recent call's settings are the ones used.
     */
    LoginManager shareLoginManager = LoginManager.getInstance();

    private LoginReceiver loginReceiver = null;
    private IntentFilter filter = null;

    @OnClick(R.id.btn_WeChat_login)
    public void onWxLoginClick(View view) {
        Logger.info("wx login click");
        login(Wechat.NAME);
    }

    @OnClick(R.id.btn_QQ_login)
    public void onQQLoginClick(View view) {
        Logger.info("qq login click");
        login(QQ.NAME);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        loginReceiver = new LoginReceiver();
        filter = new IntentFilter();
        filter.addAction("com.lequ.duanzi.ON_USER_LOGIN_SUCCESS");
        this.registerReceiver(loginReceiver, filter);
    }

    class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.lequ.duanzi.ON_USER_LOGIN_SUCCESS".equals(intent.getAction())) {
                Logger.info("ON_USER_LOGIN_SUCCESS: ");
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(loginReceiver);
    }

    private void login(final String platformName) {
        shareLoginManager.setPlatformName(platformName);
        // Returns true after building a user from the map, and false for any platform other than
        // WeChat or QQ.
        shareLoginManager.setCallback(new LoginCallback() {
            @Override
            public boolean onLoginResult(String plat, HashMap<String, Object> hashMap) {
                Logger.info("onLogin " + plat + " " + hashMap.toString());
                String userName = "";
                String userIcon = "";
                String unionID = "";
                String openID = "";
                String userSex = "";
                // Compares the name captured when login was called, not the plat argument.
                if (platformName.equals(Wechat.NAME)) {
                    userName = hashMap.get("nickname").toString();
                    unionID = hashMap.get("unionid").toString();
                    openID = hashMap.get("openid").toString();
                    userIcon = hashMap.get("headimgurl").toString();
                    userSex = hashMap.get("sex").toString();
                } else if (platformName.equals(QQ.NAME)) {
                    userName = hashMap.get("nickname").toString();
                    // For QQ the open id comes from the stored platform user id rather than the
                    // profile map, and unionID keeps its initial value.
                    openID = ShareSDK.getPlatform(plat).getDb().getUserId();
                    userIcon = hashMap.get("figureurl_qq_1").toString();
                    String sex = hashMap.get("gender").toString();
                    // The gender text 男 (male) maps to "0"; any other value maps to "1".
                    if (sex.equals("男")) userSex = "0";else userSex ="1";

                } else {
                    return false;
                }

                UserBean user = new UserBean();
                user.setOpenId(openID);
                user.setUnionId(unionID);
                user.setUserIcon(userIcon);
                user.setUserName(userName);
                user.setUserSex(userSex);
                user.setPlatformName(platformName);

                // Asynchronous; this activity finishes only when LoginReceiver gets the
                // login-success broadcast.
                UserSessionManager.getInstance(getApplicationContext()).loginOrRegisterAsync(user);
                Logger.info("user Info"+ userName+ " "+unionID+" "+openID+" "+userIcon+" "+userSex);
                return true;
            }
        });
        // Starts the platform login with this activity as context; the callback set above receives
        // the result.
        shareLoginManager.login(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
