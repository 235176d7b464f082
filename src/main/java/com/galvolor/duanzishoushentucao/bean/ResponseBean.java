/*
 * Common response fields: code, message, id, token and create_at. All are strings with getters
 * only.
 */
package com.galvolor.duanzishoushentucao.bean;

import java.io.Serializable;

public class ResponseBean implements Serializable {

    private String code = null;//状态码
    private String message = null;//提示信息
    private String id = null;
    private String token = null;//登录成功的token
    private String create_at = null;

    public String getCreate_at() {
        return create_at;
    }

    public String getId() {
        return id;
    }

    /**
     * Parses the string code and gives 0 when it is absent. "200" gives 200, while non-numeric
     * text throws NumberFormatException.
     */
    public Integer getCode() {
        return code != null ? Integer.parseInt(code) : 0;
    }

    public String getMessage() {
        return message;
    }

    public String getToken() {
        return token;
    }

}
