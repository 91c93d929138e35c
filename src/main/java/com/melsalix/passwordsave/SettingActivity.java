/*
 * Settings screen that shows saved preferences from the inherited sp store and writes every change
 * back to sp and to the static ConfigData fields, so other screens see it at once. Toggle, radio
 * and colour changes commit their own edits right away. The default login name and the auto-lock
 * time are held in the shared editor and written by the OK button or onDestroy. onCreate must
 * inject views first, wire each control, then call LoadBk, which adds an optional shattering touch
 * effect while ConfigData.isBk is set.
 */
package com.melsalix.passwordsave;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melsalix.passwordsave.Config.ConfigData;
import com.melsalix.passwordsave.Utils.T;
import com.melsalix.passwordsave.app.ActivityCollector;
import com.melsalix.passwordsave.app.BaseActivity;
import com.zys.brokenview.BrokenCallback;
import com.zys.brokenview.BrokenLongClickListener;
import com.zys.brokenview.BrokenTouchListener;
import com.zys.brokenview.BrokenView;

import net.margaritov.preference.colorpicker.ColorPickerDialog;
import net.margaritov.preference.colorpicker.ColorPickerPreference;

public class SettingActivity extends BaseActivity {

    @ViewInject(R.id.bgLock)
    private CheckBox mCheckBox_bgLock;
    @ViewInject(R.id.defaultInName)
    private EditText mEditText_defaultInName;
    @ViewInject(R.id.screenShot)
    private CheckBox mScreenShot;
    @ViewInject(R.id.setting_toolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.bgLock)
    private CheckBox mBgLock;
    @ViewInject(R.id.bgLock_time)
    private EditText mBgLock_time;
    /**
     * Created once in onCreate and shared by okClick and timeForClosewatcher; their puts stay
     * pending until okClick or onDestroy calls commit.
     */
    SharedPreferences.Editor editor;
    @ViewInject(R.id.ok_set)
    private Button okButton;
    /**
     * One handler serves both buttons, picked by view id. Committing here also writes any pending
     * timeForClose value held in the same editor.
     */
    @OnClick({R.id.ok_set, R.id.colorDialog})
    public void okClick(View view) {
        switch (view.getId()) {
            case R.id.ok_set:
                editor.putString("defaultInName", mEditText_defaultInName.getText().toString())
                        .commit();
                showSettingOk();
                break;
            case R.id.colorDialog:
                // mDialog is built in onCreate from the colour saved at that time, and later picks
                // update it through its listener.
                mDialog.show();
                break;
        }
    }

    ColorPickerDialog mDialog;
    @ViewInject(R.id.colorDialog)
    private Button colorPicker;
    private BrokenView mBrokenView;
    private BrokenTouchListener colorfulListener;
    private BrokenLongClickListener colorfulListener_LongClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Every @ViewInject field stays null until this call, so no view may be touched before it.
        ViewUtils.inject(this);
        // titlebar_color is kept as a string, so each use converts it back to a colour int.
        setStatusBarColor(ColorPickerPreference.convertToColorInt(ConfigData.titlebar_color));
        mToolbar.setBackgroundColor(ColorPickerPreference.convertToColorInt(ConfigData.titlebar_color));
        mToolbar.setLogo(R.drawable.ic_lock_outline_white_24dp);
        mToolbar.setTitle(R.string.app_name_fSpace);
        mToolbar.setSubtitle("　恢复数据");
        setSupportActionBar(mToolbar);

        // findBk only becomes true in onFallingEnd, after the user first shatters a view, so the
        // effect's toggle row is revealed here only after that.
        if(ConfigData.findBk) showBkSetting();

