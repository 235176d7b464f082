/*
 * Builds the body of an ad request. setParams fills the position fields and returns this for
 * chaining. The device getters call SysInfoUtil or the app context every time they are read, so
 * nothing about the device is stored in the bean.
 */
package com.galvolor.duanzishoushentucao.bean;

import com.galvolor.duanzishoushentucao.MyApp;
import com.galvolor.duanzishoushentucao.util.SysInfoUtil;

/**
 * Parameters of one ad request: the position (id, size, ad count, app id) set by setParams; the
 * device and network values are read from SysInfoUtil when the request is built.
 */
public class AdRequestBean {
    /**
     * Fixed, since no method changes it.
     */
    private String api_version = "1.0";
    private long id;//广告位id
    private int width;
    private int height;
    private int ad_count;
    private String app_id;

    /**
     * 有尺寸的广告位（开屏）
     */
    public AdRequestBean setParams(long posId, int width, int height, int adCount, String appId) {
        this.id = posId;
        this.width = width;
        this.height = height;
        this.ad_count = adCount;
        this.app_id = appId;
        return this;
    }

    /**
     * 不限尺寸的广告位（列表）
     */
    public AdRequestBean setParams(long posId, int adCount, String appId) {
        // Width and height are left untouched, so on a new bean they stay 0.
        this.id = posId;
        this.ad_count = adCount;
        this.app_id = appId;
        return this;
    }

    public String getApi_version() {
        return api_version;
    }

    public long getId() {
        return id;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Package name of the app context, not a stored field.
     */
    public String getApp_bundle_id() {
        return MyApp.getAppContext().getPackageName();
    }

    public String getOs() {
        return "android";
    }

    public String getOs_version() {
        return SysInfoUtil.getSystemVersion();
    }

    public String getModel() {
        return SysInfoUtil.getSystemModel();
    }

    public String getManufacturer() {
        return SysInfoUtil.getSystemManufacturer();
    }

    public int getDevice_type() {
        return SysInfoUtil.getSystemDeviceType();
    }

    /**
     * Needs the app context. What comes back when the id is unavailable is up to SysInfoUtil.
     */
    public String getImei() {
        return SysInfoUtil.getSystemIMEI(MyApp.getAppContext());
    }

    public String getAndroid_id() {
        return SysInfoUtil.getSystemAndroidID();
    }

    public int getConnect_type() {
        return SysInfoUtil.getSystemNetworkType();
    }

    public int getCarrier() {
        return SysInfoUtil.getSystemCarrier();
    }
}
