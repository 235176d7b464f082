/*
 * Shows one ad in a RecyclerView list and handles its clicks. bindItem fills the banner, icon,
 * title and description from an AdItemBean and attaches listeners, or collapses the row when the
 * bean is null. Touch listeners on the banner and the download button record finger-down and
 * finger-up coordinates into one shared AdUploadBean, and the click handlers read it. For
 * interact_type 1, a background task reports the click through AdDataManager and, when the reply
 * has ret 0, passes the JSON to handler, which starts the download. Other types fill the
 * placeholders in the click link, broadcast OPEN_WEBVIEW and notify a server in the background.
 */
package com.galvolor.duanzishoushentucao.adapter.holder;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galvolor.base.image.ImageLoader;
import com.galvolor.base.util.DimenUtil;
import com.galvolor.base.util.Logger;
import com.galvolor.duanzishoushentucao.AdDataManager;
import com.galvolor.duanzishoushentucao.R;
import com.galvolor.duanzishoushentucao.bean.AdItemBean;
import com.galvolor.duanzishoushentucao.bean.AdResUploadBean;
import com.galvolor.duanzishoushentucao.bean.AdUploadBean;
import com.galvolor.duanzishoushentucao.bean.AppInfo;
import com.galvolor.duanzishoushentucao.util.ExecutorUtil;
import com.galvolor.duanzishoushentucao.util.GsonUtil;

public class AdItemHolder extends RecyclerView.ViewHolder {

    /**
     * Supplies the Context for screen sizes, AdDataManager calls and the broadcast.
     */
    private View rootView;
    //bindata
    private AdItemBean adItem;
    //upload
    private AdUploadBean uploadBean;


    @Bind(R.id.ad_icon)
    SimpleDraweeView ad_icon;
    @Bind(R.id.ad_title)
    TextView ad_title;
    @Bind(R.id.ad_des)
    TextView ad_des;
    @Bind(R.id.ad_img)
    SimpleDraweeView ad_img;
    @Bind(R.id.ad_down_btn)
    TextView ad_down_btn;

    public AdItemHolder(View view) {
        super(view);
        rootView = view;
        ButterKnife.bind(this, view);
    }

    /**
     * The params object is handed back to itemView before its size is changed; it is the same
     * object the view holds, so the height and width set below still reach it.
     */
    public void bindItem(AdItemBean adItem) {
        //设置属性
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        itemView.setLayoutParams(layoutParams);
        if (null != adItem) {
            bindBaseData(adItem);
            bindListeners();
            //设置可见
            layoutParams.height=ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width=ViewGroup.LayoutParams.MATCH_PARENT;
            itemView.setVisibility(View.VISIBLE);
            // The download button is shown only when interact_type is 1. Other types go to the
            // browser from the image click.
            if (adItem.getInteract_type() != 1) {
                ad_down_btn.setVisibility(View.GONE);
            } else {
                ad_down_btn.setVisibility(View.VISIBLE);
            }
        } else {
            //设置不可见
            itemView.setVisibility(View.GONE);
            // A null item gets zero size and GONE, so a recycled row that used to show an ad takes
            // no space.
            layoutParams.height=0;
            layoutParams.width=0;
        }
    }

    private void bindBaseData(AdItemBean adItem) {
        // Any exception here is only logged; fields after the failing step keep the values left by
        // a recycled row. For example, Uri.parse throws on a null icon URL.
        try {
            this.adItem = adItem;
            // Banner width is the screen width minus 10dp, and height is that width times 0.5225,
            // rounded up. If the screen is 1080px and dp2px gives 30px, width is 1050 and height
            // is ceil(548.625) = 549.
            int width=DimenUtil.getScreenWidth(rootView.getContext())-DimenUtil.dp2px(rootView.getContext(),10);
            int height= (int) Math.ceil(width*0.5225f);
            ImageLoader.getInstance().loadImage(ad_img,adItem.getImg_url(),width,height);
            ad_icon.setImageURI(Uri.parse(adItem.getImg2_url()));
            ad_title.setText(adItem.getTitle());
            ad_des.setText(adItem.getDescription());
        } catch (Exception e) {
            Logger.error("setBaseData " + e);
        }
    }


