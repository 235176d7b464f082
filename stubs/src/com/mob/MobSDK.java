package com.mob;

import android.content.Context;

/**
 * Stand-in for the Mob SDK entry point (com.mob.MobSDK, not served by any registry): it only keeps
 * the application context that the ShareSDK stand-in stores its local accounts with.
 */
public class MobSDK {
    private static Context context;

    public static void init(Context context) {
        // Only keeps the context, unlike MobSDK, which also reads the app key.
        MobSDK.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
