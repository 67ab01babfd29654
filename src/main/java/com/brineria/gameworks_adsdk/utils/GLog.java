/*
 * Writes debug and warning messages under the single tag "Gameworks", which ElysiumTest filters
 * its log checks on.
 */
package com.brineria.gameworks_adsdk.utils;

import android.util.Log;

/** Log output of the Gameworks SDK. */
public class GLog {
    public static final String TAG = "Gameworks";

    public static void Log(String msg) {
        Log.d(TAG, msg);
    }

    public static void LogWarning(String msg) {
        Log.w(TAG, msg);
    }
}
