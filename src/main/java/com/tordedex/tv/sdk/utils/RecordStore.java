/*
 * Keeps strings in the app-private preferences file "tvsdk", each stored under key plus index,
 * e.g. ("a",0) as "a0"; a missing entry reads as "", and commit writes synchronously.
 */
package com.tordedex.tv.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class RecordStore {
	private SharedPreferences preferences;

	public RecordStore(Context context){
		preferences = context.getSharedPreferences("tvsdk", Context.MODE_PRIVATE);
	}

	public String getString(String key, int index){
		return preferences.getString(key+index, "");
	}

	public void put(String key, String value, int index){
		preferences.edit().putString(key+index, value).commit();
	}
}