        //设置破碎效果的开启和关闭
        enableBk.setChecked(ConfigData.isBk);
        // Toggling changes isBk, but LoadBk runs only from onCreate, so touch listeners are added
        // or left in place until the screen is created again.
        enableBk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sp.edit().putBoolean("isBk", isChecked).commit();
                ConfigData.isBk = isChecked;
                showSettingOk();
            }
        });

        // Taken after the enableBk wiring; any code that puts to editor must run after this line.
        editor = sp.edit();

        mEditText_defaultInName.setText(sp.getString("defaultInName", ""));

        //截屏
        mScreenShot.setChecked(!ConfigData.allowScreenShot);
        // The box is inverted: checked means screenshots are blocked, so checking stores
        // allowScreenShot=false in both sp and ConfigData.
        mScreenShot.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sp.edit().putBoolean("allowScreenShot", !isChecked).commit();
                ConfigData.allowScreenShot = !isChecked;
                showSettingOk();
            }
        });

        //自动上锁
        mBgLock.setChecked(ConfigData.locked);
        // Besides the stored flag, ActivityCollector.allowAutoClose is switched, so auto-closing
        // follows the box without a restart.
        mBgLock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sp.edit().putBoolean("locked", isChecked).commit();
                ConfigData.locked = isChecked;

                ActivityCollector.allowAutoClose = isChecked;
                showSettingOk();
            }
        });
        // The watcher is attached after setText so filling the field with the current value does
        // not trigger a write.
        mBgLock_time.setText(ActivityCollector.timeForClose+"");
        mBgLock_time.addTextChangedListener(timeForClosewatcher);


        //默认登入用户名
        mEditText_defaultInName.setText(sp.getString("defaultInName", ""));


        //标题栏颜色选择器
        colorPicker.setBackgroundColor(ColorPickerPreference.convertToColorInt(ConfigData.titlebar_color));
        // The dialog opens on the current colour, with the alpha slider shown and hex typing
        // turned off.
        mDialog = new ColorPickerDialog(this, ColorPickerPreference.convertToColorInt(ConfigData.titlebar_color));
        mDialog.setAlphaSliderVisible(true);
        mDialog.setHexValueEnabled(false);
        mDialog.setOnColorChangedListener(new ColorPickerDialog.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                // The picked int is kept as an ARGB string in ConfigData and prefs; the button,
                // toolbar and status bar are then recoloured from that string.
                ConfigData.titlebar_color = ColorPickerPreference.convertToARGB(color);
                colorPicker.setBackgroundColor(ColorPickerPreference.convertToColorInt(ConfigData.titlebar_color));
                mToolbar.setBackgroundColor(ColorPickerPreference.convertToColorInt(ConfigData.titlebar_color));
                setStatusBarColor(ColorPickerPreference.convertToColorInt(ConfigData.titlebar_color));

                sp.edit().putString("titlebar_color", ColorPickerPreference.convertToARGB(color)).commit();
                showSettingOk();
            }
        });
        // A long press restores titlebar_color_def and saves it; unlike a pick, it shows no toast
        // and sets no result. Returning true consumes the long press.
        colorPicker.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ConfigData.titlebar_color = ConfigData.titlebar_color_def;
                colorPicker.setBackgroundColor(ColorPickerPreference.convertToColorInt(ConfigData.titlebar_color));
                setStatusBarColor(ColorPickerPreference.convertToColorInt(ConfigData.titlebar_color));
                mToolbar.setBackgroundColor(ColorPickerPreference.convertToColorInt(ConfigData.titlebar_color));

                sp.edit().putString("titlebar_color", ConfigData.titlebar_color).commit();
                return true;
            }
        });

        //刷新方式----刷新模式
        switch (ConfigData.ref_type) {
            // ref_type values 0 to 4 map to radio0 to radio4; any other value leaves every button
            // unchecked.
            case 0:
                refType.check(R.id.radio0);
                break;
            case 1:
                refType.check(R.id.radio1);
                break;
            case 2:
                refType.check(R.id.radio2);
                break;
            case 3:
                refType.check(R.id.radio3);
                break;
            case 4:
                refType.check(R.id.radio4);
                break;
            default:
                break;
        }
        // Added after the initial check so setting the saved choice does not re-save it or show a
        // toast. An unknown id keeps ref_type but still saves and toasts.
        refType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                switch (checkId) {
                    case R.id.radio0:
                        ConfigData.ref_type = 0;
                        break;
                    case R.id.radio1:
                        ConfigData.ref_type = 1;
                        break;
                    case R.id.radio2:
                        ConfigData.ref_type = 2;
                        break;
                    case R.id.radio3:
                        ConfigData.ref_type = 3;
                        break;
                    case R.id.radio4:
                        ConfigData.ref_type = 4;
                        break;
                    default:
                        break;
                }
                sp.edit().putInt("ref_type", ConfigData.ref_type).commit();
                showSettingOk();
            }
        });

        // Runs last because it looks up views in the layout set above.
        LoadBk();
    }

    /**
     * Injected by the same ViewUtils.inject call as the fields above, though declared after
     * onCreate.
     */
    @ViewInject(R.id.brokenEnable)
    CheckBox enableBk;
    @ViewInject(R.id.refType)
    RadioGroup refType;


    @Override
    protected void onDestroy() {
        // Flushes any name or lock-time edits still pending in the shared editor before the screen
        // goes away.
        editor.commit();
        super.onDestroy();
    }

    TextWatcher timeForClosewatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // An empty field stores "10" but leaves ActivityCollector.timeForClose at its previous
            // value.
            if (editable == null) {
                return;
            }
            if (editable.length() < 1) {
                editor.putString("timeForClose", "10");
                return;
            }
            try {
                // Text that is not an int, such as "99999999999", throws and the method returns
                // without storing; the in-memory time keeps its old value. A negative entry such
                // as "-5" parses and is kept.
                ActivityCollector.timeForClose = Integer.parseInt(editable.toString());
            } catch (NumberFormatException e) {
                return;
            }
            // Saved as a string, not an int, so readers of "timeForClose" must parse it.
            editor.putString("timeForClose", editable.toString());
        }
    };

    /**
     * Does nothing while isBk is false. The null checks make it build one BrokenView and one
     * listener of each kind, reusing them if called again.
     */
    private void LoadBk() {
        if (!ConfigData.isBk) {
            return;
        }
        if (mBrokenView == null) {
            // add2Window attaches the shattering overlay to this activity's window.
            mBrokenView = BrokenView.add2Window(this);
            mBrokenView.setCallback(new BrokenCallback() {
                @Override
                public void onCancel(View view) {
                    super.onCancel(view);
                }

                @Override
                public void onFalling(View view) {
                    super.onFalling(view);
                }

                // The first time a view finishes falling, a hint toast appears and both findBk and
                // isBk are set and saved; once findBk is true this does nothing more.
                @Override
                public void onFallingEnd(View v) {
                    super.onFallingEnd(v);
                    if (ConfigData.findBk) return;
                    T.showShort(context, "恭喜你,发现新玩法了!\n只要一直按着控件,就会碎掉!");
                    ConfigData.findBk = true;
                    ConfigData.isBk = true;
                    sp.edit().putBoolean("findBk", ConfigData.findBk).commit();
                    sp.edit().putBoolean("isBk", ConfigData.isBk).commit();
                }
            });
        }
        if (colorfulListener == null) {
            // The plain touch listener shatters a view on touch, split into complexity 16.
            colorfulListener = new BrokenTouchListener.Builder(mBrokenView).setComplexity(16).build();
        }
        // The long-click variant uses the same complexity and a break duration of 2000.
        if (colorfulListener_LongClick == null)
            colorfulListener_LongClick = new BrokenLongClickListener.Builder(mBrokenView).setComplexity(16).setBreakDuration(2000).build();

        // The screenshot box, other controls, their container and the radio buttons get the
        // long-click listener; the toolbar and the tip labels get the plain touch listener.
        findViewById(R.id.screenShot).setOnTouchListener(colorfulListener_LongClick);
        findViewById(R.id.setting_toolbar).setOnTouchListener(colorfulListener);

        findViewById(R.id.tip_setting1).setOnTouchListener(colorfulListener);
        findViewById(R.id.tip_setting2).setOnTouchListener(colorfulListener);
        findViewById(R.id.tip_setting3).setOnTouchListener(colorfulListener);
        findViewById(R.id.tip_setting4).setOnTouchListener(colorfulListener);
        findViewById(R.id.tip_setting5).setOnTouchListener(colorfulListener);
        findViewById(R.id.tip_setting6).setOnTouchListener(colorfulListener);
        findViewById(R.id.tip_setting7).setOnTouchListener(colorfulListener);
        findViewById(R.id.tip_setting8).setOnTouchListener(colorfulListener);
        findViewById(R.id.tip_setting9).setOnTouchListener(colorfulListener);
        findViewById(R.id.brokenEnableTxt).setOnTouchListener(colorfulListener);

        findViewById(R.id.bgLock_time).setOnTouchListener(colorfulListener_LongClick);
        findViewById(R.id.colorDialog).setOnTouchListener(colorfulListener_LongClick);
        findViewById(R.id.broken_llt).setOnTouchListener(colorfulListener_LongClick);
        findViewById(R.id.brokenEnable).setOnTouchListener(colorfulListener_LongClick);
        findViewById(R.id.defaultInName).setOnTouchListener(colorfulListener_LongClick);
        findViewById(R.id.ok_set).setOnTouchListener(colorfulListener_LongClick);
        findViewById(R.id.bgLock).setOnTouchListener(colorfulListener_LongClick);

        findViewById(R.id.radio0).setOnTouchListener(colorfulListener_LongClick);
        findViewById(R.id.radio1).setOnTouchListener(colorfulListener_LongClick);
        findViewById(R.id.radio2).setOnTouchListener(colorfulListener_LongClick);
        findViewById(R.id.radio3).setOnTouchListener(colorfulListener_LongClick);
        findViewById(R.id.radio4).setOnTouchListener(colorfulListener_LongClick);
    }

    /**
     * Makes the broken_llt container holding the effect toggle visible.
     */
    private void showBkSetting() {
        findViewById(R.id.broken_llt).setVisibility(View.VISIBLE);
    }

    /**
     * Shows a confirmation toast and sets RESULT_OK for whichever activity started this one for a
     * result.
     */
    private void showSettingOk() {
        T.showT4Str(this, "设置完成");
        setResult(Activity.RESULT_OK);
    }


}
