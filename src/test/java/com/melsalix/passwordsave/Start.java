/*
 * Finds the manifest's launcher activity for this package and uses Robolectric's setup() to take
 * it to a resumed, visible state. It then prints the visible text of that window and, if the most
 * recent dialog is still showing, of that dialog too. The recursive print walks each view tree
 * depth first, so lines come out in child order, parents before children.
 */
package com.melsalix.passwordsave;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start example, not a test: Robolectric plays the Android host, starts the manifest's launcher
 * activity (through MainApplication) and prints what the screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // If no activity in this package is marked as launcher, resolveActivity gives null and the
        // next line fails with a NullPointerException.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        // asSubclass throws ClassCastException if the resolved class is not an Activity.
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("== " + type.getSimpleName() + " ==");
        print(activity.getWindow().getDecorView());
        // This is the last dialog created in the run, which may already be dismissed, so isShowing
        // is checked before printing it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog ==");
            print(dialog.getWindow().getDecorView());
        }
    }

    /**
     * A view that is invisible or gone hides its whole subtree. A text view prints its text, or
     * else its hint as a field. One with neither text nor hint prints nothing but its children are
     * still walked.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof Toolbar) {
            System.out.println("[toolbar] " + ((Toolbar) view).getTitle());
            // Returning here keeps the toolbar's own title view from being printed a second time.
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Button extends TextView, so it reaches this branch and only gets a tag. An EditText
            // with typed text prints plainly like a label.
            String kind = view instanceof Button ? "[button] " : "";
            if (text.length() > 0) {
                System.out.println(kind + text.getText());
            } else if (text.getHint() != null) {
                System.out.println("[field] " + text.getHint());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
