/*
 * Shows one stored password record from the static passWord field, lets the user switch to an edit
 * mode from the options menu, and writes changes back to the database. onCreate fills the fields
 * with showPsdXq when the launching intent's "data" extra is "show", copies the record's type into
 * tmpType, and locks the fields with changeEditable(false). The edit menu item sets isEdit and
 * unlocks the fields. The plain save button and the ShineButton both go through editOrClose, which
 * either finishes the activity or asks for confirmation before updatePsd. updatePsd validates the
 * input, copies the field text back into passWord, saves through DbSave and returns to read-only
 * mode, while touches outside the focused EditText hide the soft keyboard.
 */
package com.melsalix.passwordsave;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sackcentury.shinebuttonlib.ShineButton;
import com.melsalix.passwordsave.Bean.PassWord;
import com.melsalix.passwordsave.Config.ConfigData;
import com.melsalix.passwordsave.DB.DbSave;
import com.melsalix.passwordsave.Utils.PsdCore;
import com.melsalix.passwordsave.Utils.T;
import com.melsalix.passwordsave.app.BaseActivity;

import net.margaritov.preference.colorpicker.ColorPickerPreference;

/**
 * Relies on BaseActivity for allowScreenShot, the context field used by the toasts, and
 * setStatusBarColor.
 */
public class ShowPsdXqActivity extends BaseActivity {
    @ViewInject(R.id.ShowPsdName)
    private EditText mEditText_ShowPsdName;
    @ViewInject(R.id.ShowPsdType)
    private EditText mEditText_ShowPsdType;
    @ViewInject(R.id.ShowPsd1)
    private EditText mEditText_ShowPsd1;
    @ViewInject(R.id.ShowPsd2)
    private EditText mEditText_ShowPsd2;
    @ViewInject(R.id.ShowPsd3)
    private EditText mEditText_ShowPsd3;
    @ViewInject(R.id.ShowPsdMark)
    private EditText mEditText_ShowPsdMark;
    @ViewInject(R.id.ShowPsdContext)
    private EditText mEditText_ShowPsdContext;
    @ViewInject(R.id.toolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.ShowQA)
    private TextView mTextView_ShowQA;
    @ViewInject(R.id.ShowQA_llt)
    private LinearLayout mLinearLayout_ShowQA_llt;
    @ViewInject(R.id.saveShowPsd)
    private Button mButton_saveShowPsd;
    @ViewInject(R.id.po_saveShowPsd)
    private ShineButton mSButton_saveShowPsd;
    @ViewInject(R.id.mk_1)
    private LinearLayout mLinearLayout_mk_1;

    @ViewInject(R.id.ShowPsdQ1)
    private EditText mEditText_ShowPsdQ1;
    @ViewInject(R.id.ShowPsdQ2)
    private EditText mEditText_ShowPsdQ2;
    @ViewInject(R.id.ShowPsdQ3)
    private EditText mEditText_ShowPsdQ3;
    @ViewInject(R.id.ShowPsdA1)
    private EditText mEditText_ShowPsdA1;
    @ViewInject(R.id.ShowPsdA2)
    private EditText mEditText_ShowPsdA2;
    @ViewInject(R.id.ShowPsdA3)
    private EditText mEditText_ShowPsdA3;

    /**
     * The Mk fields are written only by showPsdXq; changeEditable and updatePsd do not touch them.
     */
    @ViewInject(R.id.ShowPsdMk1)
    private EditText mEditText_ShowPsdMk1;
    @ViewInject(R.id.ShowPsdMk2)
    private EditText mEditText_ShowPsdMk2;
    @ViewInject(R.id.ShowPsdMk3)
    private EditText mEditText_ShowPsdMk3;
    @ViewInject(R.id.ShowPsdMk4)
    private EditText mEditText_ShowPsdMk4;
    @ViewInject(R.id.ShowPsdMk5)
    private EditText mEditText_ShowPsdMk5;
    @ViewInject(R.id.ShowPsdMk6)
    private EditText mEditText_ShowPsdMk6;
    @ViewInject(R.id.ShowPsdMk7)
    private EditText mEditText_ShowPsdMk7;
    @ViewInject(R.id.ShowPsdMk8)
    private EditText mEditText_ShowPsdMk8;

