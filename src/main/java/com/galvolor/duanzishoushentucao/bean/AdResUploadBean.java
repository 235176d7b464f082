/*
 * Holds the parsed reply to a click upload. ret and the nested data fields are only read; client
 * code never sets them.
 */
package com.galvolor.duanzishoushentucao.bean;

/**
 * Reply to an ad click upload: {"ret":0,"data":{"dstlink":"apk url","clickid":""}}
 */
public class AdResUploadBean {
    private int ret;
    private Data data;

    public int getRet() {
        return ret;
    }

    public Data getData() {
        return data;
    }

    /**
     * The reply's data object, holding dstlink and clickid.
     */
    public static class Data {
        private String dstlink;
        private String clickid;

        public String getDstlink() {
            return dstlink;
        }

        public String getClickid() {
            return clickid;
        }
    }
}
