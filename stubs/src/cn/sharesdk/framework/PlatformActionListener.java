package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's cn.sharesdk.framework.PlatformActionListener (not served by any
 * registry): the result callbacks of a platform action.
 */
public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
