/*
 * Deletes rows from the main database through the shared handle in PsdDb, which each method opens
 * on demand with PsdDb.getDb() and treats as unavailable if it stays null. delPsd(int) wraps an id
 * in a placeholder PassWord and passes it to delPsd(PassWord). That method deletes by id when the
 * id is positive, and otherwise deletes by matching every stored column. cleanErr reads all rows,
 * closes the handle, then removes rows with a blank field through delPsd, which reopens the handle
 * for each delete.
 */
package com.melsalix.passwordsave.DB;

import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.melsalix.passwordsave.Bean.PassWord;
import com.melsalix.passwordsave.Bean.UserInfo;

import java.util.List;

/**
 * 数据库----编辑器----
 */
public class DbEdit {


    /**
     * 删除某行
     */
    public static boolean delPsd(int id) {
        // Ids of zero or below are rejected without touching the database, because the placeholder
        // built next carries only an id and would otherwise reach the column-matching branch of
        // delPsd(PassWord).
        if (id <= 0) {
            return false;
        }
        PassWord passWord = new PassWord();
        passWord.setId(id);
        return delPsd(passWord);
    }


    /**
     * 清理无用的条目(任一字段为空的条目会被删除)
     *
     * @return 删除的条目数，读取失败时为 -1
     */
    public static int cleanErr() {
        List<PassWord> alist = null;
        try {
            // The handle is created lazily here, and the finally below closes it again once the
            // rows are read, before any delete runs.
            if (PsdDb.psdDbUtils == null) {
                PsdDb.getDb();
            }
            alist = PsdDb.psdDbUtils.findAll(PassWord.class);
        } catch (DbException e) {
            // -1 separates a read failure from 0, which means no rows came back or none were
            // deleted.
            return -1;
        } finally {
            PsdDb.closeDb();
        }

        if (alist == null) {
            return 0;
        }

        int count = 0;

        // Rows are checked with the values as read from the table, and no decryption is applied
        // here. Fields are tested in the order psd1, psdName, psd2, psd3, psdA1-3, psdContext,
        // psdMark, psdQ1-3. The first blank field deletes the row and continue skips the rest, so
        // a row adds at most one to count. psdType and psdMk1-8 are never checked. Example: a row
        // with psd1 "x" and psdName "  " is deleted at the psdName test.
        for (int i = 0; i < alist.size(); i++) {
            if (empty(alist.get(i).getPsd1())) {
                // Each delPsd call reopens, via PsdDb.getDb(), the handle that the finally above
                // closed.
                if (delPsd(alist.get(i))) {
                    count++;
                }
                continue;
            }
            if (empty(alist.get(i).getPsdName())) {
                if (delPsd(alist.get(i))) {
                    count++;
                }
                continue;
            }
            if (empty(alist.get(i).getPsd2())) {
                if (delPsd(alist.get(i))) {
                    count++;
                }
                continue;
            }
            if (empty(alist.get(i).getPsd3())) {
                if (delPsd(alist.get(i))) {
                    count++;
                }
                continue;
            }
            if (empty(alist.get(i).getPsdA1())) {
                if (delPsd(alist.get(i))) {
                    count++;
                }
                continue;
            }
            if (empty(alist.get(i).getPsdA2())) {
                if (delPsd(alist.get(i))) {
                    count++;
                }
                continue;
            }
            if (empty(alist.get(i).getPsdA3())) {
                if (delPsd(alist.get(i))) {
                    count++;
                }
                continue;
            }
            if (empty(alist.get(i).getPsdContext())) {
                if (delPsd(alist.get(i))) {
                    count++;
                }
                continue;
            }
            if (empty(alist.get(i).getPsdMark())) {
                if (delPsd(alist.get(i))) {
                    count++;
                }
                continue;
            }
            if (empty(alist.get(i).getPsdQ1())) {
                if (delPsd(alist.get(i))) {
                    count++;
                }
                continue;
            }
            if (empty(alist.get(i).getPsdQ2())) {
                if (delPsd(alist.get(i))) {
                    count++;
                }
                continue;
            }
            if (empty(alist.get(i).getPsdQ3())) {
                if (delPsd(alist.get(i))) {
                    count++;
                }
            }
        }
        return count;
    }


    /**
     * 判断字符串是否为空或为空字符串
     */
    private static boolean empty(String s) {
        if (s == null) {
            return true;
        }
        // Whitespace-only strings count as empty: "  " trims to length 0 and returns true.
        return s.trim().length() <= 0;
    }


    /**
     * 删除某行
     */
    public static boolean delPsd(PassWord passWord) {
        if (PsdDb.psdDbUtils == null) {
            PsdDb.getDb();
        }
        // getDb() returns null when ConfigData.main_Context is unset, so the handle can still be
        // null at this point.
        if (PsdDb.psdDbUtils == null) {
            return false;
        }
        try {
            if (passWord.getId() > 0) {

                PsdDb.psdDbUtils.deleteById(PassWord.class, passWord.getId());

            } else {
                // Without an id, the row is found by requiring all 21 columns to equal the
                // object's values, so a copy that differs in any field, psdType included, deletes
                // nothing.
                WhereBuilder b = WhereBuilder.b("psdName", "=", passWord.getPsdName())
                        .and("psd1", "=", passWord.getPsd1())
                        .and("psd2", "=", passWord.getPsd2())
                        .and("psd3", "=", passWord.getPsd3())
                        .and("psdMark", "=", passWord.getPsdMark())
                        .and("psdContext", "=", passWord.getPsdContext())
                        .and("psdType", "=", passWord.getPsdType())
                        .and("psdQ1", "=", passWord.getPsdQ1())
                        .and("psdQ2", "=", passWord.getPsdQ2())
                        .and("psdQ3", "=", passWord.getPsdQ3())
                        .and("psdA1", "=", passWord.getPsdA1())
                        .and("psdA2", "=", passWord.getPsdA2())
                        .and("psdA3", "=", passWord.getPsdA3())
                        .and("psdMk1", "=", passWord.getPsdMk1())
                        .and("psdMk2", "=", passWord.getPsdMk2())
                        .and("psdMk3", "=", passWord.getPsdMk3())
                        .and("psdMk4", "=", passWord.getPsdMk4())
                        .and("psdMk5", "=", passWord.getPsdMk5())
                        .and("psdMk6", "=", passWord.getPsdMk6())
                        .and("psdMk7", "=", passWord.getPsdMk7())
                        .and("psdMk8", "=", passWord.getPsdMk8());
                PsdDb.psdDbUtils.delete(PassWord.class, b);
            }
            // True only means no DbException was thrown, not that a row was removed; a match that
            // finds nothing still returns true.
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 删除用户信息
     */
    public static boolean delUsr(UserInfo userInfo) {
        if (PsdDb.psdDbUtils == null) {
            PsdDb.getDb();
        }
        if (PsdDb.psdDbUtils == null) {
            return false;
        }
        try {
            // A UserInfo without a positive id is skipped, and the method still returns true.
            if (userInfo.getId() > 0) {
                PsdDb.psdDbUtils.deleteById(UserInfo.class, userInfo.getId());
            }
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }


}
