package com.melsalix.passwordsave.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理程序打开的Activity, 以及离开程序后的超时自动关闭
 */
public class ActivityCollector {
    private static final List<Activity> activities = new ArrayList<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 是否允许超时自动关闭(自动上锁)
     */
    public static boolean allowAutoClose = false;
    /**
     * 程序是否在前台
     */
    public static boolean isAct = true;
    /**
     * 自动关闭的时间(秒)
     */
    public static int timeForClose = 10;

    private static final Runnable exit = new Runnable() {
        @Override
        public void run() {
            if (!isAct) {
                finishAll();
            }
        }
    };

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    public static void startExit(long delayMillis) {
        handler.removeCallbacks(exit);
        handler.postDelayed(exit, delayMillis);
    }

    public static void stopExit() {
        handler.removeCallbacks(exit);
    }
}
