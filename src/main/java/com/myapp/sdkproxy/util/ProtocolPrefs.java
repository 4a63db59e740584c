/*
 * Process-wide singleton recording whether consent was accepted, stored as boolean key "protocl"
 * in file "__SharedPreferences", defaulting to false.
 */
package com.myapp.sdkproxy.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ProtocolPrefs {

	private SharedPreferences prefs;
	private static ProtocolPrefs instance = null;
	
	private ProtocolPrefs(Context context){
		this.prefs = context.getSharedPreferences("__SharedPreferences", Context.MODE_PRIVATE);
	}
	
	/**
	 * Synchronized so concurrent first calls create a single instance.
	 */
	public synchronized static ProtocolPrefs getInstance(Context context) {
		if (instance == null) {
			instance = new ProtocolPrefs(context);
		}
		return instance;
	}
	
	public void setProtocolAccepted(boolean accepted) {
		prefs.edit().putBoolean("protocl", accepted).commit();
	}
	
	public boolean isProtocolAccepted() {
		return prefs.getBoolean("protocl", false);
	}
	
}
