package com.melsalix.passwordsave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.melsalix.passwordsave.Config.ConfigData;
import com.melsalix.passwordsave.Utils.DeviceID;
import com.melsalix.passwordsave.app.ActivityCollector;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.Permission;
import java.time.Duration;

public class LoginJobsTest extends AppTestBase {

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Config", Activity.MODE_PRIVATE);
    }

    private static File backupDir() {
        return new File(Environment.getExternalStorageDirectory().getPath() + "/密码管家备份/");
    }

    @Test
    public void firstRunBindsChecksAndRegisters() {
        LoginActivity login = startLogin();
        assertEquals(View.VISIBLE, login.findViewById(R.id.psd_re).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.reset).getVisibility());
        assertEquals("警告!", ((android.widget.TextView) dialog().findViewById(R.id.alertTitle)).getText().toString());
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(prefs().getBoolean("bond", false));
        assertTrue(ConfigData.bond);

        fillLogin(login, "", PSD);
        assertEquals(login.getString(R.string.login_Tip_first), toast());
        fillLogin(login, "abcd", PSD);
        assertEquals(login.getString(R.string.login_Tip_security), toast());
        fillLogin(login, NAME, "1234567");
        assertEquals(login.getString(R.string.login_Tip_security), toast());
        type(login, R.id.name, NAME);
        type(login, R.id.psd, PSD);
        type(login, R.id.psd2, PSD + "x");
        click(login, R.id.po_image3);
        assertEquals(login.getString(R.string.login_Tip_different), toast());
        assertTrue(prefs().getBoolean("first", true));

        fillLogin(login, NAME, PSD);
        assertEquals("验证成功!", toast());
        next(login, MainActivity.class);
        assertFalse(prefs().getBoolean("first", true));
        assertEquals(NAME + PSD + DeviceID.getID(login), ConfigData.psd);
    }

    @Test
    public void loginTakesOnlyTheRegisteredPairAndOffersResetOnTheThirdFailure() {
        register();
        LoginActivity login = startLogin();
        assertEquals(View.GONE, login.findViewById(R.id.psd_re).getVisibility());
        fillLogin(login, NAME, "wrongpassword");
        assertEquals("验证失败,请检查用户名和密码", toast());
        fillLogin(login, "bobby01", PSD);
        assertEquals(View.GONE, login.findViewById(R.id.reset).getVisibility());
        fillLogin(login, NAME, "wrongpassword");
        assertEquals("验证连续3次失败!\n重置功能开启,实在不行重置程序.", toast());
        assertEquals(View.VISIBLE, login.findViewById(R.id.reset).getVisibility());
        assertTrue(shadowOf(login).getNextStartedActivity() == null);

        fillLogin(login, NAME, PSD);
        next(login, MainActivity.class);
    }

    /**
     * Registers, saves one entry, fails three logins and presses reset while the database has a
     * shm side file; returns whether exit was asked.
     */
    private static boolean resetAfterThreeFailures() throws IOException {
        add(register(), "mail", "secret-1", "mark");
        LoginActivity login = startLogin();
        for (int i = 0; i < 3; i++) {
            fillLogin(login, NAME, "wrongpassword");
        }
        try (FileOutputStream out = new FileOutputStream(login.getDatabasePath("ConfigDb.db-shm"))) {
            out.write(new byte[64]);
        }
        final boolean[] exit = {false};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                exit[0] = true;
                throw new ExitStopped();
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            click(login, R.id.reset);
        } catch (ExitStopped expected) {
            // exitApp ends the process there
        } finally {
            System.setSecurityManager(null);
        }
        return exit[0];
    }

    /** An Error, so that the app's own catch blocks let it through as a real exit would. */
    private static class ExitStopped extends Error {
    }

    @Test
    public void resetBacksUpThenWipesAndCloses() throws IOException {
        assertTrue(resetAfterThreeFailures());
        assertEquals("备份完成并且已经重置!\n现在重启程序重新注册.", toast());
        String[] backups = backupDir().list();
        java.util.Arrays.sort(backups);
        assertEquals(2, backups.length);
        assertTrue(backups[0], backups[0].endsWith("1条记录_E.pws"));
        assertTrue(backups[1], backups[1].endsWith("1条记录_E.pws-shm"));
        assertFalse(RuntimeEnvironment.getApplication().getDatabasePath("ConfigDb.db").exists());
        assertTrue(prefs().getBoolean("first", false));
    }

    @Test
    public void restoreListsBackupsRefusesOthersAndBringsBackTheData() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File blocker = backupDir();
        blocker.getParentFile().mkdirs();
        new FileOutputStream(blocker).close();
        RecyActivity unlisted = Robolectric.buildActivity(RecyActivity.class).setup().get();
        idle();
        assertFalse(unlisted.isFinishing());
        assertEquals(0, ((ListView) unlisted.findViewById(R.id.recyList)).getCount());
        assertTrue(blocker.delete());

        resetAfterThreeFailures();
        File junk = new File(backupDir(), "我的备份.pws");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write("not a database at all".getBytes("UTF-8"));
        }
        LoginActivity login = startLogin();
        shadowOf(login).clickMenuItem(R.id.action_recy);
        RecyActivity recy = next(login, RecyActivity.class);
        idle();
        ListView list = recy.findViewById(R.id.recyList);
        assertEquals(2, list.getCount());
        int reset = ((File) list.getItemAtPosition(0)).getName().endsWith("_E.pws") ? 0 : 1;
        View resetRow = list.getAdapter().getView(reset, null, list);
        assertEquals("验证失败的重置备份", ((android.widget.TextView) resetRow.findViewById(R.id.fileMark)).getText());
        View junkRow = list.getAdapter().getView(1 - reset, null, list);
        assertEquals("您主动备份的文件", ((android.widget.TextView) junkRow.findViewById(R.id.fileMark)).getText());
        assertEquals("大小:0Kb", ((android.widget.TextView) junkRow.findViewById(R.id.fileSize)).getText());

        list.performItemClick(junkRow, 1 - reset, 1 - reset);
        assertEquals(recy.getString(R.string.recy_tip), message());
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("选择的不是密码管家备份文件,请确认后再试!", toast());

        list.performItemClick(resetRow, reset, reset);
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("恢复操作成功!", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(recy).getResultCode());
        assertFalse(prefs().getBoolean("first", true));
        assertFalse(prefs().getBoolean("bond", true));

        list.getOnItemLongClickListener().onItemLongClick(list, junkRow, 1 - reset, 1 - reset);
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(junk.exists());
        assertEquals(1, list.getCount());
        assertEquals("删除完成! ", toast());

        MainActivity main = login(NAME, PSD);
        assertEquals("secret-1", row(main, 0).getPsd1());
    }

    static void hold(View view, long millis) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + millis, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void heldControlsFallAndTheFirstFallShowsTheHintOnce() {
        register();
        LoginActivity login = startLogin();
        View button = login.findViewById(R.id.po_image3);
        hold(button, 1000);
        idle();
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("验证失败,请检查用户名和密码", toast());
        assertFalse(ConfigData.findBk);

        int before = ShadowToast.shownToastCount();
        hold(button, 2100);
        idle();
        assertEquals(View.INVISIBLE, button.getVisibility());
        assertEquals("恭喜你,发现新玩法了!\n只要一直按着控件,就会碎掉!", toast());
        assertEquals(before + 1, ShadowToast.shownToastCount());
        assertEquals(1, login.errorCount);
        assertTrue(prefs().getBoolean("findBk", false));
        assertTrue(prefs().getBoolean("isBk", false));

        int shown = ShadowToast.shownToastCount();
        View tips = login.findViewById(R.id.tips);
        hold(tips, 1100);
        assertEquals(View.INVISIBLE, tips.getVisibility());
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    @Test
    public void settingsAreStoredAndReachTheOtherScreens() {
        MainActivity main = register();
        shadowOf(main).clickMenuItem(R.id.action_setting);
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup();
        SettingActivity setting = controller.get();
        assertEquals(View.GONE, setting.findViewById(R.id.broken_llt).getVisibility());

        type(setting, R.id.defaultInName, NAME);
        click(setting, R.id.ok_set);
        assertEquals("设置完成", toast());
        assertEquals(NAME, text(startLogin(), R.id.name));

        CheckBox screenShot = setting.findViewById(R.id.screenShot);
        assertTrue(screenShot.isChecked());
        screenShot.performClick();
        assertFalse(secure(Robolectric.buildActivity(SaveActivity.class).setup().get()));
        screenShot.performClick();
        assertTrue(secure(Robolectric.buildActivity(SaveActivity.class).setup().get()));
        ShowPsdXqActivity.passWord = new com.melsalix.passwordsave.Bean.PassWord();
        assertTrue(secure(Robolectric.buildActivity(ShowPsdXqActivity.class).setup().get()));
        assertTrue(secure(Robolectric.buildActivity(PsdActivity.class,
                new android.content.Intent().putExtra("data", "change")).setup().get()));

        setting.findViewById(R.id.bgLock).performClick();
        assertTrue(ActivityCollector.allowAutoClose);
        type(setting, R.id.bgLock_time, "3");
        assertEquals(3, ActivityCollector.timeForClose);
        type(setting, R.id.bgLock_time, "99999999999");
        assertEquals(3, ActivityCollector.timeForClose);

        MainJobsTest.pickColour(setting, 0x12, 0x34, 0x56);
        assertEquals("#FF123456", prefs().getString("titlebar_color", ""));
        assertEquals(0xFF123456, setting.getWindow().getStatusBarColor());
        setting.findViewById(R.id.colorDialog).performLongClick();
        assertEquals(ConfigData.titlebar_color_def, prefs().getString("titlebar_color", ""));
        assertEquals(0xFF3A5FCD, ((ColorDrawable) setting.findViewById(R.id.setting_toolbar).getBackground()).getColor());

        ((RadioGroup) setting.findViewById(R.id.refType)).check(R.id.radio3);
        assertEquals(3, prefs().getInt("ref_type", 0));

        hold(setting.findViewById(R.id.ok_set), 2100);
        controller.pause().stop().destroy();
        assertEquals("3", prefs().getString("timeForClose", ""));
        assertTrue(prefs().getBoolean("locked", false));

        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(R.id.radio3, ((RadioGroup) again.findViewById(R.id.refType)).getCheckedRadioButtonId());
        assertTrue(((CheckBox) again.findViewById(R.id.bgLock)).isChecked());
        assertEquals(View.VISIBLE, again.findViewById(R.id.broken_llt).getVisibility());
        ((CheckBox) again.findViewById(R.id.brokenEnable)).performClick();
        assertFalse(ConfigData.isBk);
        assertFalse(prefs().getBoolean("isBk", true));
        ((CheckBox) again.findViewById(R.id.brokenEnable)).performClick();
        assertTrue(ConfigData.isBk);
    }

    private static boolean secure(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }

    @Test
    public void autoLockClosesTheScreensOnlyAfterTheTimeAway() {
        register();
        ConfigData.locked = true;
        ActivityCollector.timeForClose = 3;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        main.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(main.get().isFinishing());

        main.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(main.get().isFinishing());
    }
}
