/*
 * Stand-in for the dyd ad SDK (XMedia), an ad service that is not part of this project. No ad is
 * fetched or drawn: init with a non-empty appid makes an ad ready, play plays it to its end at
 * once. Callbacks run at once on the calling thread.
 */
package com.xhxm.media;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class XMedia {
    private static final String TAG = "XMedia";
    private static XMedia sInstance;

    private MediaEventListener mListener;
    private boolean mIncentivized = false;
    private boolean mAdReady = false;

    public static synchronized XMedia getInstance() {
        if (null == sInstance) {
            sInstance = new XMedia();
        }
        return sInstance;
    }

    public void setTestModel(Context context) {
        Log.d(TAG, "test model on");
    }

    public void setIncentivized(boolean incentivized) {
        mIncentivized = incentivized;
    }

    public void setEventListener(MediaEventListener listener) {
        mListener = listener;
    }

    public void init(Context context, String appId) {
        mAdReady = !TextUtils.isEmpty(appId);
        Log.d(TAG, "init appid:" + appId);
        if (null == mListener) {
            return;
        }
        if (mAdReady) {
            mListener.onAdsReady(true);
        } else {
            mListener.onAdUnavailable("no appid");
        }
    }

    public boolean isAdPlayable() {
        return mAdReady;
    }

    public void play() {
        Log.d(TAG, "play, incentivized:" + mIncentivized);
        if (null != mListener) {
            mListener.onAdStart();
            mListener.onAdEnd(true, false);
        }
    }
}
