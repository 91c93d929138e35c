/*
 * Lists the .pws backups in a fixed folder on external storage and lets the user restore or delete
 * them. onCreate styles the toolbar and asks for write permission. Only when that is granted does
 * loadDatas create the folder, fill list_files, bind FileAdapter over it and install the click
 * handlers; a denial closes the screen. A confirmed tap runs reCovery, which checks the file,
 * points ConfigData.path at it, probes its rows, closes the databases and copies it over
 * ConfigDb.db through copyfile, while a confirmed long press explodes the row and calls delBak.
 */
package com.melsalix.passwordsave;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.melsalix.passwordsave.Bean.UserInfo;
import com.melsalix.passwordsave.Config.ConfigData;
import com.melsalix.passwordsave.DB.DbSelect;
import com.melsalix.passwordsave.DB.PsdDb;
import com.melsalix.passwordsave.Utils.T;
import com.melsalix.passwordsave.app.BaseActivity;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.margaritov.preference.colorpicker.ColorPickerPreference;

import tyrantgit.explosionfield.ExplosionField;

/**
 * 本Activity存在的目的?:就是用于数据恢复
 */
public class RecyActivity extends BaseActivity {

    //==============================定义View以及相关
    /**
     * 工具栏
     */
    @ViewInject(R.id.recy_toolbar)
    private Toolbar mToolbar;
    /**
     * 列表
     */
    @ViewInject(R.id.recyList)
    private ListView mListView_recyList;
    //========================================================定义其他对象================
    /**
     * 文件数组存储(外部存储的文件路径)
     */
    List<File> list_files = new ArrayList<>();
    /**
     * 适配器
     */
    FileAdapter adapter;
    /**
     * 获取存储卡的备份路径
     */
    File fileBakDir = new File(Environment.getExternalStorageDirectory().getPath() + "/密码管家备份/");
    /**
     * Shared by both list handlers; each tap or long press replaces it with a fresh builder, so it
     * holds only the latest dialog.
     */
    AlertDialog.Builder builder;

    private static final int SD_CARD = 4133;

    //========================================================删除备份时的爆炸动画================
    private ExplosionField mExplosionField;


