/*
 * Wraps one SharedPreferences file to save and read int, long, boolean and String values and to
 * clear it. The constructors pick the file name and mode, defaulting to "default_save" and private
 * mode. With a null Context the store stays null, so every save and clear does nothing and every
 * read returns its fallback. Each write uses its own editor and is committed synchronously before
 * the method returns.
 */
package com.raldeza.gcable_ln.model.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SP工具类
 **/
public class PreferenceUtil {
    //储存配置xml文件名
    private final String DEFAULT_TAG = "default_save";
    //储存配置xml文件存取模式
    private final int DEFAULT_MODE = Context.MODE_PRIVATE;
    //SP
    private SharedPreferences mPreference;

    /**
     * Uses both defaults; UploadArchivesPresenter builds its stores this way, so all of its keys
     * share the "default_save" file.
     */
    public PreferenceUtil(Context context) {
        if (context != null) {
            mPreference = context.getSharedPreferences(DEFAULT_TAG, DEFAULT_MODE);
        }
    }

    public PreferenceUtil(Context context, int mode) {
        if (context != null) {
            mPreference = context.getSharedPreferences(DEFAULT_TAG, mode);
        }
    }

    public PreferenceUtil(Context context, String tag) {
        if (context != null) {
            mPreference = context.getSharedPreferences(tag, DEFAULT_MODE);
        }
    }

    public PreferenceUtil(Context context, String tag, int mode) {
        if (context != null) {
            mPreference = context.getSharedPreferences(tag, mode);
        }
    }

    /**
     * 保存int
     *
     * @param key   key
     * @param value value
     */
    public void saveInt(String key, int value) {
        if (mPreference != null) {
            // commit() writes synchronously on the calling thread, so the value is stored when the
            // method returns; its boolean result is ignored.
            mPreference.edit().putInt(key, value).commit();
        }
    }

    /**
     * 获取int
     *
     * @param key key
     * @return int
     */
    public int getInt(String key) {
        if (mPreference == null) {
            // -1 is the fallback both for a missing store and a missing key, so a stored -1 cannot
            // be told apart from no value.
            return -1;
        }

        return mPreference.getInt(key, -1);
    }

    /**
     * 保存long
     *
     * @param key   key
     * @param value value
     */
    public void saveLong(String key, long value) {
        if (mPreference != null) {
            mPreference.edit().putLong(key, value).commit();
        }
    }

    /**
     * 获取long
     *
     * @param key key
     * @return long
     */
    public long getLong(String key) {
        if (mPreference != null) {
            return mPreference.getLong(key, 0L);
        }

        return 0L;
    }

    /**
     * 保存boolean
     *
     * @param key   字段名
     * @param value boolean
     */
    public void saveBoolean(String key, boolean value) {
        if (mPreference != null) {
            mPreference.edit().putBoolean(key, value).commit();
        }
    }

    /**
     * 获取boolean
     *
     * @param key key
     * @return boolean
     */
    public boolean getBoolean(String key) {
        if (mPreference == null) {
            return false;
        }
        return mPreference.getBoolean(key, false);
    }

    /**
     * 保存String
     *
     * @param key   key
     * @param value value
     */
    public void saveString(String key, String value) {
        if (mPreference != null) {
            mPreference.edit().putString(key, value).commit();
        }
    }

    /**
     * 获取String
     *
     * @param key key
     * @return String
     */
    public String getString(String key) {
        if (mPreference == null) {
            // An absent key, a null store and a key saved as "" all give "", so callers that test
            // for emptiness, like the ID image check in UploadArchivesPresenter, treat them alike.
            return "";
        }
        return mPreference.getString(key, "");
    }

    /**
     * 清空
     */
    public void clear() {
        if (mPreference != null) {
            // Removes every key in this file, not only those one caller wrote, then commits.
            mPreference.edit().clear().commit();
        }
    }
 
}
