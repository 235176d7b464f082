/*
 * Holds the user's own comments as a list of ListBean. Each comment points at the commented
 * content by bid and carries an Info with that content's text and type. The other response fields
 * come from ResponseBean. sel is the only client-side state.
 */
package com.galvolor.duanzishoushentucao.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The user's own comments (GET /user/comment/{token}).
 */
public class CommentItemBean extends ResponseBean {
    /**
     * Same element type as the rows of ItemCommentAdapter.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private String cid;
        private String bid;//所评论内容的id
        private int src_ch;
        private String content;
        private String create_at;
        /**
         * Text and type of the commented content.
         */
        private Info info;
        private boolean sel;//编辑状态下是否选中（仅客户端）

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getBid() {
            return bid;
        }

        public void setBid(String bid) {
            this.bid = bid;
        }

        public int getSrc_ch() {
            return src_ch;
        }

        public void setSrc_ch(int src_ch) {
            this.src_ch = src_ch;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreate_at() {
            return create_at;
        }

        public void setCreate_at(String create_at) {
            this.create_at = create_at;
        }

        public Info getInfo() {
            return info;
        }

        public void setInfo(Info info) {
            this.info = info;
        }

        /**
         * False until setSel is called, so no comment starts selected.
         */
        public boolean getSel() {
            return sel;
        }

        public void setSel(boolean sel) {
            this.sel = sel;
        }
    }

    /**
     * The commented item: its text and type ("10" image, "41" video, "29" text).
     */
    public static class Info implements Serializable {
        private String text;
        private String type;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
