/*
 * Holds a reply made of an int code and a Ret object whose only field is a token string, matching
 * the shape noted below.
 */
package com.galvolor.duanzishoushentucao.bean;

public class UserRegistBean {
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Ret getRet() {
        return ret;
    }

    public void setRet(Ret ret) {
        this.ret = ret;
    }

    /**
     * code : 0
     * ret : {"token":"TOKEN_PLACEHOLDER"}
     */

    private int code;
    private Ret ret;

    /**
     * Static, so a Ret can be created without an enclosing UserRegistBean.
     */
    public static class Ret {
        /**
         * token : TOKEN_PLACEHOLDER
         */

        private String token;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
