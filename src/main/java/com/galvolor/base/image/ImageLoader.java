/*
 * Loads pictures in two ways. show() sizes a drawee view to w×h and gives it a Fresco request that
 * decodes at about that size, and display, displayFill and displayCropped first set how the image
 * is scaled into that box. load() copies the URL's bytes into the app's cache directory on a new
 * thread, then reports the file path, or a failure, back on the main thread. getInstance hands out
 * one shared instance, and the class keeps no other state.
 */
package com.galvolor.base.image;

import android.content.Context;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows network pictures in drawee views through Fresco, and downloads a picture to a file for
 * the long-image viewer.
 */
public class ImageLoader {
    /**
     * Created on the first getInstance call and returned to every later caller. The class has no
     * other fields, so callers share behaviour only.
     */
    private static ImageLoader instance;

    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Animated pictures (GIF) play by themselves once loaded where Fresco has an animated-image
     * decoder (its animated-gif module); without one, as here, the first frame shows. The view is
     * sized w×h.
     */
    public void display(SimpleDraweeView view, String url, int w, int h) {
        view.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        show(view, url, w, h, true);
    }

    /**
     * The picture fills the view, which is sized w×h.
     */
    public void displayFill(SimpleDraweeView view, String url, int w, int h) {
        view.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        show(view, url, w, h, false);
    }

    /**
     * Gives the same result as displayFill: center-crop with no auto-play.
     */
    public void loadImage(SimpleDraweeView view, String url, int w, int h) {
        displayFill(view, url, w, h);
    }

    /**
     * Shows the part of the picture inside the rectangle given as fractions of its width and
     * height, e.g. (0, 0, 1, 0.25) is the top quarter. The view is sized w×h with the same ratio
     * as that part, so cropping around the rectangle's centre shows exactly that part.
     */
    public void displayCropped(Context context, SimpleDraweeView view, String url, int w, int h,
                               float left, float top, float right, float bottom) {
        view.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
        // The focus point is the rectangle's centre as fractions. For (0, 0, 1, 0.25) it is (0.5,
        // 0.125), so the crop keeps the top quarter in view.
        view.getHierarchy().setActualImageFocusPoint(new PointF((left + right) / 2, (top + bottom) / 2));
        show(view, url, w, h, false);
    }

    private void show(SimpleDraweeView view, String url, int w, int h, boolean autoPlay) {
        // The view must already have layout params, from inflation or a parent. They are
        // overwritten so the view measures exactly w×h.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = w;
        params.height = h;
        view.setLayoutParams(params);
        // Resize options make Fresco decode the bitmap down to about w×h instead of its full size,
        // so memory use stays in line with the view.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(new ResizeOptions(w, h))
                .build();
        // Passing the view's current controller lets Fresco reuse it instead of allocating a new
        // one on each call. autoPlay decides whether an animated image starts by itself.
        view.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setAutoPlayAnimations(autoPlay)
                .setOldController(view.getController())
                .build());
    }

    /**
     * Downloads url into the cache directory on a background thread; the listener is called on
     * the main thread with the file's path, or onFailure on any error.
     */
    public void load(Context context, final String url, final ImageLoadListener listener) {
        // The file is named by the URL's hash code, so loading the same URL again writes over the
        // same file rather than adding another.
        final File file = new File(context.getCacheDir(), "image_" + url.hashCode());
        // Results are posted through this main-looper handler so the listener can touch views.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    int len;
                    // read returns -1 at the end of the stream. Each chunk writes only the len
                    // bytes actually read, which can be fewer than 8192.
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    out.close();
                    in.close();
                    connection.disconnect();
                    // Posted only after the output stream is closed, so the file is complete when
                    // its path is handed over.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(file.getAbsolutePath());
                        }
                    });
                } catch (Exception e) {
                    // Any exception lands here and is reported as onFailure with no detail. That
                    // includes a malformed URL, a failed connection, or the IOException that
                    // getInputStream throws for an HTTP error status.
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Callback for load. One of its methods is posted to the main thread per call.
     */
    public interface ImageLoadListener {
        /**
         * result is the absolute path of the downloaded file in the cache directory.
         */
        void onSuccess(String result);

        void onFailure();
    }
}
