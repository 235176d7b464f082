/*
 * Shows the user's personal page: a logged-out panel with a login button, or a logged-in panel
 * with name, avatar and a two-page pager of saved items and comments, switched by buttons and
 * edited in bulk. onCreateView inflates the layout once and keeps it in rootView, so later view
 * creations only rebind fields, while the first pass builds the two child fragments and picks the
 * panel from AppState.code. A BroadcastReceiver that lives as long as the fragment drives later
 * changes: login success or expiry, count updates, removal of deleted items, and hiding or showing
 * the toolbar strip. Edit mode is a single toggle shared by the edit, cancel, delete and tab
 * buttons through setEditMode.
 */
package com.galvolor.duanzishoushentucao.fragments;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galvolor.base.util.DimenUtil;
import com.galvolor.base.util.Logger;
import com.galvolor.base.util.ResourceUtil;
import com.galvolor.duanzishoushentucao.LoginActivity;
import com.galvolor.duanzishoushentucao.R;
import com.galvolor.duanzishoushentucao.api.AppState;
import com.galvolor.duanzishoushentucao.session.UserSessionManager;
import com.galvolor.duanzishoushentucao.base.CompatHomeKeyFragment;
import com.galvolor.duanzishoushentucao.base.CustomViewPager;
import com.galvolor.duanzishoushentucao.bean.CommentItemBean;
import com.galvolor.duanzishoushentucao.bean.ListBean;
import com.galvolor.duanzishoushentucao.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

public class MineFragment extends CompatHomeKeyFragment {

