package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import com.mob.MobSDK;

import java.util.UUID;

/**
 * Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb (not served by any registry): the local
 * account of this device on one platform, kept in SharedPreferences. The user id is made once.
 */
public class PlatformDb {
    private SharedPreferences prefs;

    PlatformDb(String platformName) {
        prefs = MobSDK.getContext().getSharedPreferences("sharesdk_" + platformName, Context.MODE_PRIVATE);
    }

    /**
     * Invents a random id on first call, whereas ShareSDK's id comes from the platform's
     * authorization.
     */
    public String getUserId() {
        String userId = prefs.getString("userId", null);
        if (userId == null) {
            userId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("userId", userId).apply();
        }
        return userId;
    }

    boolean isValid() {
        return prefs.getBoolean("valid", false);
    }

    void setValid(boolean valid) {
        prefs.edit().putBoolean("valid", valid).apply();
    }
}
