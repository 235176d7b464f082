/*
 * A feed item whose fields mirror the keys of the feed JSON, as the nested CommentBean comment
 * shows for top_cmt. Only sel has a setter, so every other value arrives from outside the class
 * and is read through getters. The text, image and video fields sit side by side, and which group
 * is filled depends on type. The nested ImageBean and CommentBean hold the picture lists and the
 * top comments.
 */
package com.galvolor.duanzishoushentucao.bean;

import com.galvolor.base.widget.nineimage.Image;

import java.io.Serializable;
import java.util.List;

/**
 * One feed item (id and src_ch come from BaseBean). type is "29" text, "41" video, "10" image.
 */
public class ListBean extends BaseBean {
    private String type;
    private String name;
    private String profile_image;
    private String text;
    private int ding;
    private int cai;
    private int repost;
    private int comment;
    private boolean isZan;
    private boolean isCai;
    private String share_url;
    private int width;
    private int height;
    /**
     * The item-level GIF flag is an int, not a boolean, and is kept apart from the is_gif of each
     * ImageBean.
     */
    private int is_gif;
    private String image0;
    private String image1;
    private String image2;
    /**
     * No default is given, so both picture lists stay null unless the incoming data fills them.
     * Callers must check for null before reading their size.
     */
    private List<ImageBean> thumb_list;
    private List<ImageBean> image_list;
    private int videotime;//秒
    private int playcount;
    private String thumb;
    private String videouri;
    /**
     * Like the picture lists, top_cmt is null when the item carries no top comments.
     */
    private List<CommentBean> top_cmt;
    private boolean sel;//编辑状态下是否选中（仅客户端）

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public String getText() {
        return text;
    }

    public int getDing() {
        return ding;
    }

    public int getCai() {
        return cai;
    }

    public int getRepost() {
        return repost;
    }

    public int getComment() {
        return comment;
    }

    public boolean getIsZan() {
        return isZan;
    }

    public boolean getIsCai() {
        return isCai;
    }

    public String getShare_url() {
        return share_url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getIs_gif() {
        return is_gif;
    }

    public String getImage0() {
        return image0;
    }

    public String getImage1() {
        return image1;
    }

    public String getImage2() {
        return image2;
    }

    public List<ImageBean> getThumb_list() {
        return thumb_list;
    }

    public List<ImageBean> getImage_list() {
        return image_list;
    }

    public int getVideotime() {
        return videotime;
    }

    public int getPlaycount() {
        return playcount;
    }

    public String getThumb() {
        return thumb;
    }

    public String getVideouri() {
        return videouri;
    }

    public List<CommentBean> getTop_cmt() {
        return top_cmt;
    }

    public boolean getSel() {
        return sel;
    }

    /**
     * This is the only setter, so edit-mode selection is kept on the item object itself rather
     * than in a view.
     */
    public void setSel(boolean sel) {
        this.sel = sel;
    }

    /**
     * One picture of thumb_list / image_list; both lists are index-aligned.
     */
    public static class ImageBean implements Image, Serializable {
        private String url;
        private int is_gif;

        public String getUrl() {
            return url;
        }

        public int getIs_gif() {
            return is_gif;
        }
    }

    /**
     * A top comment (top_cmt item): {"content":"..","user":{"username":".."}}
     */
    public static class CommentBean implements Serializable {
        private String content;
        private UserBean user;

        public String getContent() {
            return content;
        }

        public UserBean getUser() {
            return user;
        }

        public static class UserBean implements Serializable {
            private String username;

            public String getUsername() {
                return username;
            }
        }
    }
}