    private void bindListeners() {
        // A fresh bean on each bind keeps a previous item's coordinates from carrying over. Both
        // views write into it, so the most recent touch on either view is the one reported.
        uploadBean = new AdUploadBean();

        ad_down_btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        uploadBean.setDownX(event.getX() + "");
                        uploadBean.setDownY(event.getY() + "");
                        break;
                    case MotionEvent.ACTION_UP:
                        uploadBean.setUpX(event.getX() + "");
                        uploadBean.setUpY(event.getY() + "");
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the click listener still fires
                // after the coordinates are recorded.
                return false;
            }
        });
        ad_down_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Other types only log here; bindItem hides this button for them anyway.
                if (adItem.getInteract_type() == 1) {
                    ExecutorUtil.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Request size is blanked and width and height are set to the screen
                            // size before the upload, the same values the banner click uses.
                            uploadBean.setReqWidth("");
                            uploadBean.setReqHeight("");
                            uploadBean.setWidth(DimenUtil.getScreenWidth(rootView.getContext()) + "");
                            uploadBean.setHeight(DimenUtil.getScreenHeight(rootView.getContext()) + "");
                            // Runs on the executor thread, so the network call stays off the
                            // thread that owns handler. Only a parsed reply with ret 0 is
                            // forwarded.
                            String result = AdDataManager.getInstance(rootView.getContext()).clickUpLoadByUrl(adItem.getClick_link(), uploadBean);
                            AdResUploadBean adResUploadBean = GsonUtil.fromJson(result, AdResUploadBean.class);
                            if (adResUploadBean != null && adResUploadBean.getRet() == 0) {
                                Message msg = handler.obtainMessage(1);
                                // The raw JSON string is sent, and handleMessage parses it again.
                                msg.obj = result;
                                handler.sendMessage(msg);
                                Logger.debug("点击广告图片按钮ClickListener:"+result);
                            }
                        }
                    });
                }
                Logger.debug("点击广告下载按钮ClickListener");
            }
        });


        ad_img.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        uploadBean.setDownX(event.getX() + "");
                        uploadBean.setDownY(event.getY() + "");
                        break;
                    case MotionEvent.ACTION_UP:
                        uploadBean.setUpX(event.getX() + "");
                        uploadBean.setUpY(event.getY() + "");
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        ad_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These are set before the branch, so the browser path's placeholder replacement
                // sees screen sizes and empty request sizes.
                uploadBean.setReqWidth("");
                uploadBean.setReqHeight("");
                uploadBean.setWidth(DimenUtil.getScreenWidth(rootView.getContext()) + "");
                uploadBean.setHeight(DimenUtil.getScreenHeight(rootView.getContext()) + "");
                if (adItem.getInteract_type() == 1) {
                    ExecutorUtil.execute(new Runnable() {
                        @Override
                        public void run() {
                            String result = AdDataManager.getInstance(rootView.getContext()).clickUpLoadByUrl(adItem.getClick_link(), uploadBean);
                            AdResUploadBean adResUploadBean = GsonUtil.fromJson(result, AdResUploadBean.class);
                            if (adResUploadBean != null && adResUploadBean.getRet() == 0) {
                                Message msg = handler.obtainMessage(1);
                                msg.obj = result;
                                handler.sendMessage(msg);
                                Logger.debug("点击广告图片按钮ClickListener:" + result);
                            }
                        }
                    });
                } else {
                    //如果不是下载类型广告跳转到浏览器
                    String url = adItem.getClick_link().
                            replace("__REQ_WIDTH__", uploadBean.getReqWidth()).
                            replace("__REQ_HEIGHT__", uploadBean.getReqHeight()).
                            replace("__WIDTH__", uploadBean.getWidth()).
                            replace("__HEIGHT__", uploadBean.getHeight()).
                            replace("__DOWN_X__", uploadBean.getDownX()).
                            replace("__DOWN_Y__", uploadBean.getDownY()).
                            replace("__UP_X__", uploadBean.getUpX()).
                            replace("__UP_Y__", uploadBean.getUpY());
                    // The filled link overwrites click_link on the bean, so the broadcast and the
                    // server notice both carry it. A later click finds no placeholders left and
                    // reuses the first click's coordinates.
                    adItem.setClick_link(url);
                    //广播打开浏览器
                    Intent intent = new Intent();
                    intent.setAction("OPEN_WEBVIEW");
                    // The whole bean travels as an extra, which requires AdItemBean to be
                    // Serializable or Parcelable.
                    intent.putExtra("adItemBean", adItem);
                    rootView.getContext().sendBroadcast(intent);
                    // The server notice is sent off the main thread, after the broadcast has gone
                    // out.
                    ExecutorUtil.execute(new Runnable() {
                        @Override
                        public void run() {
                            //通知LQ服务器
                            AdDataManager.getInstance(rootView.getContext()).
                                    httpToLQServer(adItem.getClick_link(), "http://203.0.113.10:8031/api/click?");
                        }
                    });
                }
            }
        });
    }


    /**
     * With the no-argument constructor, the Handler uses the Looper of the thread that creates the
     * holder, so handleMessage runs there and not on the executor. Only what 1 is sent by this
     * class; what 2 only logs.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    Logger.error("===》下载失败！");
                    break;
                case 1:
                    String jsonValue = (String) msg.obj;
                    final AdResUploadBean adResUploadBean = GsonUtil.fromJson(jsonValue, AdResUploadBean.class);
                    AppInfo appInfo = new AppInfo();
                    // adItem is read when the message is handled, not when the click happened. The
                    // download's name and tag come from whatever item the holder holds at that
                    // moment.
                    appInfo.setName(adItem.getTitle());
                    appInfo.setAppUrl(adResUploadBean.getData().getDstlink());
                    appInfo.setClickid(adResUploadBean.getData().getClickid());
                    appInfo.setPackageName("");
                    appInfo.setTag(adItem);
                    // dstlink and clickid from the reply become the download URL and click id;
                    // package name is left empty.
                    AdDataManager.getInstance(rootView.getContext()).downloadAd(appInfo);
                    break;
            }
        }
    };
}
