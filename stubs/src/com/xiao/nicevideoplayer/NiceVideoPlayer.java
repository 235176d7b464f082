package com.xiao.nicevideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for NiceVideoPlayer's com.xiao.nicevideoplayer.NiceVideoPlayer (library not served by
 * any registry): a FrameLayout holding its TxVideoPlayerController that plays the url given to
 * setUp through android.media.MediaPlayer, registered with NiceVideoPlayerManager while it plays.
 */
public class NiceVideoPlayer extends FrameLayout {
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSED = 3;

    private TxVideoPlayerController controller;
    private String url;
    private Map<String, String> headers;
    private MediaPlayer mediaPlayer;
    private int state = STATE_IDLE;

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setController(TxVideoPlayerController controller) {
        if (controller.getParent() != this) {
            removeAllViews();
            addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        this.controller = controller;
        controller.setNiceVideoPlayer(this);
    }

    public void setUp(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    public void start() {
        NiceVideoPlayerManager.instance().setCurrentNiceVideoPlayer(this);
        // No Surface or TextureView is attached, so this MediaPlayer plays sound only, unlike the
        // library, which draws the video and offers full screen.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                setState(STATE_PLAYING);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completion and errors both return the player to idle, whereas the library keeps
                // separate completed and error states.
                release();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtil.d("play error " + what + " " + extra + " " + url);
                release();
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(getContext(), Uri.parse(url), headers);
            mediaPlayer.prepareAsync();
            setState(STATE_PREPARING);
        } catch (IOException e) {
            LogUtil.d("open error " + e + " " + url);
            release();
        }
    }

    public void pause() {
        mediaPlayer.pause();
        setState(STATE_PAUSED);
    }

    public void resume() {
        mediaPlayer.start();
        setState(STATE_PLAYING);
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        setState(STATE_IDLE);
    }

    public boolean isIdle() {
        return state == STATE_IDLE;
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public boolean isPaused() {
        return state == STATE_PAUSED;
    }

    private void setState(int state) {
        this.state = state;
        controller.onPlayStateChanged();
    }
}
