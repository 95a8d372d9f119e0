/*
 * addActivity and finishAllActivity both lock on the class, so the list is never changed while it
 * is being walked. Activities that were collected or are already finishing are skipped. The list
 * is then emptied, so cleared references do not build up past the next call.
 */
package com.raldeza.gcable_ln.model.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开过的Activity，用于一次全部关闭；弱引用，不阻止它们被回收
 */
public class XActivityManager {
    private static final List<WeakReference<Activity>> sActivities = new ArrayList<>();

    public static synchronized void addActivity(Activity activity) {
        sActivities.add(new WeakReference<>(activity));
    }

    public static synchronized void finishAllActivity() {
        for (WeakReference<Activity> reference : sActivities) {
            Activity activity = reference.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        sActivities.clear();
    }
}
