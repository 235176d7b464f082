/*
 * Built from a bitmap through Builder, whose build is the only way to reach the private
 * constructor. into then sets that bitmap as a drawee's placeholder.
 */
package com.galvolor.progress;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Loading picture shown in a drawee until its real image arrives.
 */
public class ProgressImage {
    private Bitmap bitmap;

    private ProgressImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * The bitmap becomes the drawee's placeholder, so the next image request replaces it.
     */
    public void into(SimpleDraweeView view) {
        // The view's resources are used so that the drawable is scaled for the screen density. The
        // placeholder shows until the drawee's image request delivers an image.
        view.getHierarchy().setPlaceholderImage(new BitmapDrawable(view.getResources(), bitmap));
    }

    public static class Builder {
        private Bitmap bitmap;

        public Builder(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public ProgressImage build() {
            return new ProgressImage(bitmap);
        }
    }
}