    /**
     * 初始化函数onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recy);
        // Fills the @ViewInject fields from the layout just set, so it must come after
        // setContentView and before mToolbar is touched.
        ViewUtils.inject(this);

        //=============================================状态栏颜色,工具栏===========================
        setStatusBarColor(ColorPickerPreference.convertToColorInt(ConfigData.titlebar_color));
        // One configured colour string drives both status bar and toolbar, converted to an int by
        // the colour picker library.
        mToolbar.setBackgroundColor(ColorPickerPreference.convertToColorInt(ConfigData.titlebar_color));
        mToolbar.setLogo(R.drawable.ic_lock_outline_white_24dp);
        mToolbar.setTitle("　恢复数据");
        mToolbar.setSubtitle("　点击还原,长按删除!");
        setSupportActionBar(mToolbar);

        //================================检查SD卡读写权限=========================================================
        AndPermission.with(this).runtime().permission("android.permission.WRITE_EXTERNAL_STORAGE")
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // The list and its listeners exist only after this grant; without it
                        // loadDatas never runs.
                        loadDatas();
                    }
                }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                T.showShort(context, "没有获取到SD卡读写权限,无法操作");
                // Closes the screen, since nothing on it works without storage access.
                finish();
            }
        }).start();
    }

    /**
     * 加载数据源相关
     */
    private void loadDatas() {
        // Makes the backup folder on first use so listFiles below has a directory to read.
        if (!fileBakDir.exists()) {
            fileBakDir.mkdirs();
        }
        //=======================================给adapter添加关联的数据源,同时自己添加数据使用=============================================

        File[] files = fileBakDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                // Case-sensitive suffix test: "a.pws" is listed, "a.PWS" or "a.pws.bak" is not.
                return pathname.getName().endsWith(".pws");
            }
        });
        // listFiles returns null when the folder can't be read, which leaves list_files empty
        // instead of throwing.
        if (files != null) list_files.addAll(Arrays.asList(files));
        // The adapter is built over list_files itself, so removals from that list in delBak are
        // what the ListView redraws.
        adapter = new FileAdapter(RecyActivity.this, list_files);
        mListView_recyList.setAdapter(adapter);

        //=======================================获取项目的监听=============================================
        mListView_recyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                builder = new AlertDialog.Builder(RecyActivity.this);
                builder.setTitle("警告:");
                builder.setMessage(R.string.recy_tip);

                //========================================确定覆盖备份点击=================================
                builder.setNegativeButton("确定覆盖", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The file is fetched and checked again when the user confirms, because it
                        // may have been moved while the dialog was open.
                        if (((File) parent.getItemAtPosition(position)).exists()) {
                            reCovery((File) parent.getItemAtPosition(position));
                        }
                        dialog.dismiss();
                    }
                });
                //=========================取消操作==============================
                builder.setNeutralButton("取消操作", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
        //========================================长按删除功能====================================
        mListView_recyList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
                builder = new AlertDialog.Builder(RecyActivity.this);
                builder.setTitle("警告:");
                builder.setMessage("删除之后就不能恢复了," + "\n确定删除当前备份?");

                //========================================确定删除备份点击=================================
                builder.setNegativeButton("确定删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // mExplosionField is assigned at the end of loadDatas, long before any
                        // dialog can be confirmed, so it is set here.
                        mExplosionField.explode(view);
                        delBak(parent, position);
                        dialog.dismiss();
                    }
                });
                //=========================取消操作==============================
                builder.setNeutralButton("闹着玩呢", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                return true;
            }
        });
        mExplosionField = ExplosionField.attach2Window(this);
    }

    /**
     * 删除备份
     *
     * @param parent   列表
     * @param position 备份文件在列表中的位置
     */
    private void delBak(AdapterView<?> parent, int position) {
        // The list position doubles as the index into list_files because the adapter is backed by
        // that list. If the file is already gone, nothing happens and the row stays.
        if (((File) parent.getItemAtPosition(position)).exists()) {
            ((File) parent.getItemAtPosition(position)).delete();
            // Removal is by index, so later rows shift up by one.
            list_files.remove(position);
            adapter.notifyDataSetChanged();
            T.show(RecyActivity.this, "删除完成! ", Toast.LENGTH_SHORT);
        }
    }

    /**
     * 恢复操作
     *
     * @param file 需要恢复的文件
     */
    private void reCovery(File file) {
        // The empty first branch lets only names ending in .pws go on; any other name gets a
        // message and a return.
        if (file.getName().endsWith(".pws")) {

        } else {
            T.showLong(context, "所选文件不是密码管家备份文件格式");
            return;
        }

        // A file of 0 or 1 bytes is rejected before any read.
        if (file.length() <= 1) {
            T.showShort(context, "恢复失败,文件可能被损坏!");
            return;
        }
        if (!file.exists()) {
            T.showT4Str(RecyActivity.this, "选择的外部文件被移走!\n文件不存在!");
            return;
        }
        try (FileInputStream inputStream = new FileInputStream(file)) {
            byte[] filehead = new byte[15];
            // Compares the first 15 bytes with "SQLite format 3", the start of the SQLite file
            // header. If read returns fewer bytes, the rest of filehead stays zero and the string
            // cannot match.
            int length = inputStream.read(filehead, 0, 15);
            LogUtils.i("长度: " + length);
            String fh = new String(filehead);
            LogUtils.i("文件头: " + fh);
            inputStream.close();
            //=====================================校验SQLite文件头==============================
            if ("SQLite format 3".equals(fh)) {
            } else {
                T.showT4Str(RecyActivity.this, "选择的不是密码管家备份文件,请确认后再试!");
                return;
            }
        } catch (FileNotFoundException e) {
            // A missing file gets the same damaged-file message as a read error, and the restore
            // stops.
            e.printStackTrace();
            T.showShort(context, "恢复失败,文件可能被损坏!");
            return;
        } catch (IOException e) {
            e.printStackTrace();
            T.showShort(context, "恢复失败,文件可能被损坏!");
            return;
        }
        //=======================================恢复的逻辑思路===============================================================
        //1,全局变量path赋值为备份文件,
        //2,从备份中读取数据,读取不到就终止.
        //3,关闭DB链接,用备份覆盖本地数据库.

        ConfigData.path = file.getPath();
        // ConfigData.path was set just before this call so the read sees the chosen backup; an
        // empty result aborts before anything is overwritten.
        List<?> backupinfo = DbSelect.selectAll_in();
        LogUtils.i("数据: " + backupinfo);

        if (backupinfo.isEmpty()) {//如果没有从备份读取到数据
            // On this path only the _in connection is closed; the main database is left untouched.
            PsdDb.closeDb_in();//关闭数据库
            T.showT4Str(context, "没有从备份中读取到数据,此次恢复终止!");
            return;
        } else {
            // Both connections are closed before copying, so neither is using the files replaced
            // below.
            PsdDb.closeDb();//关闭数据库
            PsdDb.closeDb_in();//关闭数据库
        }
        // The -shm and -wal files are SQLite write-ahead-log companions; the live ones are
        // overwritten only when the backup has its own.
        File filedb = getDatabasePath("ConfigDb.db");
        File filedb_shm = getDatabasePath("ConfigDb.db-shm");
        File filedb_wal = getDatabasePath("ConfigDb.db-wal");

        // Siblings are found by appending the suffix to the full path, e.g. /x/a.pws gives
        // /x/a.pws-wal.
        File filedb_s = new File(file.getPath() + "-shm");
        File filedb_w = new File(file.getPath() + "-wal");

        LogUtils.i("还原路径: " + filedb.getPath());
        // rewrite=true makes copyfile delete the existing target first. Every copy that completes
        // shows a success message and sets RESULT_OK, so a backup with both siblings reports
        // success three times.
        copyfile(file, filedb, true);
        if (filedb_s.exists()) {
            copyfile(filedb_s, filedb_shm, true);
        }
        if (filedb_w.exists()) {
            copyfile(filedb_w, filedb_wal, true);
        }

        // Reads the restored data to sync login state; only the first UserInfo row is used.
        List<UserInfo> userInfoList = DbSelect.selectAllUserInfo();
        UserInfo userInfo;
        if (userInfoList.isEmpty()) {
            T.show(RecyActivity.this, "恢复失败!没从备份读取到数据!", Toast.LENGTH_SHORT);
            return;
        } else {
            userInfo = userInfoList.get(0);
            ConfigData.bond = userInfo.isBond();
            ConfigData.psdKey = userInfo.getPsd();
            // ConfigData is updated first, then each value is written to sp with its own edit()
            // and commit().
            sp.edit().putBoolean("bond", ConfigData.bond).commit();
            sp.edit().putBoolean("first", userInfo.isFirst()).commit();
            sp.edit().putString("psd", ConfigData.psdKey).commit();
        }

    }

    /**
     * copy文件
     */
    private void copyfile(File srcFile, File destFile, Boolean rewrite) {
        // Three guards, checked in order: missing, not a regular file (e.g. a directory),
        // unreadable. Each shows its own message and copies nothing.
        if (!srcFile.exists()) {
            T.show(RecyActivity.this, "备份恢复失败,数据库文件不存在! ", Toast.LENGTH_SHORT);
            return;
        } else if (!srcFile.isFile()) {
            T.show(RecyActivity.this, "备份恢复失败,数据库文件读取出错! ", Toast.LENGTH_SHORT);
            return;
        } else if (!srcFile.canRead()) {
            T.show(RecyActivity.this, "备份恢复失败,数据库文件读取失败! ", Toast.LENGTH_SHORT);
            return;
        }
        //=======================创建目标文件夹=================================
        if (!destFile.getParentFile().exists()) {
            // Creates the database directory if it doesn't exist yet, so the output stream below
            // can open the target.
            destFile.getParentFile().mkdirs();
        }
        // rewrite is a boxed Boolean, but exists() is evaluated first, so a null rewrite is only
        // unboxed when the target exists.
        if (destFile.exists() && rewrite) {
            destFile.delete();
        }
        try (FileInputStream fis = new FileInputStream(srcFile);
             FileOutputStream fos = new FileOutputStream(destFile)) {

            // Copies in 1024-byte chunks until read returns -1; e.g. a 2500-byte file is written
            // as 1024 + 1024 + 452.
            byte[] buf = new byte[1024];
            int i = 0;
            while ((i = fis.read(buf)) > 0) {
                fos.write(buf, 0, i);
            }
            fis.close();
            fos.close();
            // Reached only when the whole copy finished without an exception.
            T.show(RecyActivity.this, "恢复操作成功!", Toast.LENGTH_SHORT);
            setResult(RESULT_OK);
        } catch (Exception e) {
            // Any exception, including failing to open either stream, lands here; by then the
            // target may already have been deleted or truncated.
            T.show(RecyActivity.this, "备份恢复失败,文件复制出错! ", Toast.LENGTH_SHORT);
            return;
        }
    }
}
