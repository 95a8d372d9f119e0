package com.raldeza.gcable_ln;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.raldeza.gcable_ln.model.utils.GlobalCatchException;

/**
 * Keeps the application context for code without one, and installs the crash handler.
 */
public class AppApplication extends Application {
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // A debuggable build also shows the crash as a toast.
        GlobalCatchException.getInstance().init(this, (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }
}
