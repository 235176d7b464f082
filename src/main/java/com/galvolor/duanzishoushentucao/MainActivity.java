/*
 * Hosts the app's four-tab home screen and its posting panel. onCreate binds the views, launches
 * the start ad activity, and wires the tab RadioGroup to showFragment, which adds a fragment on
 * first use, shows it and hides the rest. It also registers one receiver for video,
 * update-download and ad broadcasts. The post button slides an icon panel in with translation
 * animations; cancel or back slides it out and restores the content after a delay. Back with the
 * panel closed goes through a two-press exit, guarded by a static flag that a handler resets two
 * seconds later.
 */
package com.galvolor.duanzishoushentucao;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.xiao.nicevideoplayer.LogUtil;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.galvolor.duanzishoushentucao.bean.AdItemBean;
import com.galvolor.duanzishoushentucao.fragments.FrameFragment;
import com.galvolor.duanzishoushentucao.fragments.GuanZhuFragment;
import com.galvolor.duanzishoushentucao.fragments.MineFragment;
import com.galvolor.duanzishoushentucao.service.DownloadService;
import com.galvolor.duanzishoushentucao.util.SysInfoUtil;
import com.galvolor.duanzishoushentucao.util.UpdateChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面活动
 */
public class MainActivity extends AppCompatActivity {
    //内容相关
    /**     * Fragment所在的FrameLayout     */
    @Bind(R.id.flMainActivity)
    FrameLayout flMainActivity;
    /**     * 四个单选按钮     */
    @Bind(R.id.rbMianJinghua)
    RadioButton rbMianJinghua;
    @Bind(R.id.rbMianXintie)
    RadioButton rbMianXintie;
    @Bind(R.id.rbMianGuanzhu)
    RadioButton rbMianGuanzhu;
    @Bind(R.id.rbMianWode)
    RadioButton rbMianWode;
    /**     * 当前Tab的位置     */
    private int currentTab;
    /**     * 单选按钮的切换组     */
    @Bind(R.id.rgMainActivity)
    RadioGroup rgMainActivity;
    /**     * 单选按钮的集合     */
    private List<RadioButton> radioButtons = new ArrayList<>();
    /**     * Fragment的集合     */
    private List<Fragment> fragments = new ArrayList<>();
    /**     * 精华与新帖的FrameFragment     */
    private FrameFragment homeFragment, discoverFragment;
    /**     * 个人中心的Fragment     */
    private MineFragment mineFragment;
    /**     * 关注的Fragment     */
    private GuanZhuFragment guanZhuFragment;

    //发帖图标相关-------------------------------------------------------------------------
    /**     * 发帖图标的容器布局     */
    @Bind(R.id.tubiaoLl)
    LinearLayout tubiaoLl;
    /**     * 发视频按钮     */
    @Bind(R.id.send_video)
    ImageView sendVideo;
    /**     * 发送图片按钮     */
    @Bind(R.id.send_picture)
    ImageView sendPicture;
    /**     * 发表文字按钮     */
    @Bind(R.id.send_text)
    ImageView sendText;
    /**     * 发音频按钮     */
    @Bind(R.id.send_voice)
    ImageView sendVoice;
    /**     * 审核按钮     */
    @Bind(R.id.audit)
    ImageView audit;
    /**     * 发链接按钮     */
    @Bind(R.id.send_link)
    ImageView sendLink;
    /**     * 取消按钮     */
    @Bind(R.id.cancel_btn)
    Button cancelBtn;
    /**     * 取消动画相关--------------------     */
    private AnimatorSet animatorSet;
    /**
     * This is the sequence handed to playSequentially. prepareAnimations recreates it, and each
     * open or close clears it and refills it with two animators.
     */
    private ArrayList<Animator> animators;
    /**     * 图标容器的四个位移动画     */
    private ObjectAnimator enterAnimator, settleAnimator, exitUpAnimator, exitDownAnimator;


    /** 顶端的图标 */
    @Bind(R.id.ivLogo)
    ImageView ivLogo;
    /** 布局控件，rootLl是主内容布局，centerRl是发帖图标面板 */
    @Bind(R.id.rootLl)
    LinearLayout rootLl;
    @Bind(R.id.centerRl)
    RelativeLayout centerRl;

    /**
     * Created on the main thread, so the delayed panel-hiding runnables run there and may touch
     * views.
     */
    private Handler handler=new Handler();



