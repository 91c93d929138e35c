/*
 * Base activity that registers every screen with ActivityCollector and opens the private "Config"
 * preferences. When auto-close is on, onPause starts a delayed exit timer and the next onResume
 * cancels it. Moving between this app's activities pauses one and resumes another, so the timer
 * only fires if no activity resumes in time. Also offers helpers for exiting, status bar colour
 * and starting activities.
 */
package com.melsalix.passwordsave.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.melsalix.passwordsave.Config.ConfigData;

public class BaseActivity extends AppCompatActivity {
    public Context context;
    public boolean allowScreenShot = true;//是否允许截屏，目前默认全部允许
    public SharedPreferences sp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Copied from ConfigData on every onCreate, so the latest created activity decides whether
        // auto-close applies to the whole app.
        ActivityCollector.allowAutoClose = ConfigData.locked;
        ActivityCollector.addActivity(this);
        // Loaded once per activity instance and reused by subclasses.
        if (sp == null) {
            sp = getSharedPreferences("Config", Activity.MODE_PRIVATE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ActivityCollector.allowAutoClose) {
            ActivityCollector.isAct = false;
            if (!ActivityCollector.isAct) {
                // The timeout is stored in seconds and converted to milliseconds, e.g.
                // timeForClose 30 gives a 30000 ms delay.
                ActivityCollector.startExit(ActivityCollector.timeForClose * 1000); // 超时后自动关闭程序
            }
        }
    }

    @Override
    protected void onStart() {
        // The flag is added before super.onStart so the window is protected before it becomes
        // visible; with the default true nothing is added.
        if (!allowScreenShot) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);// 防止截屏、防止最近程序选显示预览图
        }
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ActivityCollector.allowAutoClose) {
            ActivityCollector.isAct = true; // 标志位为true，表示应用程序处于活跃状态
            // Cancels the timer started by a previous onPause, whether in this or another
            // activity.
            ActivityCollector.stopExit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint("NewApi")
    public void setStatusBarColor(@ColorInt int statusColor) {
        // Below API 21 the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(statusColor);
        }
    }

    public void exitApp() {
        // Activities are finished first, then the process is ended outright.
        ActivityCollector.finishAll();
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Unlike exitApp, this shows the message and finishes the activities but leaves the process
     * alive.
     */
    public void exitAppForMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        ActivityCollector.finishAll();
    }

    /**
     * 页面跳转
     * @param toActivity  跳转的Activity
     * @param key         传递的键
     * @param value       传递的值
     */
    public void goIntent(Class<?> toActivity,String key,String value) {
        Intent intent = new Intent(this,toActivity);
        intent.putExtra(key,value);
        startActivity(intent);
    }

    public void goIntent(Class<?> toActivity){
        startActivity(new Intent(this,toActivity));
    }
    public void goIntent(Class<?> toActivity, int Flag){
        // Passing a null bundle means no extras are attached.
        goIntent(toActivity,Flag,null);
    }
    public void goIntent(Class<?> toActivity, int Flag, Bundle data){
        Intent intent = new Intent(this,toActivity);
        intent.addFlags(Flag);
        if (data != null)  intent.putExtras(data);
        startActivity(intent);
    }
}
