/*
 * Assigns a toast animation style, a background drawable and an icon to T's static fields once at
 * process start, before any activity is created.
 */
package com.melsalix.passwordsave.app;

import android.app.Application;

import com.melsalix.passwordsave.R;
import com.melsalix.passwordsave.Utils.T;

public class MainApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        T.TT_AnimStyleId = R.style.Lite_Animation_Toast;
        T.TT_bgId = R.drawable.tt_bg_blue;
        T.TT_IconRes = R.drawable.ic_lock_outline_white_24dp;
    }
}
