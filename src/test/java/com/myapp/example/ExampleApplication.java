/*
 * Loads the app info and creates the provider client once per process, before any activity reaches
 * SdkProxy.onCreate(Activity).
 */
package com.myapp.example;

import android.app.Application;

import com.myapp.sdkproxy.SdkProxy;

/** The example game's Application. */
public class ExampleApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		SdkProxy.onCreate(this);
	}
}
