/*
 * Reads and writes typed values in the private "ExpertLottery" SharedPreferences file, committing
 * each write at once.
 */
package com.pelvotra.superlive10.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 描述： SharedPreferences工具类
 */
public class SpUtil {

    private SharedPreferences mSp;
    /**
     * One Editor is made in the constructor and reused; each put or remove commits right after, so
     * no change waits for a later call.
     */
    private SharedPreferences.Editor mEditor;

    public SpUtil(Context context) {
        // getSharedPreferences returns the same instance for the same name within a process, so
        // separate SpUtil objects see each other's writes.
        mSp = context.getSharedPreferences("ExpertLottery", Context.MODE_PRIVATE);
        mEditor = mSp.edit();
    }

    public String getString(String key, String defValue) {
        return mSp.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return mSp.getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mSp.getBoolean(key, defValue);
    }

    public long getLong(String key, int defValue) {
        return mSp.getLong(key, defValue);
    }

    public void putString(String key, String value) {
        mEditor.putString(key, value);
        // commit writes to disk on the calling thread and returns whether it succeeded; the result
        // is not used.
        mEditor.commit();
    }

    public void putInt(String key, int value) {
        mEditor.putInt(key, value);
        mEditor.commit();
    }

    public void putBoolean(String key, boolean value) {
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }

    public void putLong(String key, long value) {
        mEditor.putLong(key, value);
        mEditor.commit();
    }

    public void remove(String key) {
        mEditor.remove(key);
        mEditor.commit();
    }
}