    //主界面相关
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.toolbarlogin)
    LinearLayout toolbarlogin;
    @Bind(R.id.main_content)
    CustomViewPager vpMine;
    @Bind(R.id.ll_login)
    LinearLayout ll_login;
    @Bind(R.id.ll_nologin)
    LinearLayout ll_nologin;
    @Bind(R.id.tvMineUserName)
    TextView tvMineUserName;
    @Bind(R.id.sdvUserHead)
    SimpleDraweeView sdvUserHead;
    //添加一个编辑条
    @Bind(R.id.mine_edit_bar)
    LinearLayout mine_edit_bar;
    @Bind(R.id.mine_edit_btn)
    Button mine_edit_btn;

    //中间View所对应的Button
    @Bind(R.id.btn_collection)
    Button btn_collection;
    @Bind(R.id.btn_comment)
    Button btn_comment;

    //界面变化的文字
    @Bind(R.id.mine_showType_text)
    TextView mine_showType_text;

    //编辑删除按钮
    @Bind(R.id.mine_cancel_btn)
    Button mine_cancel_btn;
    @Bind(R.id.mine_delete_btn)
    Button mine_delete_btn;
    /**
     * Holds the mode the next edit-button tap will switch to, not the current mode: true means the
     * edit bar is hidden and a tap shows it; setEditMode always stores the opposite of what it
     * applied.
     */
    private Boolean editable = false;

    //集合
    private List<android.support.v4.app.Fragment> fragments = new ArrayList<>();
    private FragmentManager fragmentManager;

    //两个功能Fragment
    private FavorsListFragment favorsFragment;       //对收藏页面的Fragment
    private ItemCommentListFragment commentFragment; //对评论页面的Fragment

    //对广播处理
    private ActionReceiver actionReceiver = null;
    private IntentFilter actionFilter = null;

    private View rootView;
    /**
     * Starts false, matching a strip shown at full height; animateToolbar compares each request
     * against it.
     */
    private Boolean toolbarHidden = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first creation builds state; initFragments must not run twice, because it
        // appends to fragments and the pager would then report four pages.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.mine_layout, container, false);
            ButterKnife.bind(this, rootView);
            initFragments();          //初始化Fragment列表
            refreshLoginState();      //初始化登陆状态，判断显示登陆/未登陆页面
            // True here means the first tap on the edit button turns edit mode on.
            editable = true;          //初始化编辑状态
            vpMine.setScanScroll(false);    //禁止CustomViewPager滑动
        } else {
            ButterKnife.bind(this, rootView);      //视图重建时重新绑定（onDestroyView已解绑）
        }
        return rootView;
    }

    /**
     * Only the exact code "0" counts as logged in; null or any other value shows the logged-out
     * panel, which only swaps visibility and leaves any pager and listeners from an earlier login
     * in place.
     */
    private void refreshLoginState() {
        if (AppState.code == null) {
            showLoggedOut();
        } else if (AppState.code.equals("0")) {
            showLoggedIn();
        } else {
            showLoggedOut();
        }
    }

    //显示登陆中状态
    private void showLoggedIn() {
        ll_login.setVisibility(View.VISIBLE);
        ll_nologin.setVisibility(View.GONE);
        fillUserInfo();              //填充用户信息
        // Each call installs a new pager adapter and replaces every button listener, so calling
        // showLoggedIn again resets them rather than stacking them.
        setupViewPager();            //填充页面ViewPager
        setupEditButtons();          //设置编辑按钮的状态
        setupTabButtons();           //设置切换按钮的状态
    }

    //显示未登陆状态
    private void showLoggedOut() {
        ll_login.setVisibility(View.GONE);
        ll_nologin.setVisibility(View.VISIBLE);
    }

    //填充用户信息
    private void fillUserInfo() {
        // A null user leaves the name and avatar as they were; otherwise the icon string is parsed
        // as a URI and handed to the SimpleDraweeView to load.
        UserBean user = UserSessionManager.getInstance(getContext()).getUserBean();
        if (user != null) {
            tvMineUserName.setText(user.getUserName());
            sdvUserHead.setImageURI(Uri.parse(user.getUserIcon()));
        }
    }

    //点击跳转登陆/注册页面
    @OnClick(R.id.btnLogin)
    public void onLoginClick(View v) {
        // Opens LoginActivity without asking for a result; this fragment learns of a login only
        // through the login-success broadcast.
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionReceiver = new ActionReceiver();
        actionFilter = new IntentFilter();
        //注册广播
        actionFilter.addAction("com.lequ.duanzi.ON_USER_LOGIN_SUCCESS");
        actionFilter.addAction("com.lequ.duanzi.ON_USER_LOGIN_EXPIRE");
        actionFilter.addAction("com.lequ.duanzi.ON_USER_FAVOR_CHANGE");
        actionFilter.addAction("com.lequ.duanzi.ON_USER_COMMENT_CHANGE");
        actionFilter.addAction("com.lequ.duanzi.ON_USER_FAVOR_CANCEL_SUCCESS");
        actionFilter.addAction("com.lequ.duanzi.ON_USER_COMMENT_DEL_SUCCESS");
        actionFilter.addAction("com.lequ.duanzi.ON_TOOLBAR_HIDE_MINE");
        actionFilter.addAction("com.lequ.duanzi.ON_TOOLBAR_SHOW_MINE");
        // Registered on the host activity, so that activity must exist when onCreate runs, and
        // onDestroy must unregister this same receiver object.
        getActivity().registerReceiver(actionReceiver, actionFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(actionReceiver);
    }


    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    // 填充页面ViewPager
    private void setupViewPager() {
        // Positions map straight onto the fragments list, so the page count is 2 after
        // initFragments; the child fragment manager makes the pages belong to this fragment rather
        // than the activity.
        vpMine.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            //填充ViewPager的数据适配器
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
            // 返回页面的个数
            @Override
            public int getCount() {
                return fragments.size();
            }
        });
    }

    private void initFragments() {
        fragmentManager = getActivity().getSupportFragmentManager();//初始化FragmentManage
        favorsFragment = FavorsListFragment.getInstance();    //填充FavorsFragment初始数据
        commentFragment = ItemCommentListFragment.getInstance();//填充CommentFragment初始数据

        //添加Fragment到集合中
        fragments.add(favorsFragment);
        fragments.add(commentFragment);
    }

    private void animateToolbar(Boolean hide) {
        //改toolbar的高度
        if (toolbarHidden != hide) {
            toolbarHidden = hide;
            // Showing animates the strip's height from 0 up to the pixel value of 45 dp; hiding
            // runs the same range backwards, each over 300 ms.
            ValueAnimator animator = !hide ?
                    ValueAnimator.ofInt(0, DimenUtil.dpToPx(getContext(), 45.0F)) :
                    ValueAnimator.ofInt(DimenUtil.dpToPx(getContext(), 45.0F), 0);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // Each frame writes the animated height into toolbarlogin's existing layout
                    // params; requestLayout is what makes the new height take effect on screen.
                    int height = (int) valueAnimator.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = toolbarlogin.getLayoutParams();
                    layoutParams.height = height;
                    toolbarlogin.requestLayout();
                }
            });
            animator.setDuration(300);
            animator.start();
        }
    }

    /**
     * 编辑按钮功能
     */
    private void setupEditButtons() {
        //点击编辑按钮触发的动作
        mine_edit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.logDebug("个人中心", "编辑按钮点击事件");
                // Passes the pending mode, so taps alternate: the first shows the edit bar and
                // sets editable to false, the next hides it and sets it back to true.
                setEditMode(editable);
            }
        });
        //点击取消按钮触发的动作
        mine_cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditMode(false);//设置编辑状态
            }
        });
        //点击删除按钮触发的动作
        mine_delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //收藏相关
                List<ListBean> selectedFavors = favorsFragment.getSelectedBeans();
                //评论相关
                List<CommentItemBean.ListBean> selectedComments = commentFragment.getSelectedComments();

                // Saved items take priority: if any are selected, only they are sent in this tap,
                // and comments are sent only when no saved item is selected. The visible lists
                // change later, when the success broadcasts reach ActionReceiver.
                if (selectedFavors.size() > 0) {
                    UserSessionManager.getInstance(getContext()).cancelFavorAsync(selectedFavors);
                    setEditMode(false);
                } else if (selectedComments.size()>0){
                    //评论删除相关
                    UserSessionManager.getInstance(getContext()).deleteCommentsAsync(selectedComments);
                    setEditMode(false);
                }else {
                    // With nothing selected, a toast shows a string resource looked up by name,
                    // and edit mode stays on.
                    Toast.makeText(getContext(), ResourceUtil.getStringResId(getContext(), "tips_favor_cancel_no_sel"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /*******************************************************
     设置编辑状态 Mine
     *******************************************************/
    private void setEditMode(boolean editable) {
        if (editable) {       //显示编辑条
            mine_edit_bar.setVisibility(View.VISIBLE);
            // commentAdapter is null until the comments page has set it up, so the check lets edit
            // mode toggle before that page exists.
            if (commentFragment.commentAdapter != null) commentFragment.setAdapterEditMode(true);
            favorsFragment.setEditMode(true);
            this.editable = false;
        }
        else {                   //不显示编辑条
            mine_edit_bar.setVisibility(View.GONE);
            if (commentFragment.commentAdapter != null) commentFragment.setAdapterEditMode(false);
            favorsFragment.setEditMode(false);
            this.editable = true;
        }
    }





    /*******************************************************
     添加Button按钮点击动作
     *******************************************************/
    private void setupTabButtons() {
        //个人收藏页面功能
        btn_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("xz_collection_btn.setOnClickListener();");

                // Every tab switch recolors both buttons so the chosen one is highlighted, and
                // ends edit mode, which resets editable so the next edit tap on the new page turns
                // editing on.
                mine_showType_text.setText(favorsFragment.getListBeans().size() + "篇收藏");
                Logger.logDebug(btn_collection.getTextColors() + "", "");
                btn_collection.setTextColor(Color.parseColor("#EE6229"));
                btn_comment.setTextColor(Color.parseColor("#686868"));
                vpMine.setCurrentItem(0);

                setEditMode(false);  //设置编辑不状态
            }
        });

        //个人评论页面功能
        btn_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("xz_comment_btn.setOnClickListener();");

                mine_showType_text.setText(commentFragment.getComments().size() + "篇评论");
                btn_comment.setTextColor(Color.parseColor("#EE6229"));
                btn_collection.setTextColor(Color.parseColor("#686868"));
                vpMine.setCurrentItem(1);

                setEditMode(false);  //设置编辑不状态
            }
        });
    }

    class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //没有视图时（onCreateView之前或onDestroyView之后）不处理
            if (getView() == null) {
                return;
            }
            String action = intent.getAction();
            // refreshLoginState shows the logged-in panel only if the code is "0"; the
            // showLoggedIn that follows shows it in every case, so after this broadcast the
            // logged-in panel is visible whatever AppState.code holds.
            if ("com.lequ.duanzi.ON_USER_LOGIN_SUCCESS".equals(action)) {
                Logger.info("ON_USER_LOGIN_SUCCESS: ");
                refreshLoginState();
                showLoggedIn();
                // 首次登录时收藏页还未被ViewPager创建，创建后会自己加载
                if (favorsFragment.isAdded()) favorsFragment.refreshData();
            } else if ("com.lequ.duanzi.ON_USER_LOGIN_EXPIRE".equals(action)) {
                Logger.info("ON_USER_LOGIN_EXPIRE: ");
                // Expiry only re-reads AppState.code; if the code is still "0" the logged-in panel
                // stays.
                refreshLoginState();
            } else if ("com.lequ.duanzi.ON_USER_FAVOR_CHANGE".equals(action)) {
                // Senders put the new total in the count extra, and a missing extra shows 0; for
                // example, an extra of 3 sets the label to 3 followed by the saved-items suffix.
                int count = intent.getIntExtra("count", 0);
                mine_showType_text.setText(count + "篇收藏");
            } else if ("com.lequ.duanzi.ON_USER_COMMENT_CHANGE".equals(action)) {
                int count = intent.getIntExtra("count", 0);
                mine_showType_text.setText(count + "篇评论");
            }
            //批量删除收藏
            else if ("com.lequ.duanzi.ON_USER_FAVOR_CANCEL_SUCCESS".equals(action)) {
                // The beans extra holds the removed items; the page drops them and the label is
                // recounted from what remains, so 5 items with 2 removed shows 3.
                List<ListBean> removedFavors = (List<ListBean>) intent.getSerializableExtra("beans");
                favorsFragment.removeItems(removedFavors);
                int count = favorsFragment.getListBeans().size();
                mine_showType_text.setText(count + "篇收藏");
            } else if ("com.lequ.duanzi.ON_USER_COMMENT_DEL_SUCCESS".equals(action)) {
                // Same recount for comments; the unchecked cast expects senders to put a List of
                // CommentItemBean.ListBean in the extra.
                List<CommentItemBean.ListBean> removedComments = (List<CommentItemBean.ListBean>) intent.getSerializableExtra("beans");
                commentFragment.removeComments(removedComments);
                int count = commentFragment.getComments().size();
                mine_showType_text.setText(count + "篇评论");
            } else if ("com.lequ.duanzi.ON_TOOLBAR_HIDE_MINE".equals(action)) {
                Logger.debug("隐藏ToolBar广播");
                // Hide and show both go through animateToolbar, so a show broadcast while the
                // strip is already shown does nothing.
                animateToolbar(true);
            } else if ("com.lequ.duanzi.ON_TOOLBAR_SHOW_MINE".equals(action)) {
                Logger.debug("显示ToolBar广播");
                animateToolbar(false);
            }
        }
    }
}
