/*
 * Runs a third-party login through ShareSDK. The caller sets the platform name and a callback,
 * then calls login, which drops any valid authorization for that platform and asks for the user's
 * profile. The platform listener turns complete, error and cancel events for the user-info action
 * into Messages on a main-looper Handler, so handleMessage and the callback run on the main
 * thread. If no platform name is set, login does nothing; name and callback are fields of one
 * instance, so a later setter call replaces them for everyone sharing it.
 */
package com.galvolor.duanzishoushentucao.session;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.mob.MobApplication;
import com.mob.MobSDK;
import com.galvolor.base.util.Logger;

import java.util.HashMap;

public class LoginManager implements Handler.Callback {
    private Handler handler;
    private static LoginManager instance = null;
    private LoginCallback callback;
    private String platformName;
    private Context appContext;

    /**
     * Created on the first call and returned on every later one.
     */
    public static LoginManager getInstance() {
        if(instance == null){
            instance = new LoginManager();
        }
        return instance;
    }

    public LoginManager() {
        handler = new Handler(Looper.getMainLooper(), this);
    }

    public void setPlatformName(String platformName){
        this.platformName = platformName;
    }

    public void setCallback(LoginCallback loginCallback){
        this.callback = loginCallback;
    }

    /**
     * With a null platformName, or a name ShareSDK returns no Platform for, nothing is requested
     * and the callback is never called.
     */
    public void login(Context context){
        appContext = context.getApplicationContext();
        if (platformName != null) {
            // The SDK is initialised with the application context unless the given context is
            // itself a MobApplication.
            if(!(context instanceof MobApplication)){
                MobSDK.init(context.getApplicationContext());
            }
            Platform plat = ShareSDK.getPlatform(platformName);
            if(plat != null){
                // A valid existing authorization is removed first, so that showUser authorizes again.
                if (plat.isAuthValid()) {
                    // 清除已有授权，下面重新授权
                    plat.removeAccount(true);
                }
                if (!plat.isAuthValid()) {
                    plat.SSOSetting(false);

                    // true不使用SSO授权，false使用SSO授权
                    plat.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
                            Logger.info("onComplete");
                            // Only ACTION_USER_INFOR events are forwarded; events for any other
                            // action are dropped here.
                            if (action == Platform.ACTION_USER_INFOR) {
                                // Message codes: 3 means success, with obj holding {platform name,
                                // result map}; 2 means error, with the Throwable; 1 means cancel,
                                // with the Platform. arg2 carries the action but handleMessage
                                // does not read it.
                                Message msg = new Message();
                                msg.what = 3;
                                msg.arg2 = action;
                                msg.obj = new Object[] {plat.getName(), res};
                                handler.sendMessage(msg);
                            }
                        }

                        @Override
                        public void onError(Platform platform, int action, Throwable throwable) {
                            Logger.info("onError");
                            if (action == Platform.ACTION_USER_INFOR) {
                                Message msg = new Message();
                                msg.what = 2;
                                msg.arg2 = action;
                                msg.obj = throwable;
                                handler.sendMessage(msg);
                            }
                            // The stack trace is printed for every action, whether or not it was
                            // forwarded.
                            throwable.printStackTrace();
                        }

                        @Override
                        public void onCancel(Platform platform, int action) {
                            Logger.info("onCancel");
                            if (action == Platform.ACTION_USER_INFOR) {
                                Message msg = new Message();
                                msg.what = 1;
                                msg.arg2 = action;
                                msg.obj = platform;
                                handler.sendMessage(msg);
                            }
                        }
                    });
                    plat.showUser(null);
                }
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The cases match the what codes set by the platform listener in login.
        switch (msg.what) {
            case 1:
                Logger.info("login canceled");
            break;
            case 2:
                Throwable throwable = (Throwable)msg.obj;
                throwable.printStackTrace();
                Logger.error("login error " + throwable.getMessage());
            break;
            // The name and map are unpacked in the order onComplete packed them; with no callback
            // set, the result is dropped.
            case 3:
                Object[] arr = (Object[])msg.obj;
                String platformName = (String)arr[0];
                HashMap<String, Object> res = (HashMap<String, Object>)arr[1];
                if(callback == null || !callback.onLoginResult(platformName, res)){
                }
            break;
        }
        // Returning false lets the Handler run its own handleMessage as well, which does nothing
        // for a plain Handler.
        return false;
    }
}
