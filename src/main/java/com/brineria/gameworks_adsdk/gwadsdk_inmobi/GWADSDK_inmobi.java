/*
 * Connects the InMobi SDK to the Gameworks ad template, with an interstitial and a video placement
 * that are both InMobiInterstitial objects. initComponents starts the SDK, and preloadAd builds
 * both ad objects on the UI thread and starts their loads. SDK callbacks then update the
 * availability flags and pass events on to the preload, show and reward listeners. enableTestMode
 * must run before initComponents for debug logging to apply, and the listener setters must run
 * before ads are shown. Until preloadAd has built the ad objects, reloadAd and the show methods do
 * nothing.
 */
package com.brineria.gameworks_adsdk.gwadsdk_inmobi;

import android.app.Activity;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;
import com.brineria.gameworks_adsdk.gwadsdkcore.BaseGameworksAdTemplate;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADPreloadListener;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADRewardListener;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADShowListener;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADTemplate;
import com.brineria.gameworks_adsdk.utils.FrameworkUtils;
import com.brineria.gameworks_adsdk.utils.GLog;

import java.util.Map;

/**
 * Adapter for InMobi. Interstitial and video ads are both InMobiInterstitial objects, each on its
 * own placement ID from the plugin config. The single show listener, showListener, receives
 * display events from both.
 */
public class GWADSDK_inmobi extends BaseGameworksAdTemplate implements IGameworksADTemplate {
    /**
     * Returned as the plugin name, and so used as the key for every app ID, priority and placement
     * ID lookup in the base template.
     */
    public static final String ADSRV_MARK = "inmobi";
    public static final String ADSRV_VERSION = "1.0.0a1";
    Activity currentActivity;
    private IGameworksADShowListener showListener;
    private IGameworksADRewardListener rewardListener;
    /**
     * Read only inside inmobi_Init, so setting it after initComponents has no effect on SDK
     * logging.
     */
    private boolean isDebug = false;
    /**
     * Set true by a successful load and false by a failed load or a dismissal. The show methods
     * check the SDK's isReady instead of these flags.
     */
    private boolean instAdAvaliable = false;
    private boolean videoAdAvaliable = false;
    /**
     * Retry budget for failed loads, never reset here, so it is spent over the adapter's whole
     * lifetime and not per preload call.
     */
    int retryPreloadInstTimes = 20;
    int retryPreloadVideoTimes = 20;

    /**
     * Both remain null until the matching preload runs with the placement enabled, and
     * onActivityDestroy sets them back to null.
     */
    InMobiInterstitial mInMobiInterstitialAd;
    InMobiInterstitial mInMobiVideoAd;

    @Override
    public void initComponents(Activity activity) {
        currentActivity = activity;
        // A placement counts as enabled only when its priority is above 1. The SDK is initialised
        // if at least one placement qualifies.
        if (getPriority("inst") > 1 || getPriority("video") > 1) {
            inmobi_Init(activity, getAppid(getPluginName()));
        }
    }

    @Override
    public String getPluginName() {
        return ADSRV_MARK;
    }

    @Override
    public String getVersionCode() {
        return ADSRV_VERSION;
    }

    @Override
    public boolean isInstAdAvaliable() {
        return instAdAvaliable;
    }

    @Override
    public boolean isVideoAdAvaliable() {
        return videoAdAvaliable;
    }

    @Override
    public int getPriority(String adModule) {
        // Any module other than "inst" or "video" gets 0, which fails every enabled check in this
        // class.
        int nPriority = 0;
        if (adModule.equals("inst")) {
            nPriority = getInstAdPriority(getPluginName(), 1);
        } else if (adModule.equals("video")) {
            nPriority = getVideoAdPriority(getPluginName(), 1);
        }
        return nPriority;
    }

    @Override
    public void enableTestMode() {
        isDebug = true;
    }

    /**
     * Only the activity and app ID are passed to the SDK. The log level is raised afterwards, and
     * only in test mode.
     */
    private void inmobi_Init(final Activity activity, String appid) {
        GLog.Log("Inmobi_Init");
        //Initialize the SDK
        InMobiSdk.init(activity, appid);
        if (isDebug) {
            InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
        }
    }

