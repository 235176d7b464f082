/*
 * Shows one post's long image full screen, opened with a serialized ListBean under the "bean"
 * extra. onCreate binds the views and sets Lollipop shared-element transitions. loadImage then
 * hands the bean's image2 value to ImageLoader, and the success callback feeds the loaded result
 * into the LargeImageView as an ImageSource. Tapping the image goes back, which also plays the
 * return transition. Analytics sessions open and close in onResume and onPause.
 */
package com.galvolor.duanzishoushentucao;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.drawee.view.DraweeTransition;
import com.umeng.analytics.MobclickAgent;
import com.galvolor.base.image.ImageLoader;
import com.galvolor.base.util.VersionUtil;
import com.galvolor.duanzishoushentucao.bean.ListBean;
import com.galvolor.largeimage.LargeImageView;
import com.galvolor.largeimage.source.ImageSource;

public class LongImageActivity extends AppCompatActivity {
    @Bind(R.id.liv_longimage)
    LargeImageView largeImageView;
    @Bind(R.id.iv_longimage)
    SimpleDraweeView iv_longimage;
    private ListBean listBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_long_image);
        // Binding must come before loadImage, which touches both bound views.
        ButterKnife.bind(this);

        //获取上一个Activity传递过来的bean
        listBean = (ListBean) getIntent().getSerializableExtra("bean");
        // The enter transition crops at both ends. The return transition runs from fit-center back
        // to center-crop, so the full image shrinks into the cropped shared element.
        if (VersionUtil.isAtLeastLollipop()) {
            //设置共享元素的进入动画
            getWindow().setSharedElementEnterTransition(DraweeTransition.createTransitionSet(ScalingUtils.ScaleType.CENTER_CROP, ScalingUtils.ScaleType.CENTER_CROP));
            //设置共享元素的返回动画
            getWindow().setSharedElementReturnTransition(DraweeTransition.createTransitionSet(ScalingUtils.ScaleType.FIT_CENTER, ScalingUtils.ScaleType.CENTER_CROP));
        }
        loadImage();
    }

    /**
     * 点击长图返回
     */
    @OnClick(R.id.liv_longimage)
    public void onLongImageClick() {
        onBackPressed();
    }

    /**
     * 加载长图
     */
    private void loadImage() {
        String image = listBean.getImage2();
        // Only the LargeImageView displays the picture here; the drawee view stays bound but
        // hidden.
        iv_longimage.setVisibility(View.GONE);
        largeImageView.setVisibility(View.VISIBLE);

        //图片加载的回调接口
        ImageLoader.ImageLoadListener listener = new ImageLoader.ImageLoadListener() {
            @Override
            public void onSuccess(String result) {
                //加载完成后在大图控件中显示图片
                largeImageView.setImage(new ImageSource(result));
            }

            /**
             * 加载失败回调
             */
            @Override
            public void onFailure() {

            }
        };
        //加载图片
        ImageLoader.getInstance().load(this, image, listener);
    }

    /** 页面恢复 */
    @Override
    public void onResume() {
        super.onResume();
        //友盟统计代码
        MobclickAgent.onResume(this);
    }

    /** 页面暂停 */
    @Override
    public void onPause() {
        super.onPause();
        //友盟统计代码
        MobclickAgent.onPause(this);
    }
}
