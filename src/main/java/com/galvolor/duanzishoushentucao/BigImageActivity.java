/*
 * Full-screen swipe-back gallery for one item's images. onCreate reads the item and the starting
 * page index from the intent, then setupViewPager connects a pager of zoomable photos to a tab
 * strip whose tabs show dot indicators. PhotoPagerAdapter builds each page on demand, loading its
 * image with Glide, and tapping any photo runs onBackPressed to leave. The tab array is filled
 * before each dot view is made, because createPointView selects the starting tab through it.
 * Analytics session timing is reported on resume and pause.
 */
package com.galvolor.duanzishoushentucao;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;
import com.galvolor.base.widget.swipeback.SwipeBackActivity;
import com.galvolor.duanzishoushentucao.base.CustomViewPager;
import com.galvolor.duanzishoushentucao.bean.ListBean;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class BigImageActivity extends SwipeBackActivity {

    private ListBean listBean;
    /**
     * Page to open on; it is 0 when the intent has no pos extra.
     */
    private int position = 0;

    @Bind(R.id.viewpager_image)
    CustomViewPager photoViewPager;
    @Bind(R.id.tabLayout)
    TabLayout tabLayout;
    /**
     * Holds one entry per image, indexed like the pager pages; createPointView reads it to select
     * the starting tab.
     */
    private TabLayout.Tab[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_image);
        ButterKnife.bind(this);
        listBean = (ListBean) getIntent().getSerializableExtra("bean");
        position = getIntent().getIntExtra("pos", 0);
        setupViewPager();
    }

    private void setupViewPager() {
        PhotoPagerAdapter adapter = new PhotoPagerAdapter(listBean.getImage_list());
        photoViewPager.setAdapter(adapter);
        // Set before the tabs exist; the matching tab is selected separately, inside
        // createPointView.
        photoViewPager.setCurrentItem(position);
        tabLayout.setupWithViewPager(photoViewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Entry i must be assigned before createPointView(i, ...) runs, since that call uses
        // tabs[i].select() when i equals the start page; for example, with 3 images and pos 1,
        // only tab 1 is selected.
        tabs = new TabLayout.Tab[listBean.getImage_list().size()];
        for (int i = 0; i < listBean.getImage_list().size(); i++) {
            tabs[i] = tabLayout.getTabAt(i);
            tabs[i].setCustomView(createPointView(i, position, R.drawable.pointer_selector));
        }
    }

    private View createPointView(int position, int selected, int background) {
        View view = getLayoutInflater().inflate(R.layout.layout_big_photo_point, null);
        ImageView itemPoint = (ImageView) view.findViewById(R.id.iv_foot_point);
        if (position == selected) {
            tabs[position].select();
        }
        itemPoint.setBackground(ContextCompat.getDrawable(this, background));
        // setStateListAnimator exists only from Lollipop on, so older devices skip the call.
        if (isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            itemPoint.setStateListAnimator(null);
        }
        return view;
    }

    protected boolean isSdkAtLeast(int version) {
        return Build.VERSION.SDK_INT >= version;
    }

    private class PhotoPagerAdapter extends PagerAdapter {

        private List<ListBean.ImageBean> images;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPhotoView(container, position);
        }

        public PhotoPagerAdapter(List<ListBean.ImageBean> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the PhotoView itself, so an identity comparison is enough.
            return view == ((PhotoView) object);
        }

        public PhotoView createPhotoView(ViewGroup container, int position) {
            String url = images.get(position).getUrl();
            int is_gif = images.get(position).getIs_gif();
            PhotoView photoView = new PhotoView(BigImageActivity.this);
            // GIFs are decoded as animated and cached in source form; other images use the ALL
            // disk cache strategy.
            if (is_gif == 1) {
                Glide.with(BigImageActivity.this).load(url).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.loading_default)
                        .error(R.drawable.loadfaled)
                        .into(photoView);
            } else {
                Glide.with(BigImageActivity.this).load(url).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.loading_default)
                        .error(R.drawable.loadfaled)
                        .into(photoView);
            }
            // The page must be added to the container here, because destroyItem removes this same
            // view when the page goes away.
            container.addView(photoView);
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    onBackPressed();
                }
            });
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((PhotoView) object);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
