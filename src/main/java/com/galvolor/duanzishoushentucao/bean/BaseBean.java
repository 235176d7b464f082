/*
 * Base bean holding a string id and an integer src_ch behind plain accessors. Both fields are
 * protected, so subclasses can read them directly.
 */
package com.galvolor.duanzishoushentucao.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {
    protected String id;
    protected int src_ch;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getSrc_ch() {
        return src_ch;
    }

    public void setSrc_ch(int src_ch) {
        this.src_ch = src_ch;
    }

}
