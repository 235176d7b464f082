/*
 * Holds one ad as parsed from the server, with field names matching its keys. Everything is
 * read-only after parsing except click_link and adShow, which the client changes.
 */
package com.galvolor.duanzishoushentucao.bean;

import java.io.Serializable;

/**
 * One ad of the ad server's list. interact_type 1 downloads an app, 0 opens click_link in the
 * browser. adShow is set on the client once the impression is reported.
 */
public class AdItemBean implements Serializable {
    private long ad_id;
    private String title;
    private String description;
    private String img_url;
    private String img2_url;//图标
    private String click_link;
    private String impression_link;
    private String conversion_link;
    private int interact_type;
    /**
     * False for a new bean, so each ad counts as not yet shown until setAdShow(true).
     */
    private boolean adShow;

    public long getAd_id() {
        return ad_id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getImg2_url() {
        return img2_url;
    }

    public String getClick_link() {
        return click_link;
    }

    /**
     * Lets the client replace the click target after parsing.
     */
    public void setClick_link(String click_link) {
        this.click_link = click_link;
    }

    public String getImpression_link() {
        return impression_link;
    }

    public String getConversion_link() {
        return conversion_link;
    }

    public int getInteract_type() {
        return interact_type;
    }

    public boolean isAdShow() {
        return adShow;
    }

    public void setAdShow(boolean adShow) {
        this.adShow = adShow;
    }
}
