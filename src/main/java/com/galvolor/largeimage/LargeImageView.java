/*
 * A scroll view that hosts one full-width ImageView, created in the constructor. setImage decodes
 * a file into that ImageView at a reduced sample size, and click listeners are forwarded to it.
 */
package com.galvolor.largeimage;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.galvolor.largeimage.source.ImageSource;

/**
 * Shows a tall picture at the full width of the view; taller than the view, it scrolls
 * vertically.
 */
public class LargeImageView extends ScrollView {
    private ImageView imageView;

    public LargeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        // adjustViewBounds makes the height follow the picture's ratio at the full width.
        imageView.setAdjustViewBounds(true);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Decodes the file, halving it while it stays at least as wide as the screen, e.g. a 3000 px
     * wide picture on a 1080 px screen is decoded at 1500 px.
     */
    public void setImage(ImageSource source) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the picture's dimensions into outWidth, without allocating
        // pixels. If the file cannot be read, outWidth is -1 and the loop below leaves the sample
        // at 1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getPath(), options);
        // The target is the screen width, not the view width, so this works even before the view
        // has been laid out.
        int width = getResources().getDisplayMetrics().widthPixels;
        options.inSampleSize = 1;
        // The sample doubles while one more halving would still be at least the screen width. A
        // 2000 px picture on a 1080 px screen stays at 1, because 1000 < 1080.
        while (options.outWidth / (options.inSampleSize * 2) >= width) {
            options.inSampleSize *= 2;
        }
        // This must be reset, or the second decode would again return no bitmap.
        options.inJustDecodeBounds = false;
        imageView.setImageBitmap(BitmapFactory.decodeFile(source.getPath(), options));
    }

    /**
     * The scroll view keeps drags for scrolling and never clicks itself, so taps are taken by the
     * picture.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        imageView.setOnClickListener(l);
    }
}
