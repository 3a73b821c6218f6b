/*
 * Sends debug messages to the Android log under one fixed tag.
 */
package com.meldelix.basic.core;

import android.util.Log;

public class BasicSDKLog {
    private static final String TAG = "BasicSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
