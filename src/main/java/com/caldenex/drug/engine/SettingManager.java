/*
 * Typed int and boolean get/set wrappers over one private SharedPreferences file named
 * "drug_settings". Each call opens the preferences through the given context, which returns the
 * same shared object for the same name.
 */
package com.caldenex.drug.engine;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingManager {

	private static final String PREFERENCES_NAME = "drug_settings";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static int getIntSetting(Context context, String key, int defValue) {
		// Returns defValue when the key is absent; a key stored with another type makes
		// SharedPreferences throw ClassCastException.
		return getPreferences(context).getInt(key, defValue);
	}

	public static void setIntSetting(Context context, String key, int value) {
		// commit writes to disk synchronously on the calling thread, so the value is persisted
		// when this returns.
		getPreferences(context).edit().putInt(key, value).commit();
	}

	public static boolean getBooleanSetting(Context context, String key, boolean defValue) {
		return getPreferences(context).getBoolean(key, defValue);
	}

	public static void setBooleanSetting(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}
}
