/*
 * Pairs a ListBean info with a CommentBean comment, exposed through getters only; both are null
 * until assigned.
 */
package com.galvolor.duanzishoushentucao.bean;

import java.io.Serializable;

public class ContentBean implements Serializable {
    private ListBean info;
    private CommentBean comment;

    public ListBean getInfo() {
        return info;
    }

    public CommentBean getComment() {
        return comment;
    }
}