    /** 广播接收者 */
    private AppBroadcastReceiver receiver;
    /** 广播接收者的意图过滤器 */
    private IntentFilter intentFilter;
    /**     * 更新管理类     */
    private UpdateChecker updateChecker = null;
	/**     * 下载进度对话框     */
    private ProgressDialog progressDialog = null;

    //生命周期方法----------------------------------
    /**
     * 活动开始
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //加载布局
        setContentView(R.layout.activity_main);
        //绑定butterKnife
        ButterKnife.bind(this);

        //打开启动广告界面
        Intent intent = new Intent(this, StartAdActivity.class);
        // The IMEI lookup's result is discarded. If it throws, the catch skips startActivity, so
        // the start ad screen is not shown on that launch.
        try {
            SysInfoUtil.getSystemIMEI(getApplicationContext());
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //初始化各种控件
        initRadioButtons();
        // initRadioButtons fills the list that updateTabColors walks. The check listener only
        // reaches showFragment on a later change, after initFragments has set the fragments, since
        // no tab is checked from code during onCreate.
        setCheckedListener();
        setRadioClickListeners();
        //初始化Fragment
        initFragments();
        //切换主页
        showFragment(homeFragment);

        LogUtil.d("MainContext " + MainActivity.this.toString());
        //注册广播
        receiver = new AppBroadcastReceiver();
        // All seven actions share one receiver, which tells them apart by comparing the action
        // string.
        intentFilter = new IntentFilter();
        intentFilter.addAction("VIDEO.MODE_FULL_SCREEN");	//全屏
        intentFilter.addAction("VIDEO.MODE_NORMAL");	//普通
        intentFilter.addAction("com.lequ.duanzi.LOCAL_APPINFO_LOAD_FINISH_ACTION");
        intentFilter.addAction("com.lequ.duanzi.NEW_APP_DOWNLOAD");
        intentFilter.addAction("com.lequ.duanzi.DOWNLOAD_PROGRESS_CHANGE");
        intentFilter.addAction("com.lequ.duanzi.DOWNLOAD_FINISH");
        intentFilter.addAction("OPEN_WEBVIEW");
        // Registered here and unregistered in onDestroy, so the pair spans the activity's whole
        // life.
        registerReceiver(receiver, intentFilter);
        //请求权限
        requestPhonePermission();
        //开启服务，下载APK
        startService(new Intent(this, DownloadService.class));
        // Receivers registered this way run on the main thread after onCreate returns, so
        // updateChecker is set before the app-info broadcast uses it.
        updateChecker = new UpdateChecker(this);
    }

    /**
     * 请求权限
     */
    private void requestPhonePermission() {
        //6.0或以上动态获取获取权限，下面是获取读取手机状态的权限
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Greater than LOLLIPOP_MR1 means API 23 and up, where dangerous permissions are
            // requested at run time.
            if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 is the value onRequestPermissionsResult tests for.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
            }
        }
    }

    /**
     * 处理权限回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any other request code, or an empty result array from a cancelled prompt, also falls
        // into the denied toast.
        if (requestCode == 1 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getApplicationContext(), "授权成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), "授权拒绝", Toast.LENGTH_SHORT).show();
        }
    }

    /** 活动恢复 */
    @Override
    protected void onResume() {
        super.onResume();
        //			友盟统计代码
        MobclickAgent.onResume(this);
    }

    /**
     * 活动销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * 活动停止
     */
    @Override
    protected void onStop() {
        super.onStop();
    }



    //取消按钮动画-----------------------
    /*     * 创建组合动画和四个位移动画     */
    public void prepareAnimations() {
        // 创建组合动画对象
        animatorSet = new AnimatorSet();
        // Each call builds fresh animators bound to tubiaoLl, and their ranges chain end to start.
        // Enter then settle goes from -1500 to 100 to 0, a 100 px overshoot before resting.
        // Exit-up then exit-down goes from 0 to -100 to 1500, off the bottom.
        animators = new ArrayList<>();
        /** 图标容器从上方移到偏下的位置 */
        enterAnimator = ObjectAnimator.ofFloat(tubiaoLl, "translationY", -1500, 100);
        /** 图标容器回到原位 */
        settleAnimator = ObjectAnimator.ofFloat(tubiaoLl, "translationY", 100, 0);
        /** 图标容器略微上移 */
        exitUpAnimator = ObjectAnimator.ofFloat(tubiaoLl, "translationY", 0, -100);
        /** 图标容器下移，消失不见 */
        exitDownAnimator = ObjectAnimator.ofFloat(tubiaoLl, "translationY", -100, 1500);
    }



    ////////////////Fragment相关---------------------
    /**
     * 初始化Fragment，并加入到集合统一管理
     */
    private void initFragments() {
        // fragmentManager must be set here before onCreate's first showFragment call.
        fragmentManager = getSupportFragmentManager();
        // The home and discover tabs share FrameFragment and differ only by the argument passed to
        // newInstance: 1 for home, 0 for discover.
        homeFragment = FrameFragment.newInstance(1);
        discoverFragment = FrameFragment.newInstance(0);
        mineFragment = new MineFragment();
        guanZhuFragment = new GuanZhuFragment();

        // The list order is home, discover, follow, mine. showFragment only uses the list for
        // membership, so the order does not decide which fragment is shown.
        fragments.add(homeFragment);
        fragments.add(discoverFragment);
        fragments.add(guanZhuFragment);
        fragments.add(mineFragment);
    }

    private FragmentManager fragmentManager;


    /**     * 根据参数显示或隐藏Fragment     */
    private void showFragment(Fragment fragment) {
        // 开启一个事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 判断当前Fragment是否已添加
        if (!fragment.isAdded()) {
            // 加入事务
            transaction.add(R.id.flMainActivity, fragment);
        }
        // 显示和隐藏
        for (Fragment frame : fragments) {
            // 显示
            if (fragment == frame) {
                // The comparison is by identity, so exactly the passed fragment is shown and every
                // other listed fragment is hidden in the same transaction. After the commit the
                // video player is released on every call, so a playing video stops when the tab
                // changes.
                transaction.show(frame);
            }
            // 隐藏
            else {
                transaction.hide(frame);
            }
        }
        //提交事务
        transaction.commit();
        //终止视频播放
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }


    /** 初始化底部四个（精华、新贴、关注、我的）按钮 */
    private void initRadioButtons() {
        // This order differs from the fragment list, but updateTabColors matches by id, so the
        // order has no effect.
        radioButtons.add(rbMianJinghua);
        radioButtons.add(rbMianWode);
        radioButtons.add(rbMianXintie);
        radioButtons.add(rbMianGuanzhu);
    }

    /** 给按钮添加点击事件，重复点击当前Tab时发送广播 */
    private void setRadioClickListeners() {
        // RadioButton applies its check change, and with it onCheckedChanged, before this click
        // listener runs, so currentTab still holds the previous tab when tested. Example: already
        // on Jinghua (0), tapping it again sends the refresh broadcast; coming from Wode (2), the
        // first tap only sets 0.
        rbMianJinghua.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (currentTab == 0) {
                    // 发送广播
                    sendBroadcast(new Intent("RBMAIN_JINGHUA_LISTENER"));
                }
                currentTab = 0;
            }
        });
        rbMianXintie.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (currentTab == 1) {
                    sendBroadcast(new Intent("RBMAIN_XINTIE_LISTENER"));
                }
                currentTab = 1;
            }
        });
        // Only Jinghua and Xintie broadcast on reselect. Wode and Guanzhu just record 2 and 3,
        // which are compared only in the two listeners above.
        rbMianWode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                currentTab = 2;
            }
        });
        rbMianGuanzhu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                currentTab = 3;
            }
        });
    }

    /**     * RadioGroup切换监听     */
    private void setCheckedListener() {
        // Fires only when the checked id changes, so tapping the already checked tab never reaches
        // showFragment; reselection is handled by the click listeners.
        rgMainActivity.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id outside the four tabs matches no case and changes nothing.
                switch (checkedId) {
                    case R.id.rbMianJinghua:    //精华
                        showFragment(homeFragment);
                        updateTabColors(rbMianJinghua);
                        break;
                    case R.id.rbMianXintie: //新帖
                        showFragment(discoverFragment);
                        updateTabColors(rbMianXintie);
                        break;
                    case R.id.rbMianGuanzhu:    //关注
                        showFragment(guanZhuFragment);
                        updateTabColors(rbMianGuanzhu);
                        break;
                    case R.id.rbMianWode:   //我的
                        showFragment(mineFragment);
                        updateTabColors(rbMianWode);
                        break;
                }
            }
        });
    }

    /**     * 更改选中的导航栏文字颜色     */
    private void updateTabColors(RadioButton radioButton) {
        // Ids are compared rather than references, so exactly the matching tab gets the pressed
        // colour and the other three get the normal one.
        for (int i = 0; i < radioButtons.size(); i++) {
            RadioButton item = radioButtons.get(i);
            if (item.getId() == radioButton.getId()) {
                item.setTextColor(getResources().getColor(R.color.rb_main_pressed));
            } else {
                item.setTextColor(getResources().getColor(R.color.rb_main_normal));
            }
        }
    }



    /**
     * One handler serves all eight bound buttons and dispatches on the clicked view's id.
     */
    @OnClick({R.id.post_btn, R.id.cancel_btn, R.id.send_video, R.id.send_picture, R.id.send_text, R.id.send_voice,
            R.id.audit, R.id.send_link})
    public void onClick(View v) {
        switch (v.getId()) {
            //点击发帖按钮，显示发帖面板，播放图标容器进入的动画-------------------
            case R.id.post_btn:
                // Animators are rebuilt before each use, so the set only ever holds the two just
                // added.
                prepareAnimations();
                animators.clear();
                //图标容器从上方移到偏下的位置
                animators.add(enterAnimator);
                //图标容器回到原位
                animators.add(settleAnimator);
                // playSequentially starts settle only after enter ends, which gives the overshoot
                // followed by the return to 0.
                animatorSet.playSequentially(animators);
                animatorSet.start();
                //把发帖面板显示出来，把主内容布局隐藏
                centerRl.setVisibility(View.VISIBLE);
                // The panel appears at once while the icons animate in, and the main content is
                // removed from layout.
                rootLl.setVisibility(View.GONE);
                // The cancel and back paths hide cancelBtn, so it has to be made visible again
                // every time the panel opens.
                cancelBtn.setVisibility(View.VISIBLE);
                break;

            //点击取消按钮，播放图标容器退出的动画-------------------
            case R.id.cancel_btn:
                //把相关动画一项一项的添加进去
                prepareAnimations();
                animators.clear();
                //图标容器略微上移
                animators.add(exitUpAnimator);
                //图标容器下移，消失不见
                animators.add(exitDownAnimator);

                //组合动画开始播放（依次播放animators中的动画）
                animatorSet.playSequentially(animators);
                animatorSet.start();

                //取消按钮隐藏，使用Handler来控制什么时候更改控件的显示隐藏
                cancelBtn.setVisibility(View.GONE);
                //延迟500毫秒执行
                handler.postDelayed(new Runnable() {
                    // Runs 500 ms after the exit animation starts, so the panel stays visible
                    // while the icons move off, and only then does the content return.
                    @Override
                    public void run() {
                        //把发帖面板隐藏，把主内容布局显示出来
                        centerRl.setVisibility(View.GONE);
                        rootLl.setVisibility(View.VISIBLE);
                    }
                }, 500);

                break;

            // The remaining ids, the send and audit buttons, only show a toast.
            default:
                //其他功能暂未开放
                Toast.makeText(this, "相关功能维护中", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**     * 双击退出标记     */
    private static boolean backPressedOnce = false;

    /**
     * Its only job is clearing backPressedOnce; any message resets the flag, and handleBackPress
     * sends one with a 2000 ms delay. The flag is static, so all instances of this activity share
     * it.
     */
    Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            backPressedOnce = false;
        }
    };

    /**
     * 按键处理
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the panel closed, back goes to handleBackPress and this returns false without
        // calling super. With the panel open, only the first key-down (repeat count 0) closes it,
        // and held-key repeats fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && centerRl.getVisibility() != View.VISIBLE) {
            // 双击退出
            handleBackPress();
            return false;
        }
        // 点击取消发帖
        else if (keyCode == KeyEvent.KEYCODE_BACK &&
                event.getRepeatCount() == 0 &&
                (centerRl.getVisibility() == View.VISIBLE)) {
            //把相关动画一项一项的添加进去
            prepareAnimations();
            // This is the same exit sequence and 500 ms delayed hide as the cancel button; a
            // change to one should be mirrored in the other.
            animators.clear();
            //图标容器略微上移
            animators.add(exitUpAnimator);
            //图标容器下移，消失不见
            animators.add(exitDownAnimator);

            //组合动画开始播放（依次播放animators中的动画）
            animatorSet.playSequentially(animators);
            animatorSet.start();

            //隐藏按钮
            cancelBtn.setVisibility(View.GONE);
            //延迟500毫秒执行
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //把发帖面板隐藏，把主内容布局显示出来
                    centerRl.setVisibility(View.GONE);
                    rootLl.setVisibility(View.VISIBLE);
                }
            }, 500);
            // Returning true consumes the key, so the activity stays open while the panel closes.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 双击按退出
     */
    private void handleBackPress() {
        // The video player manager gets the first chance at back. If it reports handling the
        // press, no prompt appears and the flag does not change.
        if (NiceVideoPlayerManager.instance().onBackPressd()) {
            return;
        }
        // 再按一次退出程序
        if (!backPressedOnce) {
            // Example: presses at 0 s and 1.5 s exit. Presses at 0 s and 2.5 s each show the
            // prompt, because the reset message cleared the flag in between.
            backPressedOnce = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
            // System.exit ends the whole process after finish, not just this activity.
            System.exit(0);
        }
    }


    /** 页面暂停 */
    @Override
    public void onPause() {
        super.onPause();
        //  友盟统计代码
        MobclickAgent.onPause(this);
    }

    /**
     * 返回键
     */
    @Override
    public void onBackPressed() {
        // Back arriving through onBackPressed also lets the video player consume it first; the
        // default handling runs only otherwise.
        if (!NiceVideoPlayerManager.instance().onBackPressd()) {
            super.onBackPressed();
        }
    }




    /**
     * 广播接收器，根据广播的类型执行相关动作
     */
    class AppBroadcastReceiver extends BroadcastReceiver{
        /**
         * Runs on the main thread for each registered action; an action that matches no branch
         * does nothing.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("VIDEO.MODE_FULL_SCREEN".equals(action)) {
                LogUtil.d("Recive MODE_FULL_SCREEN");
            } else if ("VIDEO.MODE_NORMAL".equals(action)) {
                LogUtil.d("Recive MODE_NORMAL_MSG");
            }
            /** 本地应用信息加载完成的广播 */
            else if ("com.lequ.duanzi.LOCAL_APPINFO_LOAD_FINISH_ACTION".equals(action)) {
                // The local app-info load finishing is what triggers the daily update check.
                updateChecker.checkDaily();
            }
            /** 有新的更新广播来的时候 */
            else if ("com.lequ.duanzi.NEW_APP_DOWNLOAD".equals(action)){
                //是否手动更新
                boolean manual = intent.getBooleanExtra("manual", false);
                //是手动更新的话
                if(manual){
                    //打开一个系统进度条
                    showUpdateProgress();
                }
            }
            /** 进度条更新的时候 */
            else if ("com.lequ.duanzi.DOWNLOAD_PROGRESS_CHANGE".equals(action)){
                // Progress is applied only while a dialog is showing, so downloads that never
                // opened one update nothing here. The value is a percentage against setMax(100)
                // and defaults to 0 when the extra is absent.
                if(progressDialog!=null&&progressDialog.isShowing()){
                    //从广播得到下载的过程变化的百分比，并在更新的进度条上面显示
                    int progress = intent.getIntExtra("progress", 0);
                    progressDialog.setProgress(progress);
                }
            }
            /** 下载完成的时候，关闭进度条 */
            else if ("com.lequ.duanzi.DOWNLOAD_FINISH".equals(action)){
                // Dismissed only if still showing. The field keeps the old dialog until
                // showUpdateProgress replaces it.
                if(progressDialog!=null&&progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
            /**
             * 跳转广告页
             */
            else if ("OPEN_WEBVIEW".equals(action)) {
                //从intent中取出广告对象
                AdItemBean adItemBean = (AdItemBean) intent.getSerializableExtra("adItemBean");
                // The extra must hold an AdItemBean. Only interact type 0 opens its click link
                // through an ACTION_VIEW intent; other types are ignored.
                int type = adItemBean.getInteract_type();
                // 用浏览器打开广告链接
                if (type == 0) {
                    Uri uri = Uri.parse(adItemBean.getClick_link());
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(webIntent);
                }
            }
        }
    }


    /**
     * 展现下载进度条对话框
     */
    protected void showUpdateProgress() {
        // A new dialog is built for each manual download and replaces the field that the progress
        // and finish broadcasts read.
        progressDialog = new ProgressDialog(this);
        progressDialog.setIcon(R.mipmap.xhr_android);
        progressDialog.setTitle("正在下载更新...");
        progressDialog.setMessage("请稍候...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // A max of 100 matches the percentage in the progress broadcast: progress 45 fills 45 of
        // 100.
        progressDialog.setMax(100);
        // The negative button resets the bar to 0, and as an AlertDialog button it also closes the
        // dialog. Later progress broadcasts are then skipped because isShowing is false.
        progressDialog.setButton2("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        progressDialog.setProgress(0);
                    }
                });
        progressDialog.show();
        progressDialog.setProgress(0);
    }
}