    private void inmobiPreloadInst(final Activity activity, final IGameworksADPreloadListener pListener) {
        try {
            if (getPriority("inst") > 1) {
                // A non-numeric placement ID throws NumberFormatException here, and the catch
                // below reports it as a preload failure with the message "exception".
                long placementID = Long.parseLong(getInstSceneID(getPluginName()));
                //Create the interstitial ad
                mInMobiInterstitialAd = new InMobiInterstitial(activity, placementID, new InMobiInterstitial.InterstitialAdListener2() {
                    @Override
                    public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
                        GLog.Log("InMobiInterstitial Load Failed " + inMobiAdRequestStatus.getMessage());
                        instAdAvaliable = false;

                        if (null != pListener) {
                            // The preload listener hears about every failed attempt, including
                            // retries, so it may get several failures before one success.
                            pListener.onPreloadFailed("fail", inMobiAdRequestStatus.getMessage());
                        }
                        // The counter drops before the network check. With 20 retries, failures 1
                        // to 20 each use one retry, and the 21st failure is only reported. When
                        // offline, no load is issued and no further callback follows, so retrying
                        // stops until reloadAd or a dismissal starts a new load.
                        if (retryPreloadInstTimes > 0) {
                            retryPreloadInstTimes--;
                            if (FrameworkUtils.isNetworkConnected(activity)) {
                                mInMobiInterstitialAd.load();
                            }
                        }
                    }

                    @Override
                    public void onAdReceived(InMobiInterstitial inMobiInterstitial) {
                        GLog.Log("InMobiInterstitial onAdReceived");
                    }

                    @Override
                    public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
                        GLog.Log("InMobiInterstitial onAdLoadSucceeded");
                        instAdAvaliable = true;
                        if (null != pListener) {
                            // A success raises two events on the same listener: the general
                            // preload success first, then the interstitial-specific one.
                            pListener.onPreloadSuccess("ok");
                            pListener.onInstADLoaded("ok");
                        }
                    }

                    @Override
                    public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                        GLog.Log("InMobiInterstitial onAdRewardActionCompleted");
                        if (null != rewardListener) {
                            rewardListener.onADRewardSuccess("ok");
                        }
                    }

                    @Override
                    public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
                        GLog.Log("InMobiInterstitial onAdDisplayFailed");
                        if (null != showListener) {
                            // Display events from both placements go to the one show listener.
                            showListener.onShowFailed("fail", "onAdDisplayFailed");
                        }
                    }

                    @Override
                    public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
                        GLog.Log("InMobiInterstitial onAdWillDisplay");
                    }

