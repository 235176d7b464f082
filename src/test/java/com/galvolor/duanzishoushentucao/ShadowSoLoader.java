/*
 * Shadows SoLoader so that Fresco's native-library setup does nothing under Robolectric.
 */
package com.galvolor.duanzishoushentucao;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host configuration: Robolectric has no native library dir, so Fresco's SoLoader.init is a no-op here.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {
    /**
     * Ignores context and flags, and loads nothing.
     */
    @Implementation
    public static void init(Context context, int flags) {
    }
}
