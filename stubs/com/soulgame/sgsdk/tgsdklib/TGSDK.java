/*
 * Stand-in for the yomob ad SDK (TGSDK), an ad service that is not part of this project. No ad is
 * fetched or drawn: a preload after initialize with a non-empty appid makes every scene ready,
 * and showing a ready scene plays it to its end at once. Callbacks run at once on the calling
 * thread.
 */
package com.soulgame.sgsdk.tgsdklib;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.soulgame.sgsdk.tgsdklib.ad.ITGADListener;
import com.soulgame.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.soulgame.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;

public class TGSDK {
    private static final String TAG = "TGSDK";
    private static String sAppId;
    private static boolean sPreloaded = false;
    private static ITGADListener sADListener;
    private static ITGRewardVideoADListener sRewardListener;

    public static void initialize(Activity activity, String appId, String channelId) {
        sAppId = appId;
        sPreloaded = false;
        Log.d(TAG, "initialize appid:" + appId);
    }

    public static void setDebugModel(boolean debug) {
        Log.d(TAG, "debug model:" + debug);
    }

    public static void preloadAd(Activity activity, ITGPreloadListener listener) {
        sPreloaded = !TextUtils.isEmpty(sAppId);
        if (null == listener) {
            return;
        }
        if (sPreloaded) {
            listener.onPreloadSuccess("preloaded");
            listener.onCPADLoaded("interstitial loaded");
            listener.onVideoADLoaded("video loaded");
        } else {
            listener.onPreloadFailed("fail", "not initialized");
        }
    }

    public static void setADListener(ITGADListener listener) {
        sADListener = listener;
    }

    public static void setRewardVideoADListener(ITGRewardVideoADListener listener) {
        sRewardListener = listener;
    }

    public static boolean couldShowAd(String sceneId) {
        return sPreloaded && !TextUtils.isEmpty(sceneId);
    }

    public static void showAd(Activity activity, String sceneId) {
        if (!couldShowAd(sceneId)) {
            if (null != sADListener) {
                sADListener.onShowFailed(sceneId, "not ready");
            }
            return;
        }
        if (null != sADListener) {
            sADListener.onShowSuccess(sceneId);
            sADListener.onADComplete(sceneId);
        }
        if (null != sRewardListener) {
            sRewardListener.onADAwardSuccess(sceneId);
        }
        if (null != sADListener) {
            sADListener.onADClose(sceneId);
        }
    }

    public static void onStart(Activity activity) {
        Log.d(TAG, "onStart");
    }

    public static void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public static void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }
}
