/*
 * Wraps a private SharedPreferences file named favorFile for reading and writing booleans and ints
 * by key. The file is opened on the first get, put or remove, using the context given to the
 * constructor, and then reused. With a null context every write does nothing and every read
 * returns its default.
 */
package com.valrivia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class Preferences {

    private final Context context;
    private final String fileName;
    private final Lazy<SharedPreferences> sharedPreferences;

    public Preferences(Context context) {
        this.context = context;
        fileName = "favorFile";
        // The lambda runs only once. A null context leaves a cached null, so later calls don't
        // retry even if nothing else changes.
        sharedPreferences = LazyKt.lazy(() -> {
            Context mContext = getContext();
            // MODE_PRIVATE keeps the file readable only by this app.
            return mContext != null ? mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE) : null;
        });
    }

    public final Context getContext() {
        return context;
    }

    public final void putBoolean(String key, boolean value) {
        SharedPreferences preferences = getSharedPreferences();
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                SharedPreferences.Editor result = editor.putBoolean(key, value);
                if (result != null) {
                    // apply updates the in-memory values at once and writes to disk in the
                    // background, so a read right after sees the new value.
                    result.apply();
                }
            }
        }
    }

    /**
     * After removal, getInt and getBoolean return their defaults for that key.
     */
    public final void remove(String key) {
        SharedPreferences preferences = getSharedPreferences();
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                SharedPreferences.Editor result = editor.remove(key);
                if (result != null) {
                    result.apply();
                }
            }
        }
    }

    public final void putInt(String key, int value) {
        SharedPreferences preferences = getSharedPreferences();
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                SharedPreferences.Editor result = editor.putInt(key, value);
                if (result != null) {
                    result.apply();
                }
            }
        }
    }

    public final int getInt(String key) {
        SharedPreferences preferences = getSharedPreferences();
        // A missing key reads as 0, so a stored 0 and an absent key can't be told apart;
        // getBoolean likewise returns false for both.
        return preferences != null ? preferences.getInt(key, 0) : 0;
    }

    public final boolean getBoolean(String key) {
        SharedPreferences preferences = getSharedPreferences();
        return preferences != null ? preferences.getBoolean(key, false) : false;
    }

    private final SharedPreferences getSharedPreferences() {
        return sharedPreferences.getValue();
    }
}
