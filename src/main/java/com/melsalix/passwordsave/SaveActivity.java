/*
 * Collects one password entry from a form into a PassWord bean and stores it through DbSave.
 * onCreate styles the toolbar, builds the type dialog, then compares the stored psd with
 * ConfigData.psdKey and disables saving on a mismatch before wiring the ShineButton. Both save
 * triggers run getInputData and then savePsd in that order: the first copies the fields into
 * passWord, and the second checks the required fields, passes the bean to PsdCore.getAesPsd, saves
 * it, closes the database and finishes with RESULT_OK. dispatchTouchEvent hides the keyboard when
 * a touch lands outside the focused EditText.
 */
package com.melsalix.passwordsave;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sackcentury.shinebuttonlib.ShineButton;
import com.melsalix.passwordsave.Bean.PassWord;
import com.melsalix.passwordsave.Config.ConfigData;
import com.melsalix.passwordsave.DB.DbSave;
import com.melsalix.passwordsave.DB.PsdDb;
import com.melsalix.passwordsave.Utils.PsdCore;
import com.melsalix.passwordsave.Utils.T;
import com.melsalix.passwordsave.app.BaseActivity;

import net.margaritov.preference.colorpicker.ColorPickerPreference;

/**
 * 保存Activity
 */
public class SaveActivity extends BaseActivity {
    /**
     * 要保存的密码数据
     */
    private PassWord passWord = new PassWord();
    /**
     * 顶部工具栏
     */
    @ViewInject(R.id.toolbar)
    private Toolbar mToolbar;
    /**
     * 保存按钮
     */
    @ViewInject(R.id.savePsd)
    private Button mButton_savePsd;
    /**
     * 保存按钮
     */
    @ViewInject(R.id.po_savePsd)
    private ShineButton mSButton_savePsd;
    /**
     * 第一个密码
     */
    @ViewInject(R.id.psd1)
    private EditText mEditText_psd1;
    /**
     * 密码类型
     */
    @ViewInject(R.id.psdType)
    private EditText mEditText_psdType;
    /**
     * 显示密码保问答问题按钮
     */
    @ViewInject(R.id.showPsdMb)
    private TextView mTextView_showPsdMb;
    /**
     * 显示的布局框
     */
    @ViewInject(R.id.psdMb)
    private LinearLayout mLinearLayout_psdMb;
    /**
     * 用户名
     */
    @ViewInject(R.id.psdName)
    private EditText mEditText_psdName;
    /**
     * 第二个密码
     */
    @ViewInject(R.id.psd2)
    private EditText mEditText_psd2;
    /**
     * 第三个密码
     */
    @ViewInject(R.id.psd3)
    private EditText mEditText_psd3;
    /**
     * 密码标记
     */
    @ViewInject(R.id.psdMark)
    private EditText mEditText_psdMark;
    /**
     * 保密的密码
     */
    @ViewInject(R.id.psdContext)
    private EditText mEditText_psdContext;
    /**
     * 要显示那些密保问题
     */
    @ViewInject(R.id.mk_1)
    private LinearLayout mLinearLayout_mk_1;
    /**
     * 密保问题1 的问题
     */
    @ViewInject(R.id.psdQ1)
    private EditText mEditText_psdQ1;
    /**
     * 密保问题1 的回答
     */
    @ViewInject(R.id.psdA1)
    private EditText mEditText_psdA1;
    /**
     * 密保问题2 的问题
     */
    @ViewInject(R.id.psdQ2)
    private EditText mEditText_psdQ2;
    /**
     * 密保问题2 的回答
     */
    @ViewInject(R.id.psdA2)
    private EditText mEditText_psdA2;
    /**
     * 密保问题3 的问题
     */
    @ViewInject(R.id.psdQ3)
    private EditText mEditText_psdQ3;
    /**
     * 密保问题3 的回答
     */
    @ViewInject(R.id.psdA3)
    private EditText mEditText_psdA3;
    /**
     * 密保的密码:8个
     */
    @ViewInject(R.id.psdMk1)
    private EditText mEditText_psdMk1;
    /**
     * psdMk1 through psdMk8 are copied, in that order, into the matching bean fields by
     * getInputData.
     */
    @ViewInject(R.id.psdMk2)
    private EditText mEditText_psdMk2;
    @ViewInject(R.id.psdMk3)
    private EditText mEditText_psdMk3;
    @ViewInject(R.id.psdMk4)
    private EditText mEditText_psdMk4;
    @ViewInject(R.id.psdMk5)
    private EditText mEditText_psdMk5;
    @ViewInject(R.id.psdMk6)
    private EditText mEditText_psdMk6;
    @ViewInject(R.id.psdMk7)
    private EditText mEditText_psdMk7;
    @ViewInject(R.id.psdMk8)
    private EditText mEditText_psdMk8;
    /**
     * 选择按钮按钮
     */
    @OnClick({R.id.psdType, R.id.savePsd, R.id.showPsdMb})
    public void onSaveCilck(View view) {
        // Dispatches by view id; only the three ids listed in @OnClick arrive here.
        switch (view.getId()) {
            case R.id.savePsd:
                // Order matters: savePsd only re-checks two fields on the form, so the bean must
                // already be filled when it runs.
                getInputData();//1,获取输入框数据
                savePsd();//2,密保最终保存操作
                break;
            case R.id.psdType://点击选择类型
                // builderDialog is created once in onCreate; setting title and items again on each
                // tap replaces the earlier ones.
                builderDialog.setTitle("密码类型选择");
                builderDialog.setItems(new String[]{" --<没有类型>--", " 1. 腾讯QQ密码 ",
                        " 2. 网站密码", " 3. 游戏密码 ", " 4. 邮箱密码",
                        " 5. 密码锁密码 ", " 6. 应用软件密码",
                        " 7. 电脑密码", " 8. 平板密码", " 9. 手机密码",
                        " 10. 手机SIM卡PIN码 ", " 11. 手机卡SIMPUK码",
                        " 12. 手机卡服务密码", " 13. 其他类型密码",
                        " 14. 不是密码"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //=====================添加密码
                        passWord.setPsdType(which);//编号
                        // The picked row index, 0 for no type up to 14, is stored above as the
                        // number and turned back into text for the field here.
                        mEditText_psdType.setText(PassWord.getPsdTypeString(which));//文字
                        dialog.dismiss();
                    }
                });
                builderDialog.show();
                break;
            case R.id.showPsdMb://显示输入密码密保问题
                // Only reveals the section and relabels the link; nothing on this screen hides it
                // again.
                mLinearLayout_psdMb.setVisibility(View.VISIBLE);
                mTextView_showPsdMb.setText("密码辅助密保问题");
                break;
        }
    }
    /**
     * 分割密码保存
     */
    private void savePsd() {
        //===========================================最终进行密码加密,然后保存操作===========================================================
        if (("").equals(mEditText_psdName.getText().toString().trim()) ||
                ("").equals(mEditText_psd1.getText().toString().trim())) {
            // Blank means empty after trim, so a name of only spaces is rejected; nothing is saved
            // and the screen stays open.
            T.show(context, "密码基础信息不能为空", Toast.LENGTH_SHORT);
        } else {
            // The bean, already filled by getInputData, goes to PsdCore.getAesPsd first; the
            // boolean from DbSave.savePsd then picks the branch.
            PsdCore.getAesPsd(passWord);
            if (DbSave.savePsd(passWord)) {
                T.showShort(context, "保存成功!");
                // On success the database link is closed and RESULT_OK is set before finishing, so
                // the caller can react to the new entry.
                PsdDb.closeDb();//关闭DB链接
                setResult(RESULT_OK);
                finish();
            } else {
                // On failure the form keeps its contents, so the user can retry.
                T.showShort(context, "保存失败!");
            }
        }
    }
    /**
     * 获取用户输入的数据设置到bean
     */
    private void getInputData() {
        // Same blank test as savePsd; when it fails, the bean stays as it was and savePsd then
        // shows the empty-fields message. The test trims, but the values stored below keep their
        // spaces.
        if (("").equals(mEditText_psdName.getText().toString().trim()) ||
                ("").equals(mEditText_psd1.getText().toString().trim())) {

        } else {
            passWord.setPsdName(mEditText_psdName.getText().toString());//设置用户名
            passWord.setPsd1(mEditText_psd1.getText().toString());//设置第一个密码
            passWord.setPsd2(mEditText_psd2.getText().toString());//设置第二个密码
            passWord.setPsd3(mEditText_psd3.getText().toString());//设置第三个密码
            passWord.setPsdMark(mEditText_psdMark.getText().toString());//设置密码标记
            passWord.setPsdContext(mEditText_psdContext.getText().toString());//设置需要保密的密码

            // The question and answer pairs are copied even if their section was never revealed,
            // taking whatever text the hidden fields hold.
            passWord.setPsdQ1(mEditText_psdQ1.getText().toString());//设置密保问题1
            passWord.setPsdA1(mEditText_psdA1.getText().toString());//设置密保回答1
            passWord.setPsdQ2(mEditText_psdQ2.getText().toString());//设置密保问题2
            passWord.setPsdA2(mEditText_psdA2.getText().toString());//设置密保回答2
            passWord.setPsdQ3(mEditText_psdQ3.getText().toString());
            passWord.setPsdA3(mEditText_psdA3.getText().toString());
            //============================================密保密码
            passWord.setPsdMk1(mEditText_psdMk1.getText().toString());
            passWord.setPsdMk2(mEditText_psdMk2.getText().toString());
            passWord.setPsdMk3(mEditText_psdMk3.getText().toString());
            passWord.setPsdMk4(mEditText_psdMk4.getText().toString());
            passWord.setPsdMk5(mEditText_psdMk5.getText().toString());
            passWord.setPsdMk6(mEditText_psdMk6.getText().toString());
            passWord.setPsdMk7(mEditText_psdMk7.getText().toString());
            passWord.setPsdMk8(mEditText_psdMk8.getText().toString());
        }
    }


    /**
     * Created in onCreate and used only by the type picker in onSaveCilck.
     */
    AlertDialog.Builder builderDialog;

    /**
     * Activity初始化方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken from ConfigData each time the screen is created, so a change to that setting
        // applies on the next open.
        allowScreenShot = ConfigData.allowScreenShot;
        setContentView(R.layout.activity_save);
        // Must follow setContentView so the @ViewInject fields resolve against this layout.
        ViewUtils.inject(this);
        //=============================================状态栏颜色,工具栏===========================
        setStatusBarColor(ColorPickerPreference.convertToColorInt(ConfigData.titlebar_color));
        mToolbar.setBackgroundColor(ColorPickerPreference.convertToColorInt(ConfigData.titlebar_color));
        mToolbar.setLogo(R.drawable.ic_lock_outline_white_24dp);
        mToolbar.setTitle(R.string.app_name_fSpace);
        mToolbar.setSubtitle("　安全保存密码");
        setSupportActionBar(mToolbar);


        String data = getIntent().getStringExtra("data");
        if ("add".equals(data)) {

        }
        //=========================类型选择对话框===========================================
        builderDialog = new AlertDialog.Builder(SaveActivity.this);
        //=============================================密码校验===========================
        //对比保存的psd和当前的psdKey
        String savedPsd = sp.getString("psd", "");
        // savedPsd defaults to "" when none is stored, so it passes then only if psdKey is also
        // "", and a null psdKey never matches. On a mismatch only mButton_savePsd is disabled, but
        // the early return also leaves the ShineButton without its listener, so neither can save.
        if (!savedPsd.equals(ConfigData.psdKey)) {
            T.show(context, "密码校验失败,可能是你恢复备份的密码不一致\n你可以锁定了重新登录软件再保存密码.", Toast.LENGTH_SHORT);
            mButton_savePsd.setEnabled(false);
            return;
        }
        //=============================================设置当前提交按钮的动画Listener===========================
        if (mSButton_savePsd != null) {
            // Null-checked because the layout in use may not contain the shine button.
            mSButton_savePsd.init(SaveActivity.this);
            mSButton_savePsd.setText("加密保存密码");
            // Fires on every toggle, checked or unchecked, so each tap attempts a save.
            mSButton_savePsd.setOnCheckStateChangeListener(new ShineButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(View view, boolean isChecked) {
                    getInputData();//1,获取输入框数据
                    savePsd();//2,密保最终保存操作
                }
            });
        }

    }
    /**
     * onTouch的触摸事件
     *
     * @param ev 事件
     * @return 父类的分发结果
     */
    //=========触摸别的地方自动隐藏输入框=========================================
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the press-down of a gesture is inspected; moves and releases pass straight through.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View v = getCurrentFocus();
            // v may be null when nothing has focus; isShouldHideInput then returns false, so v is
            // not dereferenced.
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        // The event is always forwarded, so the tapped view still receives it after the keyboard
        // hides.
        return super.dispatchTouchEvent(ev);
    }
    /**
     * 判断是否隐藏软键盘的方法
     *
     * @param v     当前得到焦点的View
     * @param event 触摸事件
     * @return 触摸点在EditText之外时为true
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Focus on anything other than an EditText falls through to false at the bottom.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            // l receives the view's top-left corner in window coordinates for comparison with the
            // event.
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // Strict bounds: a field at left 40, top 200, 600 wide and 100 high counts as inside
            // only for x between 40 and 640 and y between 200 and 300. A tap at (700, 250) returns
            // true and hides the keyboard, and a tap exactly on the border also counts as outside.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上，和用户用轨迹球选择其他的焦点
        return false;
    }
}
