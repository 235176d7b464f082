/*
 * Holds one parsed page of comments. hot and data are separate lists of the same ListBean type,
 * and lastcid is kept to ask for the following page. All three levels are Serializable, so any of
 * them can be written out whole.
 */
package com.galvolor.duanzishoushentucao.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of an item's comments: hot and newest, with lastcid as the cursor of the next page.
 */
public class CommentBean implements Serializable {
    private String lastcid;
    /**
     * Hot comments of this page, which the detail adapter shows above the latest ones.
     */
    private List<ListBean> hot;
    /**
     * Latest comments of this page, shown under their own header.
     */
    private List<ListBean> data;

    public String getLastcid() {
        return lastcid;
    }

    public List<ListBean> getHot() {
        return hot;
    }

    public List<ListBean> getData() {
        return data;
    }

    /**
     * One comment. Its setters let the client fill in a comment itself as well as receive one
     * parsed.
     */
    public static class ListBean implements Serializable {
        private String id;
        private String content;
        private int like_count;
        /**
         * isZan and like are separate flags, each read through its own getter.
         */
        private boolean isZan;
        private boolean like;
        /**
         * The author is nested as an object rather than given as a flat id.
         */
        private UserBean user;

        public void setId(String id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getLike_count() {
            return like_count;
        }

        public boolean getIsZan() {
            return isZan;
        }

        public boolean getLike() {
            return like;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        /**
         * The comment's author; sex is "m" or "f".
         */
        public static class UserBean implements Serializable {
            private String username;
            private String profile_image;
            private String sex;
            /**
             * Read-only counter, since it has no setter.
             */
            private int total_cmt_like_count;

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getProfile_image() {
                return profile_image;
            }

            public void setProfile_image(String profile_image) {
                this.profile_image = profile_image;
            }

            public String getSex() {
                return sex;
            }

            public void setSex(String sex) {
                this.sex = sex;
            }

            public int getTotal_cmt_like_count() {
                return total_cmt_like_count;
            }
        }
    }
}
