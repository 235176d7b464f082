package com.mob;

import android.app.Application;

/**
 * Stand-in for the Mob SDK application base class (com.mob.MobApplication, not served by any
 * registry): an Application that initialises MobSDK itself, which is why LoginManager skips
 * MobSDK.init for it.
 */
public class MobApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        MobSDK.init(this);
    }
}
