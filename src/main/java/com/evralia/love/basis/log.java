/*
 * Passes debug messages straight through to Android's Log.d.
 */
package com.evralia.love.basis;

import android.util.Log;

public class log {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
