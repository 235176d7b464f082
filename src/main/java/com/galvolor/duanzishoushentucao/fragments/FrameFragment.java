/*
 * Hosts a tab bar and a pager of four ItemListFragment pages whose titles and refresh behaviour
 * depend on the state passed to newInstance. The root view is inflated once and kept, so the pages
 * outlive view teardown, and the ButterKnife binding is renewed on every onCreateView. A receiver,
 * registered for the fragment's whole life, animates the title bar's height on hide and show
 * broadcasts. It also tells the visible page to refresh when a tab-bar broadcast matches state.
 * Switching pages records currentPage, releases any playing video and broadcasts the change.
 */
package com.galvolor.duanzishoushentucao.fragments;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.galvolor.base.util.DimenUtil;
import com.galvolor.base.util.Logger;
import com.galvolor.duanzishoushentucao.R;
import com.galvolor.duanzishoushentucao.api.AppState;

import java.util.ArrayList;
import java.util.List;

public class FrameFragment extends Fragment {
    @Bind(R.id.tlMainActivity)
    TabLayout tlMainActivity;
    @Bind(R.id.vpMainActivity)
    ViewPager vpMainActivity;
    @Bind(R.id.main_title)
    LinearLayout main_title;
    /**
     * Registered in onCreate and unregistered in onDestroy, both on the host activity.
     */
    private MainActionReceiver receiver;
    private IntentFilter filter;
    private RotateAnimation rotateAnimation;
    private View rootView;
    /**
     * Remembers the last requested title state, so a repeated hide or show broadcast does nothing.
     */
    private Boolean titleHidden = false;
    private List<Fragment> pageFragments = new ArrayList<>();
    private ItemListFragment firstListFragment;
    private ItemListFragment secondListFragment;
    private ItemListFragment thirdListFragment;
    private ItemListFragment fourthListFragment;
    /**
     * Index of the selected page. onPageSelected updates it, and the receiver uses it to refresh
     * the visible list.
     */
    private int currentPage = 0;
    /**
     * Read from the arguments in onCreateView. It selects the row of AppState.pageTitles and the
     * refresh broadcast this fragment responds to.
     */
    private int state;

    /**
     * state goes through the arguments so the framework can recreate the fragment with the same
     * value.
     */
    public static FrameFragment newInstance(int state) {
        Bundle bundle = new Bundle();
        bundle.putInt("state", state);
        FrameFragment frameFragment = new FrameFragment();
        frameFragment.setArguments(bundle);
        return frameFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiver = new MainActionReceiver();
        filter = new IntentFilter();
        filter.addAction("com.lequ.duanzi.ON_TITLE_HIDE");
        filter.addAction("com.lequ.duanzi.ON_TITLE_SHOW");
        filter.addAction("RBMAIN_JINGHUA_LISTENER");
        filter.addAction("RBMAIN_XINTIE_LISTENER");
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    class MainActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.lequ.duanzi.ON_TITLE_HIDE".equals(action)) {
                animateTitle(true);
            } else if ("com.lequ.duanzi.ON_TITLE_SHOW".equals(action)) {
                animateTitle(false);
            } else if ("RBMAIN_JINGHUA_LISTENER".equals(action)) {  //精华
                // Only a fragment created with state 1 refreshes on this action. The cast relies
                // on every page being an ItemListFragment.
                switch (state) {
                    case 1:
                        Logger.info("精华按钮监听");
                        ((ItemListFragment) pageFragments.get(currentPage)).refreshData();
                        break;
                }

            } else if ("RBMAIN_XINTIE_LISTENER".equals(action)) { //最新
                // Same as the branch above, but only for state 0.
                switch (state) {
                    case 0:
                        Logger.info("新帖按钮监听");
                        ((ItemListFragment) pageFragments.get(currentPage)).refreshData();
                        break;
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Because inflation happens only once, the pager and its pages are kept across
        // onDestroyView. Without arguments, state stays 0 and no pages, adapter or animation are
        // set up.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frame_fragment_layout, container, false);
            ButterKnife.bind(this, rootView);
            Bundle bundle = getArguments();
            if (bundle != null) {
                state = bundle.getInt("state");
                createFragments();
                setupViewPager();
                initRotateAnimation();

            }
        } else {
            // onDestroyView unbinds, so the kept view must be bound again before its fields are
            // used.
            ButterKnife.bind(this, rootView);   //视图重建时重新绑定（onDestroyView已解绑）
        }

        return rootView;
    }

    /**
     * 实现旋转动画
     */
    private void initRotateAnimation() {
        // One full turn about the view's centre, 0 to 359 degrees in 1000 ms, repeated forever at
        // a constant speed.
        rotateAnimation = new RotateAnimation(0f, 359f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the bound view fields to null, which is why animateTitle checks main_title for
        // null.
        ButterKnife.unbind(this);
    }

    private void setupViewPager() {
        tlMainActivity.setupWithViewPager(vpMainActivity);
        // Uses the child fragment manager because the pages are nested inside this fragment.
        vpMainActivity.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {//这四个item fragment是通过getChildFragmentManager():加载的
            @Override                                           //getChildFragmentManager是在一个fragment嵌套另一个fragment
            public Fragment getItem(int position) {
                return pageFragments.get(position);
            }

            @Override
            public int getCount() {
                return pageFragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // With state 1 and position 2 the title is AppState.pageTitles[1][2], so each row
                // needs at least four entries.
                return AppState.pageTitles[state][position];
            }
        });
        vpMainActivity.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                //切换viewpager页停止播放视频
                NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                //通知页面发生了改变
                getContext().sendBroadcast(new Intent("com.lequ.duanzi.ON_PAGE_CHANGED"));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * The order of pageFragments sets the tab order. Each page gets its code (1, 41, 10, 29) and
     * this fragment's state. This must run before setupViewPager, because the adapter reads the
     * list.
     */
    private void createFragments() {
        firstListFragment = ItemListFragment.newInstance(1, state);
        secondListFragment = ItemListFragment.newInstance(41, state);
        thirdListFragment = ItemListFragment.newInstance(10, state);
        fourthListFragment = ItemListFragment.newInstance(29, state);
        pageFragments.add(firstListFragment);
        pageFragments.add(secondListFragment);
        pageFragments.add(thirdListFragment);
        pageFragments.add(fourthListFragment);
    }

    /**
     * 隐藏标题栏滚动效果
     */
    private void animateTitle(Boolean hide) {
        // Does nothing when the title is already in the requested state, so an animation is never
        // restarted from the wrong end.
        if (titleHidden == hide) {
            return;
        }
        titleHidden = hide;
        ValueAnimator animator;
        if (!titleHidden) {
            // Showing grows the height from 0 to 45 dp in pixels, and hiding runs the reverse.
            // Both take 300 ms.
            animator = ValueAnimator.ofInt(0, DimenUtil.dpToPx(getContext(), 45.0F));
        } else {
            animator = ValueAnimator.ofInt(DimenUtil.dpToPx(getContext(), 45.0F), 0);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // The view can be unbound while the animation runs, so updates after onDestroyView
                // are skipped.
                if (main_title != null) {
                    main_title.getLayoutParams().height = value;
                    main_title.requestLayout();
                }
            }
        });
        animator.setDuration(300);
        animator.start();
    }
}
