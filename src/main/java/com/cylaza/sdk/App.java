package com.cylaza.sdk;

import android.app.Activity;
import android.util.Log;

import com.myapp.sdkproxy.OnExitListener;

/**
 * The app part of the Google provider: it has nothing to set up and no exit screen of its own, so
 * the exit is handed straight to the game.
 */
public class App {
    private static final String TAG = "App";

    public static void init(Activity activity) {
        Log.e(TAG, "init " + activity);
    }

    public static void onCreate(Activity activity) {
        Log.e(TAG, "onCreate " + activity);
    }

    /**
     * No exit screen of its own: the listener runs at once, on the calling thread, before onExit
     * returns.
     */
    public static void onExit(Activity activity, OnExitListener listener) {
        listener.onExit();
    }
}
