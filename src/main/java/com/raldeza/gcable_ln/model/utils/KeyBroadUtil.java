/*
 * Hides the soft keyboard for an activity, fragment or view. It also judges from touch events
 * whether a touch landed outside the focused EditText, so that a dispatchTouchEvent override can
 * hide the keyboard on release. The Activity and Fragment overloads resolve to a view and hand it
 * to the View overloads.
 */
package com.raldeza.gcable_ln.model.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

public class KeyBroadUtil {

    public static boolean hideKeyBroad(Activity activity) {
        if (activity == null) {
            return false;
        }
        return hideKeyBroad(activity.getCurrentFocus());
    }

    public static boolean hideKeyBroad(Fragment fragment) {
        if (fragment == null) {
            return false;
        }
        // The activity's focused view is tried first, and the fragment's root view only when that
        // hides nothing.
        return hideKeyBroad(fragment.getActivity())
                || hideKeyBroad(fragment.getView());
    }

    public static boolean hideKeyBroad(View view) {
        if (view == null) {
            return false;
        }
        // A view with no window token is not attached to a window, so there is nothing to hide
        // from.
        if (view.getWindowToken() == null) {
            return false;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * 判断当前是否应该 隐藏输入法，并隐藏，可追加到 dispatchTouchEvent() 中
     *
     * @param event dispatchTouchEvent
     * @return 当前是否已经隐藏
     */
    public static boolean isShouldHideInput(Fragment fragment, MotionEvent event) {
        boolean result = false;
        if (fragment != null) {
            result = result || isShouldHideInput(fragment.getActivity(), event);
            result = result || isShouldHideInput(fragment.getView(), event);
        }
        return result;
    }

    /**
     * 判断当前是否应该 隐藏输入法，并隐藏，可追加到 dispatchTouchEvent() 中
     *
     * @param event dispatchTouchEvent
     * @return 当前是否已经隐藏
     */
    public static boolean isShouldHideInput(Activity activity, MotionEvent event) {
        boolean result = false;
        if (activity != null) {
            View v = activity.getCurrentFocus();
            result = result || isShouldHideInput(v, event);
        }
        return result;
    }

    /**
     * 判断当前是否应该 隐藏输入法，并隐藏，可追加到 dispatchTouchEvent() 中
     *
     * @param event dispatchTouchEvent
     * @return 当前是否已经隐藏
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        boolean result = false;
        if (v == null) {
            return result;
        }
        // ACTION_DOWN outside the field only reports true without hiding. ACTION_UP outside hides
        // the keyboard and returns whether the manager hid it. Any other action gives false.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!isTouchInput(v, event)) {
                result = true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!isTouchInput(v, event)) {
                result = result || hideKeyBroad(v);
            }
        }
        return result;
    }

    private static boolean isTouchInput(View v, MotionEvent event) {
        boolean result = false;
        // Only an EditText can count as touched, so any other focused view makes every touch count
        // as outside. The view location and getRawX/getRawY are both screen coordinates: a 300x80
        // field at (100, 500) contains raw (250, 540).
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationOnScreen(l);
            RectF rectF = new RectF(l[0], l[1], l[0] + v.getWidth(), l[1] + v.getHeight());
            result = result || rectF.contains(event.getRawX(), event.getRawY());
        }
        return result;
    }

}
