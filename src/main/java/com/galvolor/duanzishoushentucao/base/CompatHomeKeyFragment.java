/*
 * Fragment version of the same home-key handling. On stop it suspends the NiceVideoPlayerManager
 * player if a home-key broadcast arrived, otherwise it releases it, and on start it resumes the
 * player. The watcher is built against the host activity in onViewCreated, registered there and in
 * onStart, and unregistered in onStop.
 */
package com.galvolor.duanzishoushentucao.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.galvolor.base.util.Logger;

public class CompatHomeKeyFragment extends Fragment {

    private HomeKeyWatcher homeKeyWatcher;
    private boolean homeKeyPressed;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        homeKeyWatcher = new HomeKeyWatcher(getActivity());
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
    public void onStart() {
        homeKeyWatcher.register();
        // Reset on each start so only a press during this visible period chooses suspend over
        // release.
        homeKeyPressed = false;
        super.onStart();
        NiceVideoPlayerManager.instance().resumeNiceVideoPlayer();
    }

    @Override
    public void onStop() {
        Logger.info("CHKFragment press home " + homeKeyPressed);
        if (homeKeyPressed) {
            NiceVideoPlayerManager.instance().suspendNiceVideoPlayer();
        } else {
            NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        }
        super.onStop();
        homeKeyWatcher.unregister();
    }

}
