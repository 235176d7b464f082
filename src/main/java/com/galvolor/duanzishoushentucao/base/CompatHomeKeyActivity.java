/*
 * Suspends the shared NiceVideoPlayerManager player when the activity stops after a home-key
 * broadcast, and releases it on any other stop. A HomeKeyWatcher sets homeKeyPressed through its
 * listener. The watcher is registered in onCreate and again in onRestart, and unregistered in
 * onStop, so each visible cycle has one register and one unregister.
 */
package com.galvolor.duanzishoushentucao.base;

import android.os.Bundle;

import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.galvolor.base.widget.swipeback.SwipeBackActivity;

public class CompatHomeKeyActivity extends SwipeBackActivity {

    private HomeKeyWatcher homeKeyWatcher;
    private boolean homeKeyPressed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        homeKeyWatcher = new HomeKeyWatcher(this);
        homeKeyWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {

            @Override
            public void onHomePressed() {
                homeKeyPressed = true;

            }
        });
        homeKeyPressed = false;
        homeKeyWatcher.register();
    }

    @Override
    protected void onStop() {
        // Suspending keeps the player available for resumeNiceVideoPlayer in onRestart; on any
        // other stop it is released.
        if (homeKeyPressed) {
            NiceVideoPlayerManager.instance().suspendNiceVideoPlayer();
        } else {
            NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        }
        super.onStop();
        homeKeyWatcher.unregister();
    }

    @Override
    public void onBackPressed() {
        // When NiceVideoPlayerManager.instance().onBackPressd() returns true, the back press is consumed and the activity stays open.
        if (NiceVideoPlayerManager.instance().onBackPressd()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onRestart() {
        homeKeyWatcher.register();
        // Cleared here so that a press from the previous cycle cannot make the next onStop suspend
        // instead of release.
        homeKeyPressed = false;
        super.onRestart();
        NiceVideoPlayerManager.instance().resumeNiceVideoPlayer();
    }
}
