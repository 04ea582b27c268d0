/*
 * Reads and writes typed values in named SharedPreferences files. Each method takes the file name
 * and the key. It looks up the preferences file through MyApplication.getInstance() on every call,
 * so the application instance must exist before any method runs. Nothing is cached between calls,
 * and each setter is one separate synchronous commit.
 */
package com.galvetor.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.galvetor.ui.MyApplication;

/**
 * Stateless, so any number of instances see the same stored data, because the Android framework
 * keys the files by name.
 */
public class PrefsHelper {
	/**
	 * Opens a new editor for each call and uses commit(), which writes to disk before returning.
	 * Two consecutive puts are therefore two disk writes, and the second runs only after the first
	 * has finished.
	 */
	@SuppressLint("WorldWriteableFiles") public void putString(String spFileKey, String key, String value) {
		SharedPreferences sf = MyApplication.getInstance().getSharedPreferences(spFileKey, Context.MODE_PRIVATE);
		Editor editor = sf.edit();
		editor.putString(key, value);
		editor.commit();
	}

	@SuppressLint("WorldWriteableFiles") public void putFloat(String spFileKey, String key, float value) {
		SharedPreferences sf = MyApplication.getInstance().getSharedPreferences(spFileKey, Context.MODE_PRIVATE);
		Editor editor = sf.edit();
		editor.putFloat(key, value);
		editor.commit();
	}

	@SuppressLint("WorldWriteableFiles") public void putLong(String spFileKey, String key, long value) {
		SharedPreferences sf = MyApplication.getInstance().getSharedPreferences(spFileKey, Context.MODE_PRIVATE);
		Editor editor = sf.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	@SuppressLint("WorldWriteableFiles") public void putBoolean(String spFileKey, String key, boolean value) {
		SharedPreferences sf = MyApplication.getInstance().getSharedPreferences(spFileKey, Context.MODE_PRIVATE);
		Editor editor = sf.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	@SuppressLint("WorldWriteableFiles") public void putInt(String spFileKey, String key, int value) {
		SharedPreferences sf = MyApplication.getInstance().getSharedPreferences(spFileKey, Context.MODE_PRIVATE);
		Editor editor = sf.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * Returns null when the key is absent. Use getStringOrEmpty when callers cannot handle null.
	 */
	@SuppressLint("WorldReadableFiles") public String getString(String spFileKey, String key) {
		SharedPreferences sf = MyApplication.getInstance().getSharedPreferences(spFileKey, Context.MODE_PRIVATE);
		return sf.getString(key, null);
	}

	/**
	 * A missing key reads as false, so it cannot be told apart from a stored false. Use
	 * getBooleanOrDefault when the caller must choose the absent value.
	 */
	@SuppressLint("WorldReadableFiles") public boolean getBoolean(String spFileKey, String key) {
		SharedPreferences sf = MyApplication.getInstance().getSharedPreferences(spFileKey, Context.MODE_PRIVATE);
		return sf.getBoolean(key, false);
	}
	
	@SuppressLint("WorldReadableFiles") public boolean getBooleanOrDefault(String spFileKey, String key, boolean defaultValue) {
		SharedPreferences sf = MyApplication.getInstance().getSharedPreferences(spFileKey, Context.MODE_PRIVATE);
		return sf.getBoolean(key, defaultValue);
	}
	
	/**
	 * Same lookup as getString but with "" as the default. UserInfoStore relies on this so its
	 * getters never return null.
	 */
	@SuppressLint("WorldReadableFiles") public String getStringOrEmpty(String spFileKey, String key) {
		SharedPreferences sf = MyApplication.getInstance().getSharedPreferences(spFileKey, Context.MODE_PRIVATE);
		return sf.getString(key, "");
	}

	/**
	 * Missing keys read as 0, like getLong and getInt. If the key holds a different type, the
	 * framework throws ClassCastException instead of returning the default.
	 */
	@SuppressLint("WorldReadableFiles") public float getFloat(String spFileKey, String key) {
		SharedPreferences sf = MyApplication.getInstance().getSharedPreferences(spFileKey, Context.MODE_PRIVATE);
		return sf.getFloat(key, 0);
	}

	@SuppressLint("WorldReadableFiles") public long getLong(String spFileKey, String key) {
		SharedPreferences sf = MyApplication.getInstance().getSharedPreferences(spFileKey, Context.MODE_PRIVATE);
		return sf.getLong(key, 0);
	}
	
	@SuppressLint("WorldReadableFiles") public int getInt(String spFileKey, String key) {
		SharedPreferences sf = MyApplication.getInstance().getSharedPreferences(spFileKey, Context.MODE_PRIVATE);
		return sf.getInt(key, 0);
	}
	
	/**
	 * After the commit, the getters above return their defaults for this key again.
	 */
	@SuppressLint("WorldWriteableFiles") public void removeValue(String spFileKey, String key) {
		SharedPreferences sf = MyApplication.getInstance().getSharedPreferences(spFileKey, Context.MODE_PRIVATE);
		Editor editor = sf.edit();
		editor.remove(key);
		editor.commit();
	}
}
