/*
 * Implements SessionIdCache for Session: save serializes the user to JSON under one key, restore
 * parses it back, and clear removes it. Everything is stored in the private preferences file named
 * "session".
 */
package com.caldenex.drug.engine.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Keeps the signed-in user as JSON in SharedPreferences so the session survives restarts.
 */
public class PreferencesSessionIdCache implements SessionIdCache {

    private static final String PREFERENCES_NAME = "session";
    private static final String KEY_USER_INFO = "user_info";

    private final SharedPreferences mPreferences;

    public PreferencesSessionIdCache(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void save(UserInfo userInfo) {
        // The whole user is rewritten on each save, and the JSON keys are UserInfo's field names.
        mPreferences.edit().putString(KEY_USER_INFO, new Gson().toJson(userInfo)).commit();
    }

    @Override
    public UserInfo restore() {
        String json = mPreferences.getString(KEY_USER_INFO, null);
        // Returns null when nothing was saved, which Session treats as signed out.
        return json == null ? null : new Gson().fromJson(json, UserInfo.class);
    }

    @Override
    public void clear() {
        mPreferences.edit().remove(KEY_USER_INFO).commit();
    }
}
