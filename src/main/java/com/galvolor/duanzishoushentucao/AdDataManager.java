/*
 * Keeps a single cached list of ad items and makes the HTTP calls around them. getAdDataByHttp
 * fetches ads on a background executor and reports to a registered Handler: what 1 carries the
 * JSON, and what 2 means failure. Impression, click and conversion reports fetch the ad's own
 * link, and on ret 0 they forward that link to a statistics endpoint through httpToLQServer.
 * getAdJson reads configuration that setLQData stored in LQUtil, so setLQData must run first.
 * Handlers must be registered with addHandlerList before their index is passed to getAdDataByHttp.
 */
package com.galvolor.duanzishoushentucao;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.galvolor.base.util.Logger;
import com.galvolor.duanzishoushentucao.bean.AdItemBean;
import com.galvolor.duanzishoushentucao.bean.AdRequestBean;
import com.galvolor.duanzishoushentucao.bean.AdResUploadBean;
import com.galvolor.duanzishoushentucao.bean.AdResponseBean;
import com.galvolor.duanzishoushentucao.bean.AdUploadBean;
import com.galvolor.duanzishoushentucao.bean.AppInfo;
import com.galvolor.duanzishoushentucao.util.ApiClient;
import com.galvolor.duanzishoushentucao.util.ExecutorUtil;
import com.galvolor.duanzishoushentucao.util.GsonUtil;
import com.galvolor.duanzishoushentucao.util.LQUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class AdDataManager {

    /**
     * Created by the first getInstance call; the context given to later calls is ignored.
     */
    private static AdDataManager adDataManager = null;
    private Context context = null;

    private List<AdItemBean> list = new ArrayList<AdItemBean>();  // 广告列表容器

    /**
     * Allows only one ad fetch at a time; it is set before the task is queued and cleared at the
     * end of the task.
     */
    private boolean adIsLoading = false;

    private List<Handler> adHandlerList = new ArrayList<Handler>();

    public AdDataManager(Context context) {
        // The application context is kept, so the long-lived instance does not hold an Activity.
        this.context = context.getApplicationContext();
    }

    public static AdDataManager getInstance(Context context) {
        if (adDataManager == null) {
            adDataManager = new AdDataManager(context);
        }
        return adDataManager;
    }

    public void addAdBean(AdItemBean adItemBean) {
        list.add(adItemBean);
    }

    public void removeAdBean(AdItemBean adItemBean) {
        for (AdItemBean itemBean : list) {
            // Matches by ad id and removes only the first match. The break stops the for-each
            // iterator before it sees the modified list.
            if (itemBean.getAd_id() == adItemBean.getAd_id()) {
                list.remove(itemBean);
                break;
            }
        }
    }

    public void updateAllAdBean(List<AdItemBean> itemBeanList) {
        // Clearing first also empties the old list object, which a caller may still hold from
        // getAdList. The cache then becomes the caller's list object itself.
        list.clear(); // 清除缓存容器广告数据
        list = itemBeanList;
    }

    public void addAdBeanList(List<AdItemBean> adList) {
        if (adList != null) {
            for (int i = 0; i < adList.size(); i++) {
                AdItemBean adBean = adList.get(i);
                boolean flag = true;
                // Items added earlier in this loop are already in list, so repeats within adList
                // are also skipped; for example, ids [7, 7] on an empty cache add only the first.
                for (int j = 0; j < list.size(); j++) {
                    if (adBean.getAd_id() == list.get(j).getAd_id()) {
                        flag = false;  //该广告已经添加
                        break;
                    }
                }
                if (flag) {
                    addAdBean(adBean);
                }
            }
        }
    }

    public List<AdItemBean> getAdList() {
        // Returns the live cache, so changes made by the caller affect this manager.
        return list;
    }

    private boolean needRequestAd() {
        int showCount = 0;
        // Counts items not yet marked shown; adExposure sets that flag after a successful report.
        for (AdItemBean itemBean : list) {
            if (!itemBean.isAdShow()) {
                showCount++;
            }
        }
        boolean needAD = true;
        // Four or more such items skip the fetch, while three or fewer allow it.
        if (showCount > 3) {
            Logger.info("no need get new ad:" + showCount);
            needAD = false;
        }
        return needAD;
    }

    public int addHandlerList(Handler handler) {
        adHandlerList.add(handler);
        // Returns the new size, so the handler's index for getAdDataByHttp is this value minus
        // one.
        return adHandlerList.size();
    }

    /**
     * 广告json请求
     */
    protected boolean onAdJsonGotSuccess(String json, long id) {
        boolean flag = false;
        AdResponseBean adResponseBean = GsonUtil.fromJson(json, AdResponseBean.class);
        if (adResponseBean.getRet() != 0) {
            Logger.verbose("get Ad ret error" + adResponseBean.toString());
        } else {
            if (adResponseBean != null) {
                // The data map is keyed by the id as a string, so id 12 looks up "12".
                if (adResponseBean.getData().get(id + "") != null) {
                    List<AdItemBean> dataList = adResponseBean.getData().get(id + "").getList();
                    if (dataList != null) {
                        // Appended without the id check that addAdBeanList applies, so repeated
                        // fetches can duplicate ads.
                        list.addAll(dataList);
                        flag = true;
                    } else {
                        flag = false;
                    }
                }
            } else {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 从广告服务器端拉取广告
     */
    public void getAdDataByHttp(Context context, final AdRequestBean request, final int handlerIndex, final int pos) {

        //不需要加载和显示
        if (!needRequestAd() || adIsLoading) return;
        //正在加载广告请求

        adIsLoading = true;
        ExecutorUtil.execute(new Runnable() {

            @Override
            public void run() {
                try {

                    String json = getAdJson(request, pos);
                    // getAdJson returns an empty string, so this check fails and message 2 is
                    // sent.
                    if (json != null && !"".equals(json)) {
                        if (onAdJsonGotSuccess(json, request.getId())) {
                            Message msg = adHandlerList.get(handlerIndex).obtainMessage(1);
                            msg.obj = json;
                            adHandlerList.get(handlerIndex).sendMessage(msg);
                        } else {
                            adHandlerList.get(handlerIndex).sendEmptyMessage(2);
                        }

                    } else {
                        Message msg = adHandlerList.get(handlerIndex).obtainMessage(2);
                        adHandlerList.get(handlerIndex).sendMessage(msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = adHandlerList.get(handlerIndex).obtainMessage(2);
                    adHandlerList.get(handlerIndex).sendMessage(msg);
                }
                // Reached after success, failure or a caught exception, which lets the next
                // getAdDataByHttp call proceed.
                adIsLoading = false;
            }
        });
    }

    /**
     * 广告点击上报
     */
    public String clickUpLoadByUrl(String url, AdUploadBean adBean) {
        // Each macro in the URL is replaced with a value from adBean. If a replacement throws, for
        // example because a getter returns null, the exception is printed and the URL is fetched
        // with the macros that remain.
        try {
            url = url.replace("__REQ_WIDTH__", adBean.getReqWidth());
            url = url.replace("__REQ_HEIGHT__", adBean.getReqHeight());
            url = url.replace("__WIDTH__", adBean.getWidth());
            url = url.replace("__HEIGHT__", adBean.getHeight());
            url = url.replace("__DOWN_X__", adBean.getDownX());
            url = url.replace("__DOWN_Y__", adBean.getDownY());
            url = url.replace("__UP_X__", adBean.getUpX());
            url = url.replace("__UP_Y__", adBean.getUpY());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The fetch runs on the calling thread. The raw response is returned whether or not ret is
        // 0.
        String result = ApiClient.getInstance(context).fetch(url);
        AdResUploadBean adResponseBean = GsonUtil.fromJson(result, AdResUploadBean.class);
        if (adResponseBean != null && adResponseBean.getRet() == 0) {
            //上传效果统计
            httpToLQServer(url, "http://203.0.113.10:8031/api/click?");
        }
        return result;
    }


    /**
     * 广告展示曝光
     */
    public String httpAdUploadByUrl(String url) {
        String data = "";
        // A null or empty link returns an empty string without any request.
        if (url != null && !"".equals(url)) {
            data = ApiClient.getInstance(context).fetch(url);
            AdResponseBean adResponseBean = GsonUtil.fromJson(data, AdResponseBean.class);
            if (adResponseBean.getRet() == 0) {
                //上传效果统计
                httpToLQServer(url, "http://203.0.113.10:8031/api/impression?");
            }
        }

        return data;
    }

    /**
     * 广告上报
     *
     * @param item 广告
     */
    public void adExposure(final AdItemBean item) {
        ExecutorUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String json = httpAdUploadByUrl(item.getImpression_link());
                    AdResponseBean adResponseBean = GsonUtil.fromJson(json, AdResponseBean.class);
                    if (adResponseBean.getRet() == 0) {
                        Logger.error("广告上报成功！" + adResponseBean.getMsg());
                        // Marking the item shown lowers the count that needRequestAd checks.
                        item.setAdShow(true);
                    } else {
                        Logger.error("广告上报失败！" + adResponseBean.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 拼接广告请求地址，目前不发起请求，返回空字符串
     */
    public String getAdJson(AdRequestBean request, int pos) {
        String adServerUrl = null;
        LQUtil.LQData lqData = LQUtil.getInstance().getLqResData().getData().get(pos + "");
        // 每个场景分别请求的广告总个数
        int ad_count = (pos == 1 ? 1 : 10);
        String paramPart = "?api_version=" + request.getApi_version() + "&";
        // If either width or height is 0, both are left out of the pos object; for example, 640x0
        // sends only id and ad_count.
        if (request.getWidth() == 0 || request.getHeight() == 0) {
            paramPart += "pos={\"id\":" + lqData.getPos_id() +
                    ",\"ad_count\":" + ad_count + "}&";
        } else {
            paramPart += "pos={\"id\":" + lqData.getPos_id() +
                    ",\"width\":" + request.getWidth() + "" +
                    ",\"height\":" + request.getHeight() + "" +
                    ",\"ad_count\":" + ad_count + "}&";
        }
        paramPart += "media={\"app_id\":\"" + lqData.getApp_id() +
                "\",\"app_bundle_id\":\"" + request.getApp_bundle_id() + "\"}&";
        paramPart += "device={\"os\":\"" + request.getOs() + "\",\"os_version\":\"" + request.getOs_version() +
                "\",\"model\":\"" + request.getModel() + "\",\"manufacturer\":\"" + request.getManufacturer() +
                "\",\"device_type\":" + request.getDevice_type() + ",\"imei\":\"" + request.getImei() +
                "\",\"android_id\":\"" + request.getAndroid_id() + "\"}&";
        paramPart += "network={\"connect_type\":" + request.getConnect_type() + ",\"carrier\":" + request.getCarrier() + "}";
        adServerUrl = lqData.getUrl() + "/ad" + paramPart;
        return "";
    }

    /**
     * 下载APP
     */
    public void downloadAd(AppInfo adInfo) {
        //广播通知开启下载
        Intent downloadIntent = new Intent();
        downloadIntent.setAction("com.lequ.duanzi.NEW_APP_DOWNLOAD");
        // Setting the package limits delivery to receivers in this app.
        downloadIntent.setPackage(context.getPackageName());
        downloadIntent.putExtra("app", adInfo);
        context.sendBroadcast(downloadIntent);
    }


    /**
     * APP转化上报
     */
    public void conversionApp(final AppInfo info, final int actionId) {
        ExecutorUtil.execute(new Runnable() {
            @Override
            public void run() {
                // The AppInfo's tag must be an AdItemBean, or this cast throws inside the
                // background task.
                AdItemBean adItemBean = (AdItemBean) info.getTag();
                //转化上报地址为空=直接返回
                if (adItemBean.getConversion_link() == null || "".equals(adItemBean.getConversion_link())) {
                    Logger.info("转化上报地址为空！");
                    return;
                }
                //拼接请求地址
                String conversionLink = adItemBean.getConversion_link()
                        .replace("__ACTION_ID__", "" + actionId)
                        .replace("__CLICK_ID__", info.getClickid());
                String result = ApiClient.getInstance(context).fetch(conversionLink);
                AdResponseBean adResponseBean = GsonUtil.fromJson(result, AdResponseBean.class);
                if (adResponseBean != null && adResponseBean.getRet() == 0) {
                    //上传效果统计
                    httpToLQServer(conversionLink, "http://203.0.113.10:8031/api/conversion?");
                }
            }
        });
    }

    /**
     * 拉取配置数据
     */
    public void setLQData() {
        String url = "http://203.0.113.10:8031/api/access" + "?device=android&lequid=CLIENT_ID_PLACEHOLDER";
        // A synchronous fetch whose raw JSON LQUtil stores; getAdJson later reads it through
        // getLqResData.
        String json = ApiClient.getInstance(context).fetch(url);
        LQUtil.getInstance().setLqResData(json);

    }

    /**
     * 上传统计结果
     */
    public void httpToLQServer(String url, String httpLink) {


        try {
            //上传效果统计
            String baseString = new String(url.getBytes(), "UTF-8");
            // The whole reported URL is encoded so it travels as one data value; for example,
            // "a?b=1" becomes "data=a%3Fb%3D1". httpLink must therefore already end in "?".
            // Encoding errors are only printed.
            baseString = URLEncoder.encode(baseString, "UTF-8");
            httpLink = httpLink + "data=" + baseString;
            ApiClient.getInstance(context).fetch(httpLink);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
