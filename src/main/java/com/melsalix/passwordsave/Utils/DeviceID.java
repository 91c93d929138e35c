package com.melsalix.passwordsave.Utils;

import android.content.Context;
import android.provider.Settings;

/**
 * 本机设备ID (ANDROID_ID)
 */
public class DeviceID {

    public static String getID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
