/*
 * Reports whether the device runs API 21 or later.
 */
package com.galvolor.base.util;

import android.os.Build;

public class VersionUtil {
    public static boolean isAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
