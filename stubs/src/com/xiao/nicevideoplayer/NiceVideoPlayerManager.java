package com.xiao.nicevideoplayer;

/**
 * Stand-in for NiceVideoPlayer's com.xiao.nicevideoplayer.NiceVideoPlayerManager (library not
 * served by any registry): keeps the one player that is playing, so it can be paused on the home
 * key, resumed after, and released on page changes, recycling, stop and back.
 */
public class NiceVideoPlayerManager {
    private static NiceVideoPlayerManager instance;
    private NiceVideoPlayer current;
    private boolean suspended;

    private NiceVideoPlayerManager() {
    }

    public static synchronized NiceVideoPlayerManager instance() {
        if (instance == null) {
            instance = new NiceVideoPlayerManager();
        }
        return instance;
    }

    public NiceVideoPlayer getCurrentNiceVideoPlayer() {
        return current;
    }

    /** A new player releases the previous one, so only one plays at a time. */
    void setCurrentNiceVideoPlayer(NiceVideoPlayer player) {
        if (current != player) {
            releaseNiceVideoPlayer();
            current = player;
        }
    }

    public void suspendNiceVideoPlayer() {
        if (current != null && current.isPlaying()) {
            current.pause();
            suspended = true;
        }
    }

    /**
     * Resumes only a player this manager paused itself, while the library's version restarts any
     * paused player.
     */
    public void resumeNiceVideoPlayer() {
        if (suspended && current.isPaused()) {
            current.resume();
        }
        suspended = false;
    }

    public void releaseNiceVideoPlayer() {
        if (current != null) {
            current.release();
            current = null;
        }
        suspended = false;
    }

    /** There is no full screen or tiny window to leave, so back is never consumed. */
    public boolean onBackPressd() {
        return false;
    }
}
