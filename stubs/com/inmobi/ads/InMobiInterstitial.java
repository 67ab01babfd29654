/*
 * Stand-in for the inmobi ad SDK's interstitial, an ad service that is not part of this project.
 * No ad is fetched or drawn: a load succeeds when the SDK was initialised with an account id and
 * the placement id is above 0, and show plays the ad to its end at once. Callbacks run at once on
 * the calling thread.
 */
package com.inmobi.ads;

import android.content.Context;
import android.util.Log;

import com.inmobi.sdk.InMobiSdk;

import java.util.HashMap;
import java.util.Map;

public class InMobiInterstitial {
    private static final String TAG = "InMobiInterstitial";
    private final long mPlacementId;
    private final InterstitialAdListener2 mListener;
    private boolean mReady = false;

    public interface InterstitialAdListener2 {
        void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status);

        void onAdReceived(InMobiInterstitial ad);

        void onAdLoadSucceeded(InMobiInterstitial ad);

        void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards);

        void onAdDisplayFailed(InMobiInterstitial ad);

        void onAdWillDisplay(InMobiInterstitial ad);

        void onAdDisplayed(InMobiInterstitial ad);

        void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params);

        void onAdDismissed(InMobiInterstitial ad);

        void onUserLeftApplication(InMobiInterstitial ad);
    }

    public InMobiInterstitial(Context context, long placementId, InterstitialAdListener2 listener) {
        mPlacementId = placementId;
        mListener = listener;
    }

    public void load() {
        Log.d(TAG, "load placement:" + mPlacementId);
        if (!InMobiSdk.isInitialized()) {
            mReady = false;
            mListener.onAdLoadFailed(this, new InMobiAdRequestStatus("sdk not initialised"));
        } else if (mPlacementId <= 0) {
            mReady = false;
            mListener.onAdLoadFailed(this, new InMobiAdRequestStatus("invalid placement id " + mPlacementId));
        } else {
            mReady = true;
            mListener.onAdReceived(this);
            mListener.onAdLoadSucceeded(this);
        }
    }

    public boolean isReady() {
        return mReady;
    }

    public void show() {
        if (!mReady) {
            mListener.onAdDisplayFailed(this);
            return;
        }
        mReady = false;
        Map<Object, Object> rewards = new HashMap<Object, Object>();
        rewards.put("placement", mPlacementId);
        mListener.onAdWillDisplay(this);
        mListener.onAdDisplayed(this);
        mListener.onAdRewardActionCompleted(this, rewards);
        mListener.onAdDismissed(this);
    }
}
