/*
 * Static logging helpers that all write under one tag and all pass through the isDebug switch.
 */
package com.nornelix.vridle.client.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "IVRIdleSDK";

    /**
     * Private and with no setter, so it stays true and every helper logs.
     */
    private static boolean isDebug = true;


    public static void i(String msg) {
        if (isDebug)
            Log.i(TAG, msg);
    }

    public static void d(String msg) {
        if (isDebug)
            Log.d(TAG, msg);
    }

    public static void e(String msg) {
        if (isDebug)
            Log.e(TAG, msg);
    }

    public static void v(String msg) {
        if (isDebug)
            Log.v(TAG, msg);
    }

    public static void w(String msg) {
        if (isDebug)
            Log.w(TAG, msg);
    }


}