                    @Override
                    public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
                        GLog.Log("InMobiInterstitial onAdDisplayed");
                    }

                    @Override
                    public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                        GLog.Log("InMobiInterstitial onAdInteraction");
                        if (null != showListener) {
                            showListener.onADClick("ok");
                        }
                    }

                    @Override
                    public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
                        GLog.Log("InMobiInterstitial onAdDismissed");
                        // The flag is cleared and the next load starts as soon as the ad closes,
                        // without checking the retry budget. Show success is reported only on
                        // dismissal, not when the ad appears.
                        instAdAvaliable = false;
                        mInMobiInterstitialAd.load();
                        if (null != showListener) {
                            showListener.onShowSuccess("ok");
                        }
                    }

                    @Override
                    public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
                        GLog.Log("InMobiInterstitial onUserLeftApplication");
                    }
                });

                // Loading is asynchronous, and its result arrives through onAdLoadSucceeded or
                // onAdLoadFailed above.
                mInMobiInterstitialAd.load();
            }
        } catch (Exception e) {
            if (null != pListener) {
                pListener.onPreloadFailed("fail", "exception");
            }
            e.printStackTrace();
        }
    }

    private void inmobiPreloadVideo(final Activity activity, final IGameworksADPreloadListener pListener) {
        try {
            if (getPriority("video") > 1) {
                // Uses the video placement ID, which is separate from the interstitial one but has
                // the same numeric requirement.
                long placementID = Long.parseLong(getVideoSceneID(getPluginName()));
                mInMobiVideoAd = new InMobiInterstitial(activity, placementID, new InMobiInterstitial.InterstitialAdListener2() {
                    @Override
                    public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
                        GLog.Log("InMobiInterstitial Load Failed " + inMobiAdRequestStatus.getMessage());

                        if (null != pListener) {
                            pListener.onPreloadFailed("fail", inMobiAdRequestStatus.getMessage());
                        }
                        // Same retry rule as the interstitial, but it draws on its own retry
                        // budget of 20.
                        videoAdAvaliable = false;
                        if (retryPreloadVideoTimes > 0) {
                            retryPreloadVideoTimes--;
                            if (FrameworkUtils.isNetworkConnected(activity)) {
                                mInMobiVideoAd.load();
                            }
                        }
                    }

                    @Override
                    public void onAdReceived(InMobiInterstitial inMobiInterstitial) {
                        GLog.Log("InMobiInterstitial onAdReceived");
                    }

                    @Override
                    public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
                        GLog.Log("InMobiInterstitial onAdLoadSucceeded");
                        videoAdAvaliable = true;
                        if (null != pListener) {
                            // As with the interstitial, the general success event comes before the
                            // video-specific one.
                            pListener.onPreloadSuccess("ok");
                        }
                        if (null != pListener) {
                            pListener.onVideoADLoaded("ok");
                        }
                    }

                    @Override
                    public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                        GLog.Log("InMobiInterstitial onAdRewardActionCompleted");
                        if (null != rewardListener) {
                            // The video placement's reward path. It is reported only to the reward
                            // listener, and this callback does not report show success.
                            rewardListener.onADRewardSuccess("ok");
                        }
                    }

                    @Override
                    public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
                        GLog.Log("InMobiInterstitial onAdDisplayFailed");
                        if (null != showListener) {
                            showListener.onShowFailed("fail", "onAdDisplayFailed");
                        }
                    }

                    @Override
                    public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
                        GLog.Log("InMobiInterstitial onAdWillDisplay");
                    }

                    @Override
                    public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
                        GLog.Log("InMobiInterstitial onAdDisplayed");
                    }

                    @Override
                    public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                        GLog.Log("InMobiInterstitial onAdInteraction");
                        if (null != showListener) {
                            showListener.onADClick("ok");
                        }
                    }

                    @Override
                    public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
                        GLog.Log("InMobiInterstitial onAdDismissed");
                        // Clearing the flag and loading again right away keeps a video ready for
                        // the next show, and the show listener then hears success.
                        videoAdAvaliable = false;
                        mInMobiVideoAd.load();
                        if (null != showListener) {
                            showListener.onShowSuccess("ok");
                        }
                    }

                    @Override
                    public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
                        GLog.Log("InMobiInterstitial onUserLeftApplication");
                    }
                });
                mInMobiVideoAd.load();
            }
        } catch (Exception e) {
            if (null != pListener) {
                pListener.onPreloadFailed("fail", "exception");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void preloadAd(final Activity activity, final IGameworksADPreloadListener pListener) {
        if (getPriority("inst") > 1 || getPriority("video") > 1) {
            // Both ad objects are created and loaded on the UI thread. Priorities are checked
            // again inside, so a disabled placement is skipped even when the other one is enabled.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each enabled placement is preloaded, the interstitial first.
                    if (getPriority("inst") > 1) {
                        inmobiPreloadInst(activity, pListener);
                    }
                    if (getPriority("video") > 1) {
                        inmobiPreloadVideo(activity, pListener);
                    }
                }
            });
        }
    }

    /**
     * Starts new loads on whichever ad objects exist. It does nothing before preloadAd or after
     * onActivityDestroy, and it does not restore spent retries.
     */
    @Override
    public void reloadAd(final Activity activity) {
        if (null != mInMobiInterstitialAd) {
            mInMobiInterstitialAd.load();
        }
        if (null != mInMobiVideoAd) {
            mInMobiVideoAd.load();
        }
    }

    /**
     * Any module string other than "inst" or "video" is ignored, and no listener is notified.
     */
    @Override
    public void showAd(final Activity activity, final String adModule) {
        if (adModule.equals("inst")) {
            showInstAd(activity);
        } else if (adModule.equals("video")) {
            showVideoAd(activity);
        }
    }

    @Override
    public void showInstAd(final Activity activity) {
        //Show the interstitial ad
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no ad object, because of no preload, a disabled placement or a destroyed
                // activity, nothing happens and no failure is reported.
                if (null != mInMobiInterstitialAd) {
                   if (mInMobiInterstitialAd.isReady()) {
                       mInMobiInterstitialAd.show();
                   } else {
                       if (null != showListener) {
                           // The show listener receives the failure only when the ad object exists
                           // but has not finished loading.
                           showListener.onShowFailed("fail", "inst not ready");
                       }
                   }
                }
            }
        });
    }

    @Override
    public void showVideoAd(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != mInMobiVideoAd) {
                    if (mInMobiVideoAd.isReady()) {
                        mInMobiVideoAd.show();
                    } else {
                        if (null != showListener) {
                            showListener.onShowFailed("fail", "video not ready");
                        }
                        // A video that is not ready also fails the reward, so a game waiting on
                        // the reward listener still gets a reply.
                        if (null != rewardListener) {
                            rewardListener.onADRewardFailed("fail", "video not ready");
                        }
                    }
                }
            }
        });
    }

    @Override
    public void setAdListener(IGameworksADShowListener plistener) {
        // Replaces any earlier listener, and both placements' callbacks read it when they fire.
        showListener = plistener;
    }

    @Override
    public void setAdRewardListener(IGameworksADRewardListener plistener) {
        rewardListener = plistener;
    }

    /**
     * The InMobi objects need nothing on start, stop, pause or resume, so these hooks are empty.
     */
    @Override
    public void onActivityStart(Activity pActivity) {
    }

    @Override
    public void onActivityStop(Activity pActivity) {
    }

    @Override
    public void onActivityPause(Activity pActivity) {
    }

    @Override
    public void onActivityResume(Activity pActivity) {
    }

    @Override
    public void onActivityDestroy(Activity pActivity) {
        // Only the references are dropped. After this, show and reload calls do nothing until
        // preloadAd builds new ad objects.
        mInMobiInterstitialAd = null;
        mInMobiVideoAd = null;
    }
}
