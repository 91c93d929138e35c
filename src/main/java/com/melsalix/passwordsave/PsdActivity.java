/*
 * Lets the user replace the login name and password and re-encrypt every saved PassWord row under
 * the new key. A click on the change button or a toggle of the shine button runs changePsd, which
 * snapshots the five fields through getInput, validates them and checks the old pair against the
 * MD5 digest kept in sp. After the user confirms in a dialog, changeData rewrites the table and
 * updateConfigs stores the new digest and ConfigData.psd, then finishes with RESULT_OK. onCreate
 * closes the screen at once unless the intent extra "data" is "change", and LoadBk wires the
 * breakable-view effects when ConfigData.isBk is set.
 */
package com.melsalix.passwordsave;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sackcentury.shinebuttonlib.ShineButton;
import com.melsalix.passwordsave.Bean.PassWord;
import com.melsalix.passwordsave.Config.ConfigData;
import com.melsalix.passwordsave.DB.DbSave;
import com.melsalix.passwordsave.DB.DbSelect;
import com.melsalix.passwordsave.DB.PsdDb;
import com.melsalix.passwordsave.Utils.AESUtils_KK;
import com.melsalix.passwordsave.Utils.DeviceID;
import com.melsalix.passwordsave.Utils.PsdCore;
import com.melsalix.passwordsave.Utils.T;
import com.melsalix.passwordsave.app.BaseActivity;
import com.zys.brokenview.BrokenCallback;
import com.zys.brokenview.BrokenLongClickListener;
import com.zys.brokenview.BrokenTouchListener;
import com.zys.brokenview.BrokenView;

import java.util.ArrayList;
import java.util.List;

import net.margaritov.preference.colorpicker.ColorPickerPreference;

import org.json.JSONException;
import org.json.JSONObject;

public class PsdActivity extends BaseActivity {
    /**
     * Created once in onCreate; changePsd resets its title, message and buttons on every call
     * before showing it.
     */
    AlertDialog.Builder builderDialog;
    @ViewInject(R.id.toolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.change)
    private Button mButton_change;
    @ViewInject(R.id.po_change)
    private ShineButton mSButton_change;
    @ViewInject(R.id.loginLlt)
    private LinearLayout mLinearLayout_loginLlt;
    @ViewInject(R.id.mainLlt)
    private LinearLayout mLinearLayout_mainLlt;
    @ViewInject(R.id.mainScv)
    private ScrollView mScrollView_mainScv;
    @ViewInject(R.id.name_old)
    private EditText mEditText_name_old;
    @ViewInject(R.id.name_new)
    private EditText mEditText_name_new;
    @ViewInject(R.id.psd_old)
    private EditText mEditText_psd_old;
    @ViewInject(R.id.psd_new)
    private EditText mEditText_psd_new;
    @ViewInject(R.id.psd_re_llt)
    private LinearLayout mLinearLayout_psd_re_llt;
    @ViewInject(R.id.psd2_new)
    private EditText mEditText_psd2_new;
    /**
     * Holds the rows read by changeData from DbSelect.selectAll, which are re-saved under the new
     * key.
     */
    List<PassWord> list = new ArrayList<>();
    /**
     * These five strings are the snapshot taken by getInput; every later check and the stored
     * digest use them, not the live fields.
     */
    private String nameOld;
    private String psdOld;
    private String nameNew;
    private String psdNew;
    private String psdNew2;
    /**
     * The three breakable-view objects are built lazily in LoadBk and reused on later calls.
     */
    private BrokenTouchListener colorfulListener;
    private BrokenLongClickListener colorfulListener_LongClick;
    private BrokenView mBrokenView;

    /**
     * Runs only after the old credentials matched and the user confirmed in the dialog.
     */
    private void changeData() {
        list = DbSelect.selectAll();
        // With no saved rows there is nothing to re-encrypt, so the table is left alone and only
        // the credentials are updated.
        if (list.size() == 0) {
            updateConfigs();
            return;
        }
        // If the drop fails, the method stops before updateConfigs, so the stored digest and
        // ConfigData.psd keep the old credentials.
        try {
            PsdDb.psdDbUtils.dropTable(PassWord.class);
        } catch (DbException e) {
            e.printStackTrace();
            T.showT4Str(context, "清除旧数据失败!\n没有修改密码");
            return;
        }
        // The new key is the plain concatenation; for example, name "alice1" and password
        // "12345678" give "alice112345678", with the device ID appended when ConfigData.bond is
        // true.
        String newPsd = "";
        newPsd += nameNew;
        newPsd += psdNew;
        if (ConfigData.bond) newPsd += DeviceID.getID(this);
        // Each row read before the drop is passed with the new key to PsdCore.getAesPsdForThePsd,
        // and the result is saved through DbSave.
        for (int i = 0; i < list.size(); i++) {
            DbSave.savePsd(PsdCore.getAesPsdForThePsd(list.get(i), newPsd));
        }
        updateConfigs();
    }

