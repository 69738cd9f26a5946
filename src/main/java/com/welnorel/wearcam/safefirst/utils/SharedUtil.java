/*
 * Reads and writes strings in the default shared preferences through AppContext.context, so it
 * works only after the Application's onCreate has set that field.
 */
package com.welnorel.wearcam.safefirst.utils;

import android.preference.PreferenceManager;

import com.welnorel.wearcam.safefirst.helpers.AppContext;

/**
 * Values kept in the app's shared preferences.
 */
public class SharedUtil {

	public static void setValue(String key, String value) {
		// apply writes to disk in the background, but getValue sees the new value at once.
		PreferenceManager.getDefaultSharedPreferences(AppContext.context).edit().putString(key, value).apply();
	}

	public static String getValue(String key, String defValue) {
		return PreferenceManager.getDefaultSharedPreferences(AppContext.context).getString(key, defValue);
	}
}
