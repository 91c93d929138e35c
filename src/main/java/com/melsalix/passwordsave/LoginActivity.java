/*
 * Guards entry to the main screen with a name-and-password check. On first run it registers the
 * pair by storing an MD5 hex digest of a JSON object holding both. On later runs it rebuilds that
 * digest from the typed fields and compares it with the stored one. onCreate copies saved
 * preferences into ConfigData statics and wires login() to the shine button and the keyboard Go
 * action. On success the raw secret goes into ConfigData.psd before MainActivity opens; after
 * three failures a reset button copies the database files to external storage and wipes the app
 * back to first-run state.
 */
package com.melsalix.passwordsave;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sackcentury.shinebuttonlib.ShineButton;
import com.melsalix.passwordsave.Bean.PassWord;
import com.melsalix.passwordsave.Bean.UserInfo;
import com.melsalix.passwordsave.Config.ConfigData;
import com.melsalix.passwordsave.DB.DbSave;
import com.melsalix.passwordsave.DB.DbSelect;
import com.melsalix.passwordsave.DB.PsdDb;
import com.melsalix.passwordsave.Utils.AESUtils_KK;
import com.melsalix.passwordsave.Utils.DeviceID;
import com.melsalix.passwordsave.Utils.T;
import com.melsalix.passwordsave.app.ActivityCollector;
import com.melsalix.passwordsave.app.BaseActivity;
import com.zys.brokenview.BrokenCallback;
import com.zys.brokenview.BrokenLongClickListener;
import com.zys.brokenview.BrokenTouchListener;
import com.zys.brokenview.BrokenView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.margaritov.preference.colorpicker.ColorPickerPreference;

import org.json.JSONException;
import org.json.JSONObject;

//登陆界面
public class LoginActivity extends BaseActivity {
    /**
     * Built in onCreate before showBond runs, because showBond fills and shows this builder.
     */
    AlertDialog.Builder builderDialog;
    /**
     * Names backup files at one-second resolution. Two backups in the same second with the same
     * record count get the same name, and copyfile then replaces the earlier file.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat format = new SimpleDateFormat(
            "yyyy年MM月dd日HH时mm分ss秒");
    /**
     * ViewInject fields stay null until ViewUtils.inject runs in onCreate, so no view field may be
     * touched before that call.
     */
    @ViewInject(R.id.name)
    private EditText mEditText_name;
    @ViewInject(R.id.psd)
    private EditText mEditText_psd;
    /**
     * Confirmation field; login() compares it with the password only during first-run
     * registration.
     */
    @ViewInject(R.id.psd2)
    private EditText mEditText_psd2;
    @ViewInject(R.id.po_image3)
    ShineButton mSButton_login;

    /**
     * Row holding the confirmation field, made visible only by showBond on first run.
     */
    @ViewInject(R.id.psd_re)
    private LinearLayout mLinearLayout_psdRe;
    @ViewInject(R.id.loginLlt)
    private LinearLayout mLinearLayout_loginLlt;
    @ViewInject(R.id.toolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.reset)
    private ShineButton mButton_reset;

