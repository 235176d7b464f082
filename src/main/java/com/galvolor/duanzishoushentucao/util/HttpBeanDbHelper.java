/*
 * Stores and queries HttpBean rows through an xUtils DbManager, using the pair of state and type
 * fields as the selector. saveBeanState stamps both fields on the bean and saves it through
 * DbSaveHelper. deleteBeans and findBeans act on rows where both columns equal the given values.
 * Database errors are logged and become a false result or an empty list instead of being thrown.
 */
package com.galvolor.duanzishoushentucao.util;

import com.galvolor.duanzishoushentucao.bean.HttpBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class HttpBeanDbHelper {

    /**
     * 设置数据的状态和类型并保存
     * @param db
     * @param httpBean
     * @param state
     * @param type
     * @return
     */
    public static boolean saveBeanState(DbManager db, HttpBean httpBean, int state, int type){
        httpBean.setType(type);
        httpBean.setState(state);
        return DbSaveHelper.saveBinding(httpBean, db);
    }

    public static boolean deleteBeans(DbManager db, int state, int type){
        boolean success = true;
        WhereBuilder builder = WhereBuilder.b();
        builder.and("state", "=", state).and("type", "=", type);
        try {
            db.delete(HttpBean.class, builder);
        } catch (DbException e) {
            e.printStackTrace();
            success = false;
        }

        return success;
    }

    public static List<HttpBean> findBeans(DbManager db, int state, int type){
        // This empty list is what the caller gets back when the query throws.
        List<HttpBean> httpBeanList = new ArrayList<>();
        WhereBuilder builder = WhereBuilder.b();
        builder.and("state", "=", state).and("type", "=", type);
        try {
            httpBeanList = db.selector(HttpBean.class).where(builder).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }

        return httpBeanList;
    }
}
