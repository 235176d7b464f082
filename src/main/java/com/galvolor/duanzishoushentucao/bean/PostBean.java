package com.galvolor.duanzishoushentucao.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON body of the batch calls: {"list":[{"id":"..","src_ch":N}, ...]}
 */
public class PostBean {
    private List<BaseBean> list = new ArrayList<>();

    public void add(BaseBean bean) {
        list.add(bean);
    }
}
