// Stand-in for xUtils 2's LogUtils (not served here): info logging that can be switched off.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
    public static boolean allowI = true;

    public static void i(String content) {
        if (allowI) {
            Log.i("xUtils", content);
        }
    }
}
