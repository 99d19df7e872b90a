/*
 * Debug logging under one fixed tag; it stays silent until setIsLoggerEnable(true) is called, and
 * the static switch is shared by all callers.
 */
package com.velsatro.fqmsf.common;

import android.util.Log;

public class FQLogger {
    private static final String TAG = "FQMSF";
    private static boolean isLoggerEnable = false;

    public static void setIsLoggerEnable(boolean enable) {
        isLoggerEnable = enable;
    }

    public static void d(String msg) {
        if (isLoggerEnable) {
            Log.d(TAG, msg);
        }
    }
}
