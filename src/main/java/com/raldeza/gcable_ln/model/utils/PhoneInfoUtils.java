/*
 * Reads device and app identity: the Android ID, cached in preferences, and the app's version
 * name.
 */
package com.raldeza.gcable_ln.model.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

public class PhoneInfoUtils {
    public static String getAndroidId(Context context) {
        PreferenceUtil sp = new PreferenceUtil(context);
        String androidId = sp.getString("android_id");
        // A cached value wins. Otherwise the system Android ID is stored as read and returned
        // upper-cased, so later calls skip the settings lookup.
        if (!TextUtils.isEmpty(androidId)) {
            return androidId.toUpperCase();
        }
        androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        sp.saveString("android_id", androidId);
        return androidId.toUpperCase();
    }

    /**
     * 获取应用程序版本信息
     */
    public static String getAppVersionName(Context context) {

        String versionName = "";
        // Any failure, and a null or empty version name, yields an empty string.
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {}
        return versionName;
    }
}
