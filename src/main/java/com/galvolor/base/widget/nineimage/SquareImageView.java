/*
 * Fresco SimpleDraweeView that is forced square and loads its picture from a URL only while
 * attached to a window. setImageUrl always remembers the URL but builds a controller only when
 * attached. onAttachedToWindow replays the remembered URL, and onDetachedFromWindow clears the
 * shown image while keeping the URL, so detaching and reattaching reloads it.
 */
package com.galvolor.base.widget.nineimage;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * 正方形图片控件,设置路径加载图片
 */
public class SquareImageView extends SimpleDraweeView {

    /**
     * Empty means no URL has been set; onAttachedToWindow passes it back to setImageUrl.
     */
    private String imageUrl = "";
    private boolean attached;

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * 重写Measure方法以实现正方形的渲染
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec for both dimensions makes the height follow the width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    /**
     * 调用此方法后，图片显示
     */
    @Override
    public void onAttachedToWindow() {
        attached = true;
        setImageUrl(imageUrl);
        super.onAttachedToWindow();
    }

    /**
     * 调用此方法后，此方法内释放了图片。
     */
    @Override
    public void onDetachedFromWindow() {
        attached = false;
        // Only the displayed image is dropped; imageUrl is kept so a later attach loads it again.
        setImageBitmap(null);
        super.onDetachedFromWindow();
    }

    /**
     * 从服务器上获取图片并显示
     *
     * @param imagePath 图片 URL
     */
    public void setImageUrl(String imagePath) {
        // An empty string is ignored and the previous URL is kept. A null path throws from equals.
        if (!imagePath.equals("")) {
            this.imageUrl = imagePath;
            // While detached, the call only stores the URL.
            if (attached) {
                // 加载小图
                ImageRequest imageRequest = ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(imagePath))
                        .setResizeOptions(new ResizeOptions(200, 200))
                        .build();
                // The main request is downsampled to 200x200. The low-res request uses the same
                // URI without resize options. The old controller is passed in so Fresco can reuse
                // it.
                DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                        .setLowResImageRequest(ImageRequest.fromUri(imagePath))
                        .setImageRequest(imageRequest)
                        .setOldController(getController())
                        .build();
                setController(draweeController);
            }
        }
    }
}
