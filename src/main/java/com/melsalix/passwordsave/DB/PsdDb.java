/*
 * Holds two lazily created DbUtils handles that the DB classes share: psdDbUtils for "ConfigDb.db"
 * and psdDbUtils_in for the file named by ConfigData.path. Each getter returns null until
 * ConfigData.main_Context is set. Each close method nulls its field, so the next getter call opens
 * a fresh handle.
 */
package com.melsalix.passwordsave.DB;

import com.lidroid.xutils.DbUtils;
import com.melsalix.passwordsave.Config.ConfigData;

/**
 * 初始化数据库
 */
public class PsdDb {

    public static DbUtils psdDbUtils;
    public static DbUtils psdDbUtils_in;


    /**
     * 初始化数据库
     */
    public static DbUtils getDb() {
        if (psdDbUtils == null) {
            if (ConfigData.main_Context == null) {
                return null;
            }
            psdDbUtils = DbUtils.create(ConfigData.main_Context, "ConfigDb.db");
        }
        return psdDbUtils;
    }



    /**
     * 初始化数据库
     */
    public static DbUtils getDb_in() {
        if (psdDbUtils_in == null) {
            if (ConfigData.main_Context == null) {
                return null;
            }
            psdDbUtils_in = DbUtils.create(ConfigData.main_Context, ConfigData.path);
        }
        return psdDbUtils_in;
    }

    public static void closeDb() {
        if (psdDbUtils != null){
            psdDbUtils.close();
            psdDbUtils = null;
        }
    }
    public static void closeDb_in() {
        if (psdDbUtils_in != null){
            psdDbUtils_in.close();
            psdDbUtils_in = null;
        }
    }


}
