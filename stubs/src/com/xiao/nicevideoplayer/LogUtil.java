package com.xiao.nicevideoplayer;

import android.util.Log;

/**
 * Stand-in for NiceVideoPlayer's com.xiao.nicevideoplayer.LogUtil (library not served by any
 * registry): static debug logging.
 */
public class LogUtil {
    private static final String TAG = "NiceVideoPlayer";

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
