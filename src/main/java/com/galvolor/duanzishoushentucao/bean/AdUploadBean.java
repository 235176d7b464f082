/*
 * Holds eight values as strings: reqWidth, reqHeight, width, height, and the down and up x and y
 * values. Every accessor stores or returns the string as given, with no conversion or validation.
 * A caller must therefore turn numbers into text first, and any field never set stays null.
 * toString wraps each value in quotes and prints unset ones as null.
 */
package com.galvolor.duanzishoushentucao.bean;

import java.io.Serializable;

public class AdUploadBean implements Serializable{
    private String reqWidth;
    private String reqHeight;
    private String width;
    private String height;

    public String getReqWidth() {
        return reqWidth;
    }

    public void setReqWidth(String reqWidth) {
        this.reqWidth = reqWidth;
    }

    public String getReqHeight() {
        return reqHeight;
    }

    public void setReqHeight(String reqHeight) {
        this.reqHeight = reqHeight;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getDownX() {
        return downX;
    }

    public void setDownX(String downX) {
        this.downX = downX;
    }

    public String getDownY() {
        return downY;
    }

    public void setDownY(String downY) {
        this.downY = downY;
    }

    public String getUpX() {
        return upX;
    }

    public void setUpX(String upX) {
        this.upX = upX;
    }

    public String getUpY() {
        return upY;
    }

    public void setUpY(String upY) {
        this.upY = upY;
    }

    /**
     * Like the size fields these are Strings, so an x of 120 must be stored as "120".
     */
    private String downX;
    private String downY;
    private String upX;
    private String upY;

    @Override
    public String toString() {
        return "AdUploadBean{" +
                "reqWidth='" + reqWidth + '\'' +
                ", reqHeight='" + reqHeight + '\'' +
                ", width='" + width + '\'' +
                ", height='" + height + '\'' +
                ", downX='" + downX + '\'' +
                ", downY='" + downY + '\'' +
                ", upX='" + upX + '\'' +
                ", upY='" + upY + '\'' +
                '}';
    }
}
