/*
 * Adds update details to the common response fields: version code and name, a force_update flag,
 * update time, update text and a url. Each has a getter and a setter.
 */
package com.galvolor.duanzishoushentucao.bean;

public class UpdateInfoBean extends ResponseBean {

    private int version_code ;
    private String version_name;
    /**
     * Set to 0 explicitly, the same value an int field gets anyway, so a payload without it reads
     * as 0.
     */
    private int force_update = 0;
    private String update_time;
    private String update_info;
    private String url;

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public int getForce_update() {
        return force_update;
    }

    public void setForce_update(int force_update) {
        this.force_update = force_update;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getUpdate_info() {
        return update_info;
    }

    public void setUpdate_info(String update_info) {
        this.update_info = update_info;
    }

    public int getVersion_code() {
        return version_code;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
