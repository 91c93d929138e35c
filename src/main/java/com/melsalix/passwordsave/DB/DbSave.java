/*
 * Writes PassWord and UserInfo records. Each method opens the needed static handle in PsdDb on
 * demand and returns false when that handle stays null or a DbException is thrown. savePsd,
 * updatePsd and saveUserInfo use the main database, while savePsd_in writes through the second
 * handle opened from ConfigData.path.
 */
package com.melsalix.passwordsave.DB;

import com.lidroid.xutils.exception.DbException;
import com.melsalix.passwordsave.Bean.PassWord;
import com.melsalix.passwordsave.Bean.UserInfo;

import java.util.List;

public class DbSave {


    /**
     * 更新一条信息(保存新的一条，再按 id 删除旧的一条)
     */
    public static boolean updatePsd(PassWord passWord) {
        try {
            if (PsdDb.psdDbUtils == null) {
                PsdDb.getDb();
            }
            if (PsdDb.psdDbUtils != null) {
                // The new row is saved before the old one is deleted, so a failing save throws
                // before anything is removed. The delete uses the id that passWord reports after
                // the save.
                PsdDb.psdDbUtils.save(passWord);
                PsdDb.psdDbUtils.deleteById(PassWord.class, passWord.getId());
                return true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 保存一条信息
     */
    public static boolean savePsd(PassWord passWord) {

        try {
            if (PsdDb.psdDbUtils == null) {
                PsdDb.getDb();
            }
            if (PsdDb.psdDbUtils != null) {
                PsdDb.psdDbUtils.save(passWord);
                return true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 保存用户信息(先删除已有的用户信息)
     */
    public static boolean saveUserInfo(UserInfo userInfo) {
        try {
            if (PsdDb.psdDbUtils == null) {
                PsdDb.getDb();
            }
            if (PsdDb.psdDbUtils != null) {

                // Existing user rows with a positive id are deleted through DbEdit.delUsr before
                // the new one is saved, so the new record takes their place. The results of delUsr
                // are ignored.
                List<UserInfo> alist = DbSelect.selectAllUserInfo();

                for (int i = 0; i < alist.size(); i++) {
                    DbEdit.delUsr(alist.get(i));
                }

                PsdDb.psdDbUtils.save(userInfo);

                return true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * 保存一条信息
     */
    public static boolean savePsd_in(PassWord passWord) {
        try {


            if (PsdDb.psdDbUtils_in == null) {
                PsdDb.getDb_in();
            }

            if (PsdDb.psdDbUtils_in != null) {
                PsdDb.psdDbUtils_in.save(passWord);
                return true;
            }

        } catch (DbException e) {
            e.printStackTrace();
        }

        return false;
    }

}
