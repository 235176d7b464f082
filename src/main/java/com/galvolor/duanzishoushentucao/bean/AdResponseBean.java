/*
 * Carries an ad response as plain fields with accessors: a numeric ret, a message, and data
 * mapping string keys to ADData. Each ADData wraps a list of AdItemBean. ADList groups one ad's
 * id, its impression, click and conversion links, its interact and creative type codes, and its
 * image URL. toString prints ret, msg and the map, and the map prints each ADData through its own
 * toString.
 */
package com.galvolor.duanzishoushentucao.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class AdResponseBean implements Serializable {
    @Override
    public String toString() {
        return "AdResponseBean{" +
                "ret=" + ret +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    private int ret;
    private String msg;

    /**
     * Stays null until setData is called; getData returns this same map object.
     */
    private  Map<String,ADData> data;

    public void setRet(int ret) {
        this.ret = ret;
    }

    public int getRet() {
        return ret;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public Map<String, ADData> getData() {
        return data;
    }

    public void setData(Map<String, ADData> data) {
        this.data = data;
    }

    /**
     * Non-static inner class: an instance can only be created with an enclosing AdResponseBean.
     * Serializable like it, as the map's values travel with it.
     */
    public  class ADData implements Serializable {

        @Override
        public String toString() {
            return "ADData{" +
                    "list=" + list +
                    '}';
        }

        /**
         * Null until setList is called; getList returns this same list.
         */
        private List<AdItemBean> list;

        public void setList(List<AdItemBean> list) {
            this.list = list;
        }

        public List<AdItemBean> getList() {
            return list;
        }
    }

    /**
     * An inner class like ADData, so creating one also needs an enclosing AdResponseBean. Unlike
     * ADData it is not Serializable, so serializing an ADList directly throws
     * NotSerializableException.
     */
    public class ADList {
        private String ad_id;
        private String impression_link;
        private String click_link;
        private String conversion_link;
        /**
         * Both type codes are plain ints and read 0 when never set.
         */
        private int interact_type;
        private int crt_type;
        private String img_url;

        public void setAd_id(String ad_id) {
            this.ad_id = ad_id;
        }

        public String getAd_id() {
            return ad_id;
        }

        public void setImpression_link(String impression_link) {
            this.impression_link = impression_link;
        }

        public String getImpression_link() {
            return impression_link;
        }

        public void setClick_link(String click_link) {
            this.click_link = click_link;
        }

        public String getClick_link() {
            return click_link;
        }

        public void setConversion_link(String conversion_link) {
            this.conversion_link = conversion_link;
        }

        public String getConversion_link() {
            return conversion_link;
        }

        public void setInteract_type(int interact_type) {
            this.interact_type = interact_type;
        }

        public int getInteract_type() {
            return interact_type;
        }

        public void setCrt_type(int crt_type) {
            this.crt_type = crt_type;
        }

        public int getCrt_type() {
            return crt_type;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getImg_url() {
            return img_url;
        }
    }
}
