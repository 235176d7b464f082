package com.galvolor.duanzishoushentucao.util;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class DbSaveHelper {



    public static boolean saveBinding(Object o, DbManager db){

        try {
            boolean success = db.saveBindingId(o);
            return success;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }
}
