/** Stand-in for a VPN sign-in SDK: a sign-in service cannot be had here, so it connects nothing. */
package com.sangfor.sdk;

import android.util.Log;

public class SFMobileSecuritySDK {

    private static final String TAG = "SFMobileSecuritySDK";
    private static final SFMobileSecuritySDK INSTANCE = new SFMobileSecuritySDK();

    public static SFMobileSecuritySDK getInstance() {
        return INSTANCE;
    }

    public void logout() {
        Log.i(TAG, "logout: no VPN session here");
    }

    /** Signs in nowhere; always false. */
    public boolean startPasswordAuth(String url, String user, String password) {
        Log.i(TAG, "startPasswordAuth: no VPN here, not connecting to " + url);
        return false;
    }
}
