package com.melsalix.passwordsave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;

import com.melsalix.passwordsave.Bean.PassWord;
import com.melsalix.passwordsave.Config.ConfigData;
import com.melsalix.passwordsave.DB.DbSave;
import com.melsalix.passwordsave.DB.DbSelect;
import com.melsalix.passwordsave.DB.PsdDb;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class MainJobsTest extends AppTestBase {

    @Test
    public void listShowsNewestFirstAndCopiesPassword1() {
        MainActivity main = register();
        add(main, "mail", "secret-1", "first");
        add(main, "bank", "secret-2", "second");
        assertEquals(2, rows(main));
        assertEquals("bank", row(main, 0).getPsdName());
        ListView list = main.findViewById(R.id.psdList);
        View view = list.getAdapter().getView(0, null, list);
        view.findViewById(R.id.psdShow).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("secret-2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("一级密码已经复制", toast());
    }

    @Test
    public void addChecksNameAndPassword1ThenSavesEveryFieldEncrypted() {
        MainActivity main = register();
        shadowOf(main).clickMenuItem(R.id.action_add);
        SaveActivity save = nextForResult(main, SaveActivity.class);
        assertEquals(View.GONE, save.findViewById(R.id.psdMb).getVisibility());
        click(save, R.id.showPsdMb);
        assertEquals(View.VISIBLE, save.findViewById(R.id.psdMb).getVisibility());
        click(save, R.id.psdType);
        shadowOf(dialog().getListView()).performItemClick(PassWord.TYPE_EMAIL);
        idle();
        assertEquals("邮箱密码", text(save, R.id.psdType));
        type(save, R.id.psdName, "  ");
        type(save, R.id.psd1, "secret");
        click(save, R.id.savePsd);
        assertEquals("密码基础信息不能为空", toast());
        assertFalse(save.isFinishing());
        type(save, R.id.psdName, "邮箱");
        type(save, R.id.psdQ1, "第一只宠物?");
        type(save, R.id.psdA1, "旺财");
        type(save, R.id.psdMk8, "8888");
        click(save, R.id.savePsd);
        assertEquals("保存成功!", toast());
        returnResult(main, save);

        PassWord stored = rawRows().get(0);
        assertNotEquals("旺财", stored.getPsdA1());
        PassWord shown = row(main, 0);
        assertEquals("邮箱", shown.getPsdName());
        assertEquals("旺财", shown.getPsdA1());
        assertEquals("8888", shown.getPsdMk8());
        assertEquals(PassWord.TYPE_EMAIL, shown.getPsdType());

        ConfigData.psdKey = "key of a restored backup";
        shadowOf(main).clickMenuItem(R.id.action_add);
        save = nextForResult(main, SaveActivity.class);
        type(save, R.id.psdName, "bank");
        type(save, R.id.psd1, "secret-2");
        LoginJobsTest.hold(save.findViewById(R.id.savePsd), 100);
        idle();
        assertFalse(save.isFinishing());
        assertEquals(1, DbSelect.selectAll().size());
    }

    @Test
    public void viewAndEditReplacesTheEntry() {
        MainActivity main = register();
        add(main, "mail", "old-secret", "mark");
        ListView list = main.findViewById(R.id.psdList);
        list.performItemClick(null, 0, list.getItemIdAtPosition(0));
        ShowPsdXqActivity show = org.robolectric.Robolectric.buildActivity(ShowPsdXqActivity.class,
                shadowOf(main).peekNextStartedActivityForResult().intent).setup().recreate().get();
        assertEquals("old-secret", text(show, R.id.ShowPsd1));
        assertFalse(show.findViewById(R.id.ShowPsdType).isEnabled());

        shadowOf(show).clickMenuItem(R.id.edit);
        assertEquals("开启编辑模式!", toast());
        click(show, R.id.ShowPsdType);
        shadowOf(dialog().getListView()).performItemClick(PassWord.TYPE_GAME);
        idle();
        type(show, R.id.ShowPsd1, " ");
        click(show, R.id.saveShowPsd);
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("密码基础信息不能为空", toast());
        type(show, R.id.ShowPsd1, "new-secret");
        type(show, R.id.ShowPsdName, "");
        click(show, R.id.saveShowPsd);
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("密码名不能为空", toast());
        type(show, R.id.ShowPsdName, "mail2");
        click(show, R.id.saveShowPsd);
        assertEquals("确定覆盖之前的密码信息?", message());
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("保存成功!", toast());
        returnResult(main, show);

        assertEquals(1, rows(main));
        assertEquals("mail2", row(main, 0).getPsdName());
        assertEquals("new-secret", row(main, 0).getPsd1());
        assertEquals(PassWord.TYPE_GAME, row(main, 0).getPsdType());
    }

    @Test
    public void longPressAsksThenDeletesThatEntry() {
        MainActivity main = register();
        add(main, "keep", "secret-1", "");
        add(main, "drop", "secret-2", "");
        ListView list = main.findViewById(R.id.psdList);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, list.getItemIdAtPosition(0));
        idle();
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, rows(main));
        assertEquals("keep", row(main, 0).getPsdName());
        assertEquals(1, DbSelect.selectAll().size());
    }

    @Test
    public void cleanDeletesEntriesWithAnEmptyFieldAndReportsTheCount() {
        MainActivity main = register();
        add(main, "whole", "secret-1", "mark");
        PassWord broken = new PassWord();
        broken.setPsdName("broken");
        broken.setPsd1("secret-2");
        DbSave.savePsd(com.melsalix.passwordsave.Utils.PsdCore.getAesPsd(broken));
        shadowOf(main).clickMenuItem(R.id.action_clean);
        assertEquals("清理了1条无效数据", toast());
        assertEquals(1, rows(main));
        assertEquals("whole", row(main, 0).getPsdName());
    }

    @Test
    public void changeLoginChecksInputThenReencryptsUnderTheNewPair() {
        MainActivity main = register();
        add(main, "mail", "secret-1", "mark");
        shadowOf(main).clickMenuItem(R.id.action_change);
        PsdActivity change = nextForResult(main, PsdActivity.class);
        String[][] refused = {
                {"", "bobby01", PSD, "newpassword", "newpassword", "旧用户名不能空着!"},
                {NAME, "", PSD, "newpassword", "newpassword", "新用户名不能空着!"},
                {NAME, "bobby01", "", "newpassword", "newpassword", "旧密码不能空着!"},
                {NAME, "bobby01", PSD, "", "newpassword", "新密码不能空着!"},
                {NAME, "bobby01", PSD, "newpassword", "", "请再确认一次新密码!"},
                {NAME, "bob", PSD, "newpassword", "newpassword", "新用户名长度不符合要求!至少需要5位哦!"},
                {NAME, "bobby01", PSD, "short", "short", "新密码长度不符合要求!至少需要8位哦!"},
                {NAME, "bobby01", PSD, "newpassword", "otherpassword", "新密码两次输入不相同哦!\n请确认并牢记新密码!"},
                {NAME, "bobby01", "wrongpassword", "newpassword", "newpassword", "旧用户名或者旧密码不正确!\n请核对后修改!"},
        };
        for (String[] input : refused) {
            fillChange(change, input);
            assertEquals(input[5], toast());
        }
        fillChange(change, new String[]{NAME, "bobby01", PSD, "newpassword", "newpassword"});
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(change.isFinishing());
        returnResult(main, change);
        assertEquals("修改密码操作完成!", toast());
        assertEquals("secret-1", row(main, 0).getPsd1());

        ConfigData.psd = NAME + PSD;
        assertEquals("", DbSelect.selectAll().get(0).getPsd1());
        LoginActivity old = startLogin();
        fillLogin(old, NAME, PSD);
        assertEquals("验证失败,请检查用户名和密码", toast());
        MainActivity again = login("bobby01", "newpassword");
        assertEquals("secret-1", row(again, 0).getPsd1());
    }

    private static void fillChange(PsdActivity change, String[] input) {
        type(change, R.id.name_old, input[0]);
        type(change, R.id.name_new, input[1]);
        type(change, R.id.psd_old, input[2]);
        type(change, R.id.psd_new, input[3]);
        type(change, R.id.psd2_new, input[4]);
        click(change, R.id.change);
    }

    @Test
    public void settingsRestoreAndLockAreReached() {
        MainActivity main = register();
        shadowOf(main).clickMenuItem(R.id.action_setting);
        SettingActivity setting = nextForResult(main, SettingActivity.class);
        pickColour(setting, 0x12, 0x34, 0x56);
        returnResult(main, setting);
        assertEquals(0xFF123456, ((ColorDrawable) main.findViewById(R.id.toolbar).getBackground()).getColor());
        shadowOf(main).clickMenuItem(R.id.action_setting);
        setting = nextForResult(main, SettingActivity.class);
        setting.findViewById(R.id.colorDialog).performLongClick();
        returnResult(main, setting);
        assertEquals(0xFF3A5FCD, ((ColorDrawable) main.findViewById(R.id.toolbar).getBackground()).getColor());
        assertEquals(0xFF3A5FCD, main.getWindow().getStatusBarColor());

        shadowOf(main).clickMenuItem(R.id.action_recy);
        assertEquals(RecyActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.action_lock);
        assertTrue(main.isFinishing());
        next(main, LoginActivity.class);
    }

    /** Drags the colour dialog's red, green and blue sliders on screen, checks the preview and confirms. */
    static void pickColour(SettingActivity setting, int... rgb) {
        click(setting, R.id.colorDialog);
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        View decor = picker.getWindow().getDecorView();
        List<SeekBar> bars = new ArrayList<>();
        collect(decor, bars);
        for (int i = 0; i < rgb.length; i++) {
            SeekBar bar = bars.get(bars.size() - 3 + i);
            int[] at = new int[2];
            bar.getLocationInWindow(at);
            float x = at[0] + bar.getPaddingLeft()
                    + rgb[i] * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 255f;
            float y = at[1] + bar.getHeight() / 2f;
            long now = SystemClock.uptimeMillis();
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
                decor.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
            }
            assertEquals(rgb[i], bar.getProgress());
        }
        View preview = ((ViewGroup) bars.get(0).getParent()).getChildAt(0);
        assertEquals(0xFF000000 | rgb[0] << 16 | rgb[1] << 8 | rgb[2], ((ColorDrawable) preview.getBackground()).getColor());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void collect(View view, List<SeekBar> bars) {
        if (view instanceof SeekBar) {
            bars.add((SeekBar) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), bars);
            }
        }
    }

    static List<PassWord> rawRows() {
        try {
            return PsdDb.getDb().findAll(PassWord.class);
        } catch (com.lidroid.xutils.exception.DbException e) {
            throw new AssertionError(e);
        }
    }
}