    /**
     * Consecutive failed attempts since this activity was created. A success resets it to zero,
     * and it is not saved, so a recreated activity starts again at zero. The value 3 is the
     * threshold in login(), the backup file name and copyfile.
     */
    int errorCount = 0;
    /**
     * Created lazily by LoadBk and added to this activity's window.
     */
    private BrokenView mBrokenView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must come first so the injected fields used below are filled in.
        ViewUtils.inject(this);
        //关闭调试模式
        LogUtils.allowI = false;
        //把应用上下文传入静态类
        ConfigData.main_Context = getApplicationContext();
        //自动关闭的时间
        ActivityCollector.timeForClose = Integer.parseInt(sp.getString("timeForClose", "10"));
        // Defaults apply on first launch: the breaking effect is on, device binding, discovery and
        // lock are off, and screenshots are not allowed.
        ConfigData.isBk = sp.getBoolean("isBk", true);
        ConfigData.bond = sp.getBoolean("bond", false);
        ConfigData.findBk = sp.getBoolean("findBk", false);
        ConfigData.locked = sp.getBoolean("locked", false);
        ConfigData.ref_type = sp.getInt("ref_type", 0);
        ConfigData.titlebar_color = sp.getString("titlebar_color",
                ConfigData.titlebar_color_def);
        ConfigData.allowScreenShot = sp.getBoolean("allowScreenShot", false);
        //获取设备ID
        ConfigData.deviceID = DeviceID.getID(this);
        //修改状态栏为标题栏颜色
        setStatusBarColor(ColorPickerPreference.convertToColorInt(ConfigData.titlebar_color));
        // The toolbar and status bar both take the saved title bar colour, so they match.
        mToolbar.setBackgroundColor(ColorPickerPreference.convertToColorInt(ConfigData.titlebar_color));
        mToolbar.setLogo(R.drawable.ic_lock_outline_white_24dp);
        mToolbar.setTitle(R.string.app_name_fSpace);
        setSupportActionBar(mToolbar);
        //把上次登录的昵称替换EditView
        mEditText_name.setText(sp.getString("defaultInName", ""));
        //光标显示在末尾
        mEditText_name.setSelection(mEditText_name.getText().toString().length());
        // Must exist before showBond is called further down.
        builderDialog = new AlertDialog.Builder(this);
        if (mSButton_login != null) {
            //初始化登录按钮
            mSButton_login.init(this);
            mSButton_login.setText(getResources().getText(R.string.login_button_txt_login));
        }
        if (mButton_reset != null) {
            //初始化重置按钮
            mButton_reset.init(this);
            mButton_reset.setText(getResources().getText(R.string.login_button_txt_reset));
        }
        // Fires on every check-state change, in either direction, so each tap of the button makes
        // one login attempt.
        mSButton_login
                .setOnCheckStateChangeListener(new ShineButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(View view, boolean checked) {
                        //开始登录
                        login();
                    }
                });
        //显示绑定提示,如果是第一次登陆
        showBond();
        LoadBk();
        mEditText_psd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Go action starts a login and consumes the event; other actions return
                // false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    login();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * First-run registration stores the digest and clears the first flag, then falls through to
     * the same check as a normal login. A valid registration therefore logs in at once.
     */
    private void login() {
        // 如果是第一次登陆,首先设置用户信息,进行初始化,保存MD5昵称密码
        if (sp.getBoolean("first", true)) {
            // Checks run in order: a field is empty, then the length is too short, then the
            // confirmation differs. For example, a name of 4 characters with a password of 8 gets
            // the security tip.
            if ("".equals(mEditText_name.getText().toString())
                    || "".equals(mEditText_psd.getText().toString())) {
                T.showShort(context, R.string.login_Tip_first);
                return;
            } else if (mEditText_name.getText().toString().length() < 5
                    || mEditText_psd.getText().toString().length() < 8) {
                T.showShort(context,
                        R.string.login_Tip_security);
                return;
            } else if (!mEditText_psd2.getText().toString().equals(mEditText_psd.getText().toString())) {
                T.showShort(context,
                        R.string.login_Tip_different);
                return;
            } else {
                //拼接密码
                JSONObject object = new JSONObject();
                try {
                    object.put("name", mEditText_name.getText().toString());
                    object.put("psd", mEditText_psd.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //保存密码
                sp.edit().putString("psd", AESUtils_KK.getMD5Hex(object.toString()))
                        .commit();
                //保存状态
                sp.edit().putBoolean("first", false).commit();
            }
        }
        // Built the same way as at registration, key for key, so the same name and password give
        // the same JSON text and therefore the same digest.
        JSONObject object = new JSONObject();
        try {
            object.put("name", mEditText_name.getText().toString());
            object.put("psd", mEditText_psd.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //取出MD5密码
        ConfigData.psdKey = sp.getString("psd", "");
        //如果密锁一致就进入主界面
        if (AESUtils_KK.getMD5Hex(object.toString()).equals(
                ConfigData.psdKey)) {
            // Cleared before concatenation so an earlier session's value is not carried over. For
            // example, name "alice1" and password "secret12" give "alice1secret12", with the
            // device ID added at the end when bound.
            ConfigData.psd = "";
            //获取输入的原始密码
            ConfigData.psd += mEditText_name.getText().toString();
            ConfigData.psd += mEditText_psd.getText().toString();
            if (ConfigData.bond) {
                ConfigData.psd += ConfigData.deviceID;
            }
            T.showShort(context, "验证成功!");
            //重置输入错误次数
            errorCount = 0;
            //进入主界面
            goIntent(MainActivity.class, "data", "slt");
            // Removes the login screen, so Back from the main screen does not return here.
            finish();
        } else {
            //计算输入错误次数
            errorCount++;
            // From the third failure on, each further failure shows this warning, re-registers the
            // reset listener and returns before the shorter messages below.
            if (errorCount >= 3) {
                if (ConfigData.bond) {
                    T.showShort(context, "验证失败,请检查用户名和密码\n提示: 当前数据库绑定了设备!");
                } else {
                    T.showShort(context, "验证连续" + errorCount + "次失败!\n重置功能开启,实在不行重置程序.");
                }
                //显示重置按钮
                mButton_reset.setVisibility(View.VISIBLE);
                // Replaced on every failure past the threshold, with the same behaviour each time.
                mButton_reset.setOnCheckStateChangeListener(new ShineButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(View view, boolean checked) {
                        //开始备份
                        backup();
                    }
                });
                return;
            }
            // Reached only for the first and second failures.
            if (ConfigData.bond) {
                T.showShort(context, "验证失败,请检查用户名和密码\n提示: 当前数据库绑定了设备!");
            } else {
                T.showShort(context, "验证失败,请检查用户名和密码");
            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.recy, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_recy) {
            // The menu entry opens RecyActivity without needing a login.
            goIntent(RecyActivity.class);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    //展示是否创建设备绑定的对话框
    private void showBond() {
        // Runs only while the first flag is still true. The dialog cannot be cancelled, so the
        // user must pick one button, and both buttons save the choice and update ConfigData.bond.
        if (sp.getBoolean("first", true)) {
            mLinearLayout_psdRe.setVisibility(View.VISIBLE);
            builderDialog.setTitle("警告!");
            builderDialog.setMessage("特别注意:\n请选择是否将密码与本设备绑定?\n\n 1.绑定当前手机之后,保存的密码不能在其他手机使用!\n 2.如果手机刷机或者恢复出厂设置之后,可能再也无法解密!\n");
            //设置弹窗属性
            builderDialog.setCancelable(false);
            // The negative button slot carries the bind choice, and the neutral slot carries the
            // no-bind choice.
            builderDialog.setNegativeButton("绑定设备",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //绑定,设置绑定标志
                            sp.edit().putBoolean("bond", true).commit();
                            ConfigData.bond = true;
                            dialog.dismiss();
                        }
                    });
            // On first run the login button is relabelled because its tap registers the password.
            mSButton_login.setText("创建软件密码");
            builderDialog.setNeutralButton("不绑定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //不绑定,设置相应标志
                            sp.edit().putBoolean("bond", false).commit();
                            ConfigData.bond = false;
                            dialog.dismiss();
                        }
                    });
            builderDialog.show();
        }
    }

    //关闭数据库链接
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the shared database connection when this screen is destroyed.
        PsdDb.closeDb();
    }

    //碎裂效果
    private BrokenTouchListener colorfulListener;
    private BrokenLongClickListener colorfulListener_LongClick;

    /**
     * The callback marks the effect as discovered the first time a view finishes falling, and
     * switches the effect on. Tap listeners break views at once, while long-press listeners with a
     * 2000 duration are used on inputs and buttons.
     */
    private void LoadBk() {
        if (mBrokenView == null) {
            mBrokenView = BrokenView.add2Window(this);
            mBrokenView.setCallback(new BrokenCallback() {
                @Override
                public void onFallingEnd(View v) {
                    super.onFallingEnd(v);
                    // The discovery toast and saving happen only once, because findBk stays true
                    // after that.
                    if (ConfigData.findBk) {
                        return;
                    }
                    T.showShort(context, "恭喜你,发现新玩法了!\n只要一直按着控件,就会碎掉!");
                    ConfigData.findBk = true;
                    ConfigData.isBk = true;
                    sp.edit().putBoolean("findBk", ConfigData.findBk)
                            .commit();
                    sp.edit().putBoolean("isBk", ConfigData.isBk)
                            .commit();

                }

                @Override
                public void onCancel(View v) {
                    super.onCancel(v);
                    return;
                }

                @Override
                public void onFalling(View v) {
                    super.onFalling(v);
                    return;
                }
            });
        }
        // When the effect is off, the BrokenView is still attached but no view gets a listener.
        if (ConfigData.isBk == false) {
            return;
        }
        colorfulListener = new BrokenTouchListener.Builder(mBrokenView)
                .setComplexity(16).build();
        colorfulListener_LongClick = new BrokenLongClickListener.Builder(
                mBrokenView).setComplexity(16).setBreakDuration(2000).build();
        // The login button, inputs and reset button use the long-press variant so ordinary taps
        // and typing still work.
        findViewById(R.id.po_image3).setOnTouchListener(
                colorfulListener_LongClick);
        findViewById(R.id.toolbar).setOnTouchListener(
                colorfulListener);
        findViewById(R.id.tips).setOnTouchListener(
                colorfulListener);
        findViewById(R.id.nametxt).setOnTouchListener(
                colorfulListener);
        findViewById(R.id.name).setOnTouchListener(
                colorfulListener_LongClick);
        findViewById(R.id.psdtxt).setOnTouchListener(
                colorfulListener);
        findViewById(R.id.psd).setOnTouchListener(
                colorfulListener_LongClick);
        findViewById(R.id.psd_re).setOnTouchListener(
                colorfulListener_LongClick);
        findViewById(R.id.psd2txt).setOnTouchListener(
                colorfulListener);
        findViewById(R.id.psd2).setOnTouchListener(
                colorfulListener_LongClick);
        findViewById(R.id.infos).setOnTouchListener(
                colorfulListener);
        findViewById(R.id.reset).setOnTouchListener(
                colorfulListener_LongClick);
    }

    //开始备份到SD卡
    private void backup() {
        //保存用户信息
        UserInfo info = new UserInfo();
        // Flags and the stored digest are written into the database first, so the copied file
        // carries them with the password records.
        info.setBond(sp.getBoolean("bond", false));
        info.setFirst(sp.getBoolean("first", false));
        info.setPsd(sp.getString("psd", ConfigData.psdKey));
        DbSave.saveUserInfo(info);
        //定位数据库位置
        PsdDb.closeDb();
        // Besides the main file, SQLite may keep -shm and -wal side files, and these are copied
        // too when present.
        File filedb = getDatabasePath("ConfigDb.db");
        File filedb_shm = getDatabasePath("ConfigDb.db-shm");
        File filedb_wal = getDatabasePath("ConfigDb.db-wal");
        String stamp = format.format(new Date());
        // The record count becomes part of the file name.
        List<PassWord> psds = DbSelect.selectAll();
        // The name is the timestamp, the record count, a label, "_E" when the threshold has been
        // reached, and ".pws". The side files use the same base name with their own suffixes.
        File fileBak = new File(Environment.getExternalStorageDirectory()
                .getPath() + "/密码管家备份/" + stamp + psds.size() + "条记录" + (errorCount >= 3 ? "_E" : "") + ".pws");
        File fileBak_shm = new File(Environment.getExternalStorageDirectory()
                .getPath() + "/密码管家备份/" + stamp + psds.size() + "条记录" + (errorCount >= 3 ? "_E" : "") + ".pws-shm");
        File fileBak_wal = new File(Environment.getExternalStorageDirectory()
                .getPath() + "/密码管家备份/" + stamp + psds.size() + "条记录" + (errorCount >= 3 ? "_E" : "") + ".pws-wal");
        //取出两个扩展文件
        if (filedb_shm.exists()) {
            // The side files are copied before the main file because copying the ".pws" file may
            // reset and exit the app.
            copyfile(filedb_shm, fileBak_shm, true);
        }
        if (filedb_wal.exists()) {
            copyfile(filedb_wal, fileBak_wal, true);
        }
        //取出数据库文件
        copyfile(filedb, fileBak, true);
    }

    //复制文件
    private void copyfile(File fromFile, File toFile, Boolean rewrite) {
        // Each failed check shows a toast and returns without writing anything.
        if (!fromFile.exists()) {
            T.showT4Str(context, "备份失败,数据库文件不存在! ");
            return;
        }
        if (!fromFile.isFile()) {
            T.showT4Str(context, "备份失败,数据库文件读取出错! ");
            return;
        }
        if (!fromFile.canRead()) {
            T.showT4Str(context, "备份失败,数据库文件读取失败! ");
            return;
        }
        // Creates the backup folder on first use.
        if (!toFile.getParentFile().exists()) {
            toFile.getParentFile().mkdirs();
        }
        // With rewrite true, an existing backup of the same name is removed first.
        if (toFile.exists() && rewrite) {
            toFile.delete();
        }

        // 开始复制
        try (FileInputStream fosfrom = new FileInputStream(fromFile);
             FileOutputStream fosto = new FileOutputStream(toFile)) {
            // Copies in 1024-byte chunks. read returns -1 at end of file, which ends the loop.
            byte[] bt = new byte[1024];
            int c;
            while ((c = fosfrom.read(bt)) > 0) {
                fosto.write(bt, 0, c); //将内容写到新文件当中
            }
            fosfrom.close();
            fosto.close();
            // Only the main file name ends with ".pws", so only its copy triggers the reset, and
            // only after three failures.
            if (errorCount >= 3 && toFile.getName().endsWith(".pws")) {
                deleteAllMsg();
            } else {
                T.showT4Str(context, "备份操作成功!");
            }

        } catch (Exception ex) {
            // Any exception during the copy shows this toast, and no reset happens.
            T.showT4Str(context, "备份失败,文件复制出错! ");
        }

    }

    //清除数据并重置
    private void deleteAllMsg() {
        // Setting first back to true makes the next launch show registration again.
        sp.edit().putBoolean("first", true).commit();
        File file = getDatabasePath("ConfigDb.db");
        if (file.exists()) {
            file.delete();
        }
        T.showT4Str(this, "备份完成并且已经重置!\n现在重启程序重新注册.");
        // The app exits right away after wiping the data.
        exitApp();
    }

    //软键盘互动
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each finger-down, the soft keyboard is hidden when the touch falls outside the
        // focused EditText. The event is always passed on, so views still receive it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isShouldHideInput(view, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns false when nothing has focus or the focused view is not an EditText.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The bounds are strict, so a touch exactly on an edge counts as outside. For a field
            // at left 0 with width 300, x = 150 is inside and gives false, while x = 300 gives
            // true.
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }
}
