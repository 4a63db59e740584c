/*
 * Caches one SharedPreferences wrapper per file name in a static map, keeping the context from the
 * first request for each name. Reads and writes reload the preferences lazily if reset has cleared
 * them, and each putString commits synchronously.
 */
package com.myapp.sdkproxy.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class PreferenceStore {

	private Context context;
	private SharedPreferences prefs = null;
	private SharedPreferences.Editor editor = null;
	/**
	 * Keyed by preferences file name and never cleared, so instances live for the whole process.
	 */
	private static Map<String, PreferenceStore> instances = new HashMap<String, PreferenceStore>();
	private String name = "";

	private PreferenceStore(Context context, String name) {
		this.context = context;
		this.name = name;
		ensureInitialized();
	}

	public static PreferenceStore getInstance(Context context, String name) {
		if (!instances.containsKey(name)) {
			instances.put(name, new PreferenceStore(context, name));
		}
		return instances.get(name);
	}

	private void ensureInitialized() {
		if (this.prefs == null || this.editor == null) {
			try {
				this.prefs = context.getSharedPreferences(this.name, Context.MODE_PRIVATE);
				this.editor = this.prefs.edit();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public String getString(String key, String defaultValue) {
		if (this.prefs == null || this.editor == null) {
			ensureInitialized();
		}
		return this.prefs.getString(key, defaultValue);
	}

	/**
	 * Drops only the cached handles; the stored values remain, and the next get or put reloads
	 * them.
	 */
	public void reset() {
		this.prefs = null;
		this.editor = null;
	}

	public void putString(String key, String value) {
		if (this.prefs == null || this.editor == null) {
			ensureInitialized();
		}
		this.editor.putString(key, value);
		this.editor.commit();
	}
}
