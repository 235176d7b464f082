/*
 * Keeps one process-wide copy of the parsed LQ access answer. setLqResData parses the JSON into
 * LQResData, replacing any earlier answer, and getLqResData hands it back. The answer is null
 * until the first set.
 */
package com.galvolor.duanzishoushentucao.util;

import java.util.Map;

/**
 * Holds the LQ access answer: {"ret":0,"data":{"1":{LQData},"2":{LQData}}}, key "1" the start ad,
 * "2" the list ads.
 */
public class LQUtil {
    private static LQUtil instance;
    private LQResData lqResData;

    /**
     * The instance is created on first use, and later calls get the same one, so the stored answer
     * lasts as long as the process.
     */
    public static LQUtil getInstance() {
        if (instance == null) {
            instance = new LQUtil();
        }
        return instance;
    }

    public void setLqResData(String json) {
        lqResData = GsonUtil.fromJson(json, LQResData.class);
    }

    public LQResData getLqResData() {
        return lqResData;
    }

    public static class LQResData {
        private int ret;
        /**
         * A position missing from the answer makes Map.get return null, and the map itself is null
         * if the JSON had no data key.
         */
        private Map<String, LQData> data;

        public int getRet() {
            return ret;
        }

        public Map<String, LQData> getData() {
            return data;
        }
    }

    public static class LQData {
        private long pos_id;
        private String app_id;
        private String url;//广告服务器地址

        public long getPos_id() {
            return pos_id;
        }

        public String getApp_id() {
            return app_id;
        }

        public String getUrl() {
            return url;
        }
    }
}
