/*
 * Typed get and put helpers over one private SharedPreferences file named "AppConfig", keyed by
 * the name of a Field constant. Each write opens an editor and calls commit, which writes
 * synchronously before returning. Reads return the caller's default when the key is absent.
 */
package com.quarelio.yitubus.core;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSetting {
	private static String SETTING_NAME = "AppConfig";

	public static void addIntValue(Context context, Field info, int value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE).edit();
		editor.putInt(info.name(), value);
		editor.commit();
	}

	/**
	 * If the key was stored with another type, such as a string, SharedPreferences throws
	 * ClassCastException here.
	 */
	public static int getIntValue(Context context, Field info, int defValue) {
		SharedPreferences sp = context.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
		return sp.getInt(info.name(), defValue);
	}

	public static void addBooleanValue(Context context, Field info, boolean value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE).edit();
		editor.putBoolean(info.name(), value);
		editor.commit();
	}

	public static boolean getBooleanValue(Context context, Field info, boolean defValue) {
		SharedPreferences sp = context.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
		return sp.getBoolean(info.name(), defValue);
	}

	public static void addStringValue(Context context, Field info, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(info.name(), value);
		editor.commit();
	}

	public static String getStringValue(Context context, Field info, String defValue) {
		SharedPreferences sp = context.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
		return sp.getString(info.name(), defValue);
	}

	/**
	 * Removes every key in the file, including login state and account info.
	 */
	public static void deleteAll(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Stored keys are the constant names, so renaming a constant leaves values saved under the old
	 * name unreachable.
	 */
	public enum Field {
		LOGIN_TYPE, LOGINSTATE, SETTING_ACCUNTINFO, SETTING_ISHASENTERISEINFO, SETTING_HASMESSAGE
	}
}
