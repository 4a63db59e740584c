/*
 * Writes the message to the Android log at info level under the caller's tag.
 */
package com.myapp.sdkproxy.util;

import android.util.Log;

public class Logger {

	public static void log(String tag, String message) {
		Log.i(tag, message);
	}
}
