/*
 * Saves an object through DbManager.saveBindingId and returns the library's boolean, turning a
 * DbException into a logged false.
 */
package com.galvolor.duanzishoushentucao.util;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class DbSaveHelper {



    public static boolean saveBinding(Object o, DbManager db){

        try {
            return db.saveBindingId(o);
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }
}
