/*
 * Holds an app's name, URL, local and remote version names and codes, package name, download id,
 * click id and an arbitrary tag. Apart from its accessors, the only logic is getFileName, which
 * drops any query from appUrl and keeps the last path segment.
 */
package com.galvolor.duanzishoushentucao.bean;

import com.galvolor.base.util.Logger;

import java.io.Serializable;

public class AppInfo implements Serializable {
    /**
     * Typed as Object, so nothing checks that it is Serializable. Serializing an AppInfo whose tag
     * is not Serializable throws NotSerializableException.
     */
    private Object tag;
    private String name;
    private String appUrl;
    private String verName;
    private String remoteVerName;
    private int verCode;
    private int remoteVerCode;
    private String packageName;
    private long downloadId;
    private String clickid;

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getVerName() {
        return verName;
    }

    public void setVerName(String verName) {
        this.verName = verName;
    }

    public String getClickid() {
        return clickid;
    }

    public void setClickid(String clickid) {
        this.clickid = clickid;
    }

    public String getRemoteVerName() {
        return remoteVerName;
    }

    public void setRemoteVerName(String remoteVerName) {
        this.remoteVerName = remoteVerName;
    }

    public int getVerCode() {
        return verCode;
    }

    public void setVerCode(int verCode) {
        this.verCode = verCode;
    }

    public int getRemoteVerCode() {
        return remoteVerCode;
    }

    public void setRemoteVerCode(int remoteVerCode) {
        this.remoteVerCode = remoteVerCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Returns null for a null or empty appUrl. Example: a/b/app.apk?v=2 is cut at the last ? to
     * a/b/app.apk, and the text after the last / gives app.apk.
     */
    public String getFileName() {
        String path = appUrl;
        if (path == null || "".equals(path)) {
            return null;
        }
        // lastIndexOf cuts at the final ?, so a second ? inside the query leaves part of the query
        // in the name. A URL ending in / yields an empty name.
        int index = path.lastIndexOf("?");
        if (index != -1) {
            path = path.substring(0, index);
        }
        index = path.lastIndexOf("/");
        if (index != -1) {
            path = path.substring(index + 1);
        }
        Logger.info("getFileName " + path);
        return path;
    }

}
