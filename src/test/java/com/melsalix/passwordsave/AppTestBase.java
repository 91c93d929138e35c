package com.melsalix.passwordsave;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.melsalix.passwordsave.Bean.PassWord;
import com.melsalix.passwordsave.Config.ConfigData;
import com.melsalix.passwordsave.DB.PsdDb;
import com.melsalix.passwordsave.Utils.T;
import com.melsalix.passwordsave.app.ActivityCollector;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the screens as a user would; the app's static state is set back before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final String NAME = "alice01";
    static final String PSD = "password1";

    @Before
    public void resetApp() {
        PsdDb.psdDbUtils = null;
        PsdDb.psdDbUtils_in = null;
        ConfigData.psd = "";
        ConfigData.psdKey = "";
        ConfigData.path = "";
        ActivityCollector.finishAll();
        ActivityCollector.isAct = true;
        ShowPsdXqActivity.passWord = null;
        T.useDefine();
    }

    @After
    public void closeDb() {
        PsdDb.closeDb();
        PsdDb.closeDb_in();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void clickDialog(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    static String message() {
        return ((android.widget.TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    static <A extends Activity> A next(Activity from, Class<A> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the screen that from asked a result of, as Android would. */
    static <A extends Activity> A nextForResult(Activity from, Class<A> type) {
        ShadowActivity.IntentForResult request = shadowOf(from).peekNextStartedActivityForResult();
        assertEquals(type.getName(), request.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, request.intent).setup().get();
    }

    /** Hands the finished screen's result back to from, as Android would. */
    static void returnResult(Activity from, Activity child) {
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).receiveResult(request.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    static LoginActivity startLogin() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    static void fillLogin(LoginActivity login, String name, String psd) {
        type(login, R.id.name, name);
        type(login, R.id.psd, psd);
        type(login, R.id.psd2, psd);
        click(login, R.id.po_image3);
    }

    /** First run: not bound to the device, registers NAME / PSD and opens the list. */
    static MainActivity register() {
        LoginActivity login = startLogin();
        clickDialog(DialogInterface.BUTTON_NEUTRAL);
        fillLogin(login, NAME, PSD);
        return next(login, MainActivity.class);
    }

    static MainActivity login(String name, String psd) {
        LoginActivity login = startLogin();
        fillLogin(login, name, psd);
        return next(login, MainActivity.class);
    }

    /** Adds an entry through SaveActivity from the list's menu and returns to the refreshed list. */
    static void add(MainActivity main, String name, String psd1, String mark) {
        shadowOf(main).clickMenuItem(R.id.action_add);
        SaveActivity save = nextForResult(main, SaveActivity.class);
        type(save, R.id.psdName, name);
        type(save, R.id.psd1, psd1);
        type(save, R.id.psdMark, mark);
        click(save, R.id.savePsd);
        returnResult(main, save);
    }

    static PassWord row(MainActivity main, int position) {
        return (PassWord) ((android.widget.ListView) main.findViewById(R.id.psdList)).getItemAtPosition(position);
    }

    static int rows(MainActivity main) {
        return ((android.widget.ListView) main.findViewById(R.id.psdList)).getCount();
    }
}
