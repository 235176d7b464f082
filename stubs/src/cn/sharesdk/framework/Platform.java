package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's cn.sharesdk.framework.Platform (not served by any registry): a sign-in
 * platform whose showUser answers, on the main thread, with the user info of this device's local
 * account (see PlatformDb). The subclasses fill in the keys their real platform returns.
 */
public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;

    private String name;
    private PlatformDb db;
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
        this.db = new PlatformDb(name);
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return db.isValid();
    }

    public void removeAccount(boolean removeCookie) {
        db.setValid(false);
    }

    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * This stub ignores account and answers only from the local PlatformDb, unlike ShareSDK, whose
     * showUser fetches the user's info from the platform's service.
     */
    public void showUser(String account) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                db.setValid(true);
                listener.onComplete(Platform.this, ACTION_USER_INFOR, userInfo(db.getUserId()));
            }
        });
    }

    protected abstract HashMap<String, Object> userInfo(String userId);
}