    /**
     * Builds the JSON with "name" first and "psd" second, the same shape changePsd hashes when it
     * checks the old pair, so the next check can match this digest.
     */
    private void updateConfigs() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", nameNew);
            jsonObject.put("psd", psdNew);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // commit writes synchronously, so the new digest is stored before finish runs.
        sp.edit().putString("psd", AESUtils_KK.getMD5Hex(jsonObject.toString())).commit();
        // Resets ConfigData.psd to the new name plus password (plus ConfigData.deviceID when bond
        // is set), so the running app uses the new key without logging in again.
        ConfigData.psd = "";
        ConfigData.psd += nameNew;
        ConfigData.psd += psdNew;
        if (ConfigData.bond) ConfigData.psd += ConfigData.deviceID;
        // The caller receives the completion message in the "data" extra together with RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("data", "修改密码操作完成!");
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Checks run in a fixed order, with emptiness first, then length, then the two new passwords
     * agreeing, then the old pair; the first failure shows a toast and returns.
     */
    private void changePsd() {
        getInput();
        if ("".equals(nameOld)) {
            T.showT4Str(context, "旧用户名不能空着!");
            return;
        }
        if ("".equals(nameNew)) {
            T.showT4Str(context, "新用户名不能空着!");
            return;
        }
        if ("".equals(psdOld)) {
            T.showT4Str(context, "旧密码不能空着!");
            return;
        }
        if ("".equals(psdNew)) {
            T.showT4Str(context, "新密码不能空着!");
            return;
        }
        if ("".equals(psdNew2)) {
            T.showT4Str(context, "请再确认一次新密码!");
            return;
        }
        // A name of "abcd" (4 chars) is rejected, while "abcde" passes; the password needs at
        // least 8 chars.
        if (nameNew.length() < 5) {
            T.showT4Str(context, "新用户名长度不符合要求!至少需要5位哦!");
            return;
        }
        if (psdNew.length() < 8) {
            T.showT4Str(context, "新密码长度不符合要求!至少需要8位哦!");
            return;
        }
        if (!psdNew.equals(psdNew2)) {
            T.showT4Str(context, "新密码两次输入不相同哦!\n请确认并牢记新密码!");
            return;
        }
        // The digest only matches if this JSON string is identical to the one updateConfigs
        // hashed, so key names and insertion order must stay the same in both methods.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", nameOld);
            jsonObject.put("psd", psdOld);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reloads the stored digest into ConfigData.psdKey just before comparing.
        ConfigData.psdKey = sp.getString("psd", "");
        if (!AESUtils_KK.getMD5Hex(jsonObject.toString()).equals(ConfigData.psdKey)) {
            T.showT4Str(context, "旧用户名或者旧密码不正确!\n请核对后修改!");
            return;
        }
        // The message shows the new password in plain text so the user can confirm it.
        builderDialog.setTitle("密码修改确认");
        builderDialog.setMessage("密码修改以后,之前的密码将失效!\n" +
                "\n" +
                "之前数据备份密码不会修改,恢复之前备份可能会使本次修改的密码还原;\n" +
                "\n" +
                "如果需要把之前的备份用新密码保存,\n请导出数据为Sqlite,\n修改密码之后再导入,\n然后再删除之前的备份再重新备份." +
                "\n" +
                "\n确定修改密码为: " + psdNew + " 吗?");

        // The negative button is the confirming action and runs changeData; the neutral button
        // only dismisses.
        builderDialog.setNegativeButton("决定修改!", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                changeData();
                dialog.dismiss();
            }
        });
        builderDialog.setNeutralButton("容我三思", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builderDialog.show();
    }

    /**
     * Reads the fields once so validation and the later save see the same values.
     */
    private void getInput() {
        nameOld = mEditText_name_old.getText().toString();
        nameNew = mEditText_name_new.getText().toString();
        psdOld = mEditText_psd_old.getText().toString();
        psdNew = mEditText_psd_new.getText().toString();
        psdNew2 = mEditText_psd2_new.getText().toString();
    }

    @OnClick(R.id.change)
    public void changeClick(View view) {
        if (view.getId() == R.id.change) {
            changePsd();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * window bounds. For example, with left=100 and width=200 (right=300), x=150 is inside and
     * gives false, while x=300 counts as outside because the comparisons are strict.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing unless ConfigData.isBk is set; objects created on an earlier call are reused.
     */
    private void LoadBk() {

        if (!ConfigData.isBk) return;
        if (mBrokenView == null) {
            mBrokenView = BrokenView.add2Window(this);
            mBrokenView.setCallback(new BrokenCallback() {
                @Override
                public void onFallingEnd(View view) {
                    super.onFallingEnd(view);
                    // The tip shows only on the first fall; after that findBk is true and
                    // persisted, so later falls return at once.
                    if (ConfigData.findBk) return;
                    T.showShort(context, "恭喜你,发现新玩法了!\n只要一直按着控件,就会碎掉!");
                    ConfigData.findBk = true;
                    ConfigData.isBk = true;
                    sp.edit().putBoolean("findBk",ConfigData.findBk).commit();
                    sp.edit().putBoolean("isBk",ConfigData.isBk).commit();
                }

                @Override
                public void onCancel(View view) {
                    super.onCancel(view);
                }

                @Override
                public void onFalling(View view) {
                    super.onFalling(view);
                }
            });
        }
        if (colorfulListener == null) {
            // Both listeners use complexity 16; the long-click one breaks the view after a 2000 ms
            // press.
            colorfulListener = new BrokenTouchListener.Builder(mBrokenView)
                    .setComplexity(16)
                    .build();
        }
        if (colorfulListener_LongClick == null) {
            colorfulListener_LongClick = new BrokenLongClickListener.Builder(mBrokenView)
                    .setComplexity(16)
                    .setBreakDuration(2000)
                    .build();
        }
        // Labels and the toolbar break on touch, while the input fields and the change button use
        // the long-press listener so taps still reach them.
        findViewById(R.id.toolbar).setOnTouchListener(colorfulListener);
        findViewById(R.id.psd_tip).setOnTouchListener(colorfulListener);
        findViewById(R.id.psd_tip_name_old).setOnTouchListener(colorfulListener);
        findViewById(R.id.psd_tip_name_new).setOnTouchListener(colorfulListener);
        findViewById(R.id.psd_tip_psd_old).setOnTouchListener(colorfulListener);
        findViewById(R.id.psd_tip_pas_new).setOnTouchListener(colorfulListener);
        findViewById(R.id.psd_tip_new2).setOnTouchListener(colorfulListener);
        findViewById(R.id.psd_tip_wm).setOnTouchListener(colorfulListener);
        findViewById(R.id.name_old).setOnTouchListener(colorfulListener_LongClick);
        findViewById(R.id.name_new).setOnTouchListener(colorfulListener_LongClick);
        findViewById(R.id.psd_old).setOnTouchListener(colorfulListener_LongClick);
        findViewById(R.id.psd_new).setOnTouchListener(colorfulListener_LongClick);
        findViewById(R.id.psd_re_llt).setOnTouchListener(colorfulListener);
        findViewById(R.id.psd2_new).setOnTouchListener(colorfulListener_LongClick);
        findViewById(R.id.change).setOnTouchListener(colorfulListener_LongClick);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        allowScreenShot = ConfigData.allowScreenShot;
        setContentView(R.layout.activity_psd);

        // Callers must pass "change" in the "data" extra; any other value shows a toast and closes
        // the activity before any field is injected.
        if ("change".equals(getIntent().getStringExtra("data"))) {
            ViewUtils.inject(this);
        } else {
            T.showT4Str(this, "欢迎步入星光大道,你跳过验证进来了也没法改!");
            finish();
            return;
        }

        // The status bar and toolbar share the configured title bar colour.
        setStatusBarColor(ColorPickerPreference.convertToColorInt(ConfigData.titlebar_color));
        mToolbar.setBackgroundColor(ColorPickerPreference.convertToColorInt(ConfigData.titlebar_color));
        mToolbar.setLogo(R.drawable.ic_lock_outline_white_24dp);
        mToolbar.setTitle("\u3000更改验证");
        mToolbar.setSubtitle("\u3000验证信息更改");
        setSupportActionBar(mToolbar);
        builderDialog = new AlertDialog.Builder(this);
        if (mSButton_change != null) {
            mSButton_change.init(this);
            mSButton_change.setText("更改验证信息");
        }
        // Any state change, whether checked or unchecked, runs the full changePsd flow.
        mSButton_change.setOnCheckStateChangeListener(new ShineButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View view, boolean checked) {
                changePsd();
            }
        });
        // Runs last so the breakable listeners attach to views that are already inflated.
        LoadBk();
    }
}
