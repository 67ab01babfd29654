/*
 * Stand-in for the inmobi ad SDK's entry point, an ad service that is not part of this project.
 * It keeps the account id that InMobiInterstitial needs to load.
 */
package com.inmobi.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class InMobiSdk {
    private static final String TAG = "InMobiSdk";
    private static String sAccountId;

    public enum LogLevel {
        DEBUG
    }

    public static void init(Context context, String accountId) {
        sAccountId = accountId;
        Log.d(TAG, "init account id:" + accountId);
    }

    public static void setLogLevel(LogLevel logLevel) {
        Log.d(TAG, "log level:" + logLevel);
    }

    /** Whether init was given a non-empty account id. */
    public static boolean isInitialized() {
        return !TextUtils.isEmpty(sAccountId);
    }
}
