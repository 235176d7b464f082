/*
 * Maps one row of the xUtils table http_bean: the raw json of a list response, stored under its
 * state and type.
 */
package com.galvolor.duanzishoushentucao.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A cached list response (raw json) per state (0 新帖, 1 精华) and type.
 */
@Table(name = "http_bean")
public class HttpBean {
    /**
     * Filled by the database on insert. The class has no accessor for it.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "json")
    private String json;
    @Column(name = "state")
    private int state;
    @Column(name = "type")
    private int type;

    /**
     * No-argument constructor, which xUtils uses to build objects from rows it reads.
     */
    public HttpBean() {
    }

    public HttpBean(String json, int state, int type) {
        this.json = json;
        this.state = state;
        this.type = type;
    }

    public String getJson() {
        return json;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setType(int type) {
        this.type = type;
    }
}