    /**
     * Set by the launching screen before this activity starts and cleared in onDestroy, unless the
     * activity is being recreated for a configuration change. onCreate
     * reads it even when the "data" extra is not "show", so it must be non-null whenever this
     * activity is created.
     */
    public static PassWord passWord = null;
    AlertDialog.Builder builderDialog_changeType;
    /**
     * Created once in onCreate and reused by editOrClose, which sets the title, message and both
     * buttons again on every call, so each call replaces the earlier listeners.
     */
    AlertDialog.Builder builderDialog;
    /**
     * False means read-only; the edit menu item sets it to true and a successful updatePsd sets it
     * back to false.
     */
    private boolean isEdit = false;
    /**
     * Type index waiting to be saved: it starts as passWord's type in onCreate and is changed by
     * the type dialog, but passWord only receives it in updatePsd, so a choice made without saving
     * leaves the record's type unchanged.
     */
    private int tmpType;

    @OnClick({R.id.ShowQA,R.id.ShowPsdType,R.id.saveShowPsd})
    public void onSaveCilck(View view){
        switch (view.getId()){
            case R.id.ShowPsdType://密码类型
                builderDialog_changeType = new AlertDialog.Builder(this);
                builderDialog_changeType.setTitle("密码类型选择");
                // The row index arrives as which and is stored directly as the type code, so the
                // entry at index 0 is the no-type choice and picking the fourth row stores 3.
                final String[] item = {" --<没有类型>--", " 1. 腾讯QQ密码 ", " 2. 网站密码", " 3. 游戏密码 ", " 4. 邮箱密码", " 5. 密码锁密码 ", " 6. 应用软件密码",
                        " 7. 电脑密码", " 8. 平板密码", " 9. 手机密码", " 10. 手机SIM卡PIN码 ", " 11. 手机卡SIMPUK码", " 12. 手机卡服务密码", " 13. 其他类型密码", " 14. 不是密码"};
                builderDialog_changeType.setItems(item, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tmpType = which;
                        mEditText_ShowPsdType.setText(PassWord.getPsdTypeString(which));
                        dialog.dismiss();
                    }
                });
                builderDialog_changeType.show();
                break;
            case R.id.ShowQA:
                // Reveals the question and answer block; no code in this class hides it again.
                mLinearLayout_ShowQA_llt.setVisibility(View.VISIBLE);
                mTextView_ShowQA.setText("密码辅助密保问题");
                break;
            case R.id.saveShowPsd:
                editOrClose();
                break;
            default:break;
        }
    }

    /**
     * In read-only mode the button simply closes the screen; in edit mode it only opens a
     * confirmation dialog, and saving happens in that dialog's callback.
     */
    private void editOrClose() {
        if(isEdit){
            builderDialog.setTitle("确认修改");
            builderDialog.setMessage("确定覆盖之前的密码信息?");
            // Confirming runs updatePsd, while the neutral button only dismisses, leaving isEdit
            // true so the user keeps editing.
            builderDialog.setNegativeButton("确定覆盖", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    updatePsd();
                    dialog.dismiss();
                }
            });
            builderDialog.setNeutralButton("取消操作", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builderDialog.show();
        }else{
            finish();
        }
    }

    private void updatePsd() {
        // If either check fails, a toast is shown and the method returns with nothing written and
        // isEdit still true. Whitespace-only text counts as empty because of trim, yet the values
        // saved below are not trimmed.
        if(mEditText_ShowPsd1.getText().toString().trim().length() <= 0){
            T.showShort(context,"密码基础信息不能为空");
            return;
        }
        if(mEditText_ShowPsdName.getText().toString().trim().length() <= 0){
            T.showShort(context,"密码名不能为空");
            return;
        }
        // Writes into the shared static object in place, so anything else holding this PassWord
        // sees the new values.
        passWord.setPsd1(mEditText_ShowPsd1.getText().toString());
        passWord.setPsd2(mEditText_ShowPsd2.getText().toString());
        passWord.setPsd3(mEditText_ShowPsd3.getText().toString());

        passWord.setPsdA1(mEditText_ShowPsdA1.getText().toString());
        passWord.setPsdA2(mEditText_ShowPsdA2.getText().toString());
        passWord.setPsdA3(mEditText_ShowPsdA3.getText().toString());

        passWord.setPsdContext(mEditText_ShowPsdContext.getText().toString());
        passWord.setPsdMark(mEditText_ShowPsdMark.getText().toString());
        passWord.setPsdName(mEditText_ShowPsdName.getText().toString());

        passWord.setPsdQ1(mEditText_ShowPsdQ1.getText().toString());
        passWord.setPsdQ2(mEditText_ShowPsdQ2.getText().toString());
        passWord.setPsdQ3(mEditText_ShowPsdQ3.getText().toString());

        passWord.setPsdType(tmpType);
        // The database receives the object returned by PsdCore.getAesPsd(passWord), not passWord
        // itself.
        DbSave.updatePsd(PsdCore.getAesPsd(passWord));
        T.showT4Str(this,"保存成功!");
        mEditText_ShowPsdType.setFocusable(false);
        mButton_saveShowPsd.setText("看完了");
        mSButton_saveShowPsd.setText("看完了");
        isEdit = false;
        changeEditable(false);
        // RESULT_OK tells the launching activity that a save happened; it is set only here, so
        // closing without saving leaves the default result.
        setResult(RESULT_OK);
    }

    /**
     * A disabled type field gets no clicks, so the type dialog can only be opened in edit mode.
     * Passing false removes each text field's key listener, so typing has no effect, and passing
     * true gives each field a plain text input type again.
     */
    private void changeEditable(boolean value){
        mEditText_ShowPsdType.setEnabled(value);
        if (value){
            mEditText_ShowPsd1.setInputType(InputType.TYPE_CLASS_TEXT);
            mEditText_ShowPsd2.setInputType(InputType.TYPE_CLASS_TEXT);
            mEditText_ShowPsd3.setInputType(InputType.TYPE_CLASS_TEXT);

            mEditText_ShowPsdA1.setInputType(InputType.TYPE_CLASS_TEXT);
            mEditText_ShowPsdA2.setInputType(InputType.TYPE_CLASS_TEXT);
            mEditText_ShowPsdA3.setInputType(InputType.TYPE_CLASS_TEXT);

            mEditText_ShowPsdContext.setInputType(InputType.TYPE_CLASS_TEXT);
            mEditText_ShowPsdMark.setInputType(InputType.TYPE_CLASS_TEXT);
            mEditText_ShowPsdName.setInputType(InputType.TYPE_CLASS_TEXT);

            mEditText_ShowPsdQ1.setInputType(InputType.TYPE_CLASS_TEXT);
            mEditText_ShowPsdQ2.setInputType(InputType.TYPE_CLASS_TEXT);
            mEditText_ShowPsdQ3.setInputType(InputType.TYPE_CLASS_TEXT);

        }else{
            mEditText_ShowPsd1.setKeyListener(null);
            mEditText_ShowPsd2.setKeyListener(null);
            mEditText_ShowPsd3.setKeyListener(null);

            mEditText_ShowPsdA1.setKeyListener(null);
            mEditText_ShowPsdA2.setKeyListener(null);
            mEditText_ShowPsdA3.setKeyListener(null);

            mEditText_ShowPsdContext.setKeyListener(null);
            mEditText_ShowPsdMark.setKeyListener(null);
            mEditText_ShowPsdName.setKeyListener(null);

            mEditText_ShowPsdQ1.setKeyListener(null);
            mEditText_ShowPsdQ2.setKeyListener(null);
            mEditText_ShowPsdQ3.setKeyListener(null);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from ConfigData before setContentView.
        allowScreenShot = ConfigData.allowScreenShot;
        setContentView(R.layout.activity_show_psd_xq);
        ViewUtils.inject(this);
        setStatusBarColor(ColorPickerPreference.convertToColorInt(ConfigData.titlebar_color));
        mToolbar.setBackgroundColor(ColorPickerPreference.convertToColorInt(ConfigData.titlebar_color));
        mToolbar.setLogo(R.drawable.ic_lock_outline_white_24dp);
        mToolbar.setTitle(R.string.app_name_fSpace);
        mToolbar.setSubtitle("　查看/编辑保存密码");
        setSupportActionBar(mToolbar);

        Intent intent = getIntent();
        // With any other extra the fields stay empty, but passWord is still read just below.
        if("show".equals(intent.getStringExtra("data"))){
                showPsdXq();
        }
        tmpType = passWord.getPsdType();
        changeEditable(false);
        // Must exist before editOrClose can run, because editOrClose never creates it.
        builderDialog = new AlertDialog.Builder(this);//先准备好确认修改用的AlertDialog
        if(mSButton_saveShowPsd != null){
            mSButton_saveShowPsd.init(this);
            mSButton_saveShowPsd.setText("看完了");
            // Any change of the shine button's checked state, in either direction, calls
            // editOrClose, just like the plain save button.
            mSButton_saveShowPsd.setOnCheckStateChangeListener(new ShineButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(View view, boolean b) {
                    editOrClose();
                }
            });
        }
    }

    /**
     * Copies every field of passWord into its view, showing the type as text through
     * PassWord.getPsdTypeString rather than as the raw index.
     */
    private void showPsdXq() {
        mEditText_ShowPsdName.setText(passWord.getPsdName());
        mEditText_ShowPsd1.setText(passWord.getPsd1());
        mEditText_ShowPsd2.setText(passWord.getPsd2());
        mEditText_ShowPsd3.setText(passWord.getPsd3());
        mEditText_ShowPsdType.setText(PassWord.getPsdTypeString(passWord.getPsdType()));
        mEditText_ShowPsdMark.setText(passWord.getPsdMark());
        mEditText_ShowPsdContext.setText(passWord.getPsdContext());

        mEditText_ShowPsdQ1.setText(passWord.getPsdQ1());
        mEditText_ShowPsdA1.setText(passWord.getPsdA1());
        mEditText_ShowPsdQ2.setText(passWord.getPsdQ2());
        mEditText_ShowPsdA2.setText(passWord.getPsdA2());
        mEditText_ShowPsdQ3.setText(passWord.getPsdQ3());
        mEditText_ShowPsdA3.setText(passWord.getPsdA3());

        mEditText_ShowPsdMk1.setText(passWord.getPsdMk1());
        mEditText_ShowPsdMk2.setText(passWord.getPsdMk2());
        mEditText_ShowPsdMk3.setText(passWord.getPsdMk3());
        mEditText_ShowPsdMk4.setText(passWord.getPsdMk4());
        mEditText_ShowPsdMk5.setText(passWord.getPsdMk5());
        mEditText_ShowPsdMk6.setText(passWord.getPsdMk6());
        mEditText_ShowPsdMk7.setText(passWord.getPsdMk7());
        mEditText_ShowPsdMk8.setText(passWord.getPsdMk8());
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isChangingConfigurations()) passWord = null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The xq menu supplies the edit item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.xq, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.edit){//编辑
            // Pressing edit again while already editing does nothing.
            if(!isEdit){
                changeEditable(true);
                mButton_saveShowPsd.setText("保存修改");
                mSButton_saveShowPsd.setText("保存修改");
                isEdit = true;
                T.showT4Str(this,"开启编辑模式!");
            }
        }
        // Returns whatever the superclass returns, even after handling the edit item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Acts only on ACTION_DOWN and hides the keyboard before passing the event on, and super
        // still receives every event so the touched view behaves normally.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹球或者实体按键会移动焦点）
            View v = getCurrentFocus();
            if (isShouldHideInput(v, event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // v is never null here, because isShouldHideInput returns true only for a
                    // non-null EditText.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }
    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = { 0, 0 };
            // Gives the view's top-left corner in window coordinates, which are compared with the
            // touch position below.
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // Example: an EditText at (40, 200) sized 300 by 60 spans x 40 to 340 and y 200 to
            // 260, so a touch at (100, 230) returns false and one at (100, 300) returns true. The
            // comparisons are strict, so a touch exactly on an edge counts as outside.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditView上，和用户用轨迹球选择其他的焦点
        return false;
    }
}
