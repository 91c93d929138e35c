/*
 * Reads whole tables into lists that are never null: a missing handle, a null result or a
 * DbException gives an empty or partial list instead. selectAll_in returns raw rows from the
 * database at ConfigData.path. selectAll returns main-database rows decrypted through
 * PsdCore.getCleanPsd, and selectAllUserInfo returns user rows unchanged.
 */
package com.melsalix.passwordsave.DB;

import com.lidroid.xutils.exception.DbException;
import com.melsalix.passwordsave.Bean.PassWord;
import com.melsalix.passwordsave.Bean.UserInfo;
import com.melsalix.passwordsave.Utils.PsdCore;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询数据库命令
 */
public class DbSelect {
    /**
     * 获取全部数据(ConfigData.path 指定的数据库)
     */
    public static List<PassWord> selectAll_in() {
        List<PassWord> alist = new ArrayList<>();

        if (PsdDb.psdDbUtils_in == null) {
            PsdDb.getDb_in();
        }
        if (PsdDb.psdDbUtils_in == null) {
            return alist;
        }


        try {

            // Rows come back as stored, and no decryption is applied to this database.
            alist = PsdDb.psdDbUtils_in.findAll(PassWord.class);

        } catch (DbException e) {
            e.printStackTrace();
        }

        if (alist == null) {
            alist = new ArrayList<>();
        }

        return alist;
    }


    /**
     * 获取全部数据(解密后)
     */
    public static List<PassWord> selectAll() {
        List<PassWord> alist = new ArrayList<>();
        List<PassWord> aalist = new ArrayList<>();


        if (PsdDb.psdDbUtils == null) {
            PsdDb.getDb();
        }
        if (PsdDb.psdDbUtils == null) {
            return alist;
        }

        try {

            alist = PsdDb.psdDbUtils.findAll(PassWord.class);
            if (alist != null) {
                for (int i = 0; i < alist.size(); i++) {
                    // Each row is decrypted in place with ConfigData.psd. If findAll throws,
                    // nothing is added and the empty aalist is returned.
                    aalist.add(PsdCore.getCleanPsd(alist.get(i)));
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        return aalist;
    }


    /**
     * 查询所有用户数据
     */
    public static List<UserInfo> selectAllUserInfo() {

        List<UserInfo> alist = new ArrayList<>();
        List<UserInfo> aalist = new ArrayList<>();


        if (PsdDb.psdDbUtils == null) {
            PsdDb.getDb();
        }
        if (PsdDb.psdDbUtils == null) {
            return aalist;
        }

        try {

            alist = PsdDb.psdDbUtils.findAll(UserInfo.class);
            if (alist != null) {
                for (int i = 0; i < alist.size(); i++) {
                    // Copying into aalist gives callers a fresh list even when findAll returned
                    // null.
                    aalist.add(alist.get(i));
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        return aalist;
    }

}
