/*
 * Response that carries ListBean items under either list or favors. getList returns list when it
 * is present, else favors, else null.
 */
package com.galvolor.duanzishoushentucao.bean;

import java.io.Serializable;
import java.util.List;

public class ItemBean extends ResponseBean {
    private List<ListBean> list = null;
    private List<ListBean> favors = null;

    /**
     * Example: with list null and favors holding three items, this returns favors. setList affects
     * only list.
     */
    public List<ListBean> getList() {
        if (list != null) {
            return list;
        } else if (favors != null) {
            return favors;
        }
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class InfoBean implements Serializable {
        private int maxtime;

        public int getMaxtime() {
            return maxtime;
        }

        public void setMaxtime(int maxtime) {
            this.maxtime = maxtime;
        }
    }


}
