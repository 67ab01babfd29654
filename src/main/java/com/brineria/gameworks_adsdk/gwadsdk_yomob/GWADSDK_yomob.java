/*
 * Adapts the TGSDK ad library to the Gameworks plugin interface under the key "yomob": it
 * initializes the SDK, preloads ads, tracks whether interstitial and video ads have loaded, shows
 * either type by scene ID and relays host activity lifecycle events. initComponents and preloadAd
 * make SDK calls only when either ad type's configured priority is above 1. Preload callbacks set
 * the two availability flags. setAdListener and setAdRewardListener store listeners in fields that
 * the SDK-facing forwarders read later, when events arrive. Show requests are dispatched by type
 * string and run on the UI thread, reporting failures through the same show listener.
 */
package com.brineria.gameworks_adsdk.gwadsdk_yomob;

import android.app.Activity;
import android.text.TextUtils;

import com.brineria.gameworks_adsdk.gwadsdkcore.BaseGameworksAdTemplate;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADPreloadListener;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADRewardListener;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADShowListener;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADTemplate;
import com.brineria.gameworks_adsdk.utils.GLog;
import com.soulgame.sgsdk.tgsdklib.TGSDK;
import com.soulgame.sgsdk.tgsdklib.ad.ITGADListener;
import com.soulgame.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.soulgame.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;

public class GWADSDK_yomob extends BaseGameworksAdTemplate implements IGameworksADTemplate
{
    /**
     * Returned by getPluginName and used as the lookup key for the app ID, the per-type priorities
     * and the scene IDs.
     */
    public static final String ADSRV_MARK = "yomob";
    public static final String ADSRV_VERSION = "1.0.0a1";

    Activity currentActivity;
    /**
     * In this class these flags are set to true only by the preload load callbacks and set to
     * false only by a preload failure; showing an ad does not change them.
     */
    private boolean instAdAvaliable = false;
    private boolean videoAdAvaliable = false;

    private IGameworksADShowListener showListener;
    private IGameworksADRewardListener rewardListener;

    public GWADSDK_yomob() {}

    @Override
    public synchronized void initComponents(Activity activity)
    {
        currentActivity = activity;
        String tAppID = getAppid(this.getPluginName());
        GLog.Log(String.format("GWADSDK_yomob::initComponents: Init yomob using appid:%s",tAppID));
        // Initialization is skipped unless at least one type is above 1, so with inst at 2 and
        // video at 0 the SDK starts, but with both at 1 it does not. getPriority passes 1 as the
        // fallback to the config lookups.
        if (getPriority("inst")>1 || getPriority("video")>1) {
            TGSDK.initialize(activity, tAppID, null);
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
    public int getPriority(String adtype) {
        // A null adtype throws here, and any string other than "inst" or "video" gets priority 0.
        if (adtype.equals("inst")) {
            return getInstAdPriority(this.getPluginName(), 1);
        } else if (adtype.equals("video")) {
            return getVideoAdPriority(this.getPluginName(), 1);
        }
        return 0;
    }

    @Override
    public void enableTestMode()
    {
        TGSDK.setDebugModel(true);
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
    public void preloadAd(final Activity activity, final IGameworksADPreloadListener preloadListener)
    {
        // This is the same gate as in initComponents, so a preload is only requested when the SDK
        // was initialized by this class.
        if (getPriority("inst")>1 || getPriority("video")>1) {
            TGSDK.preloadAd(
                    activity,
                    new ITGPreloadListener() {
                        @Override
                        public void onPreloadSuccess(String msg) {
                            GLog.LogWarning(String.format("GWADSDK_yomob::preloadAd: onPreloadSuccess %s", msg));
                            if (preloadListener != null) {
                                preloadListener.onPreloadSuccess(msg);
                            }
                        }

                        @Override
                        public void onPreloadFailed(String raw, String msg) {
                            GLog.LogWarning(String.format("GWADSDK_yomob::preloadAd: onPreloadFailed %s", msg));
                            // A failure clears both flags, whichever ad type was loading, so one
                            // failed preload marks an already loaded ad as unavailable too.
                            instAdAvaliable = false;
                            videoAdAvaliable = false;
                            if (preloadListener != null) {
                                preloadListener.onPreloadFailed(raw, msg);
                            }
                        }

                        @Override
                        public void onCPADLoaded(String msg) {
                            // The SDK's CP ad load is reported to the host as an interstitial
                            // load, which is why it sets the inst flag.
                            instAdAvaliable = true;
                            if (preloadListener != null) {
                                preloadListener.onInstADLoaded(msg);
                            }
                        }

                        @Override
                        public void onVideoADLoaded(String msg) {
                            // Only the video flag is set, so isVideoAdAvaliable can be true while
                            // isInstAdAvaliable stays false.
                            videoAdAvaliable = true;
                            if (preloadListener != null) {
                                preloadListener.onVideoADLoaded(msg);
                            }
                        }
                    }
            );
        }
    }

    @Override
    public void reloadAd(Activity activity)
    {
    }

    @Override
    public void setAdListener(IGameworksADShowListener plistener) {
        // The field is assigned before the SDK listener is installed, so any callback delivered to
        // the new forwarder already sees the new listener.
        this.showListener = plistener;
        // The forwarder reads showListener when each callback fires, not when it is registered. A
        // later call, or a null listener, takes effect without the SDK noticing.
        TGSDK.setADListener(new ITGADListener() {
            @Override
            public void onShowSuccess(String msg) {
                if (showListener != null) {
                    showListener.onShowSuccess(msg);
                }
            }

            @Override
            public void onShowFailed(String raw, String msg) {
                if (showListener != null) {
                    showListener.onShowFailed(raw, msg);
                }
            }

            @Override
            public void onADComplete(String msg) {
                if (showListener != null) {
                    showListener.onADComplete(msg);
                }
            }

            @Override
            public void onADClick(String msg) {
                if (showListener != null) {
                    showListener.onADClick(msg);
                }
            }

            @Override
            public void onADClose(String msg) {
                if (showListener != null) {
                    showListener.onADClose(msg);
                }
            }
        });
    }

    @Override
    public void setAdRewardListener(IGameworksADRewardListener plistener)
    {
        // As with the show listener, the forwarder reads this field at callback time, so passing
        // null later silences reward events without re-registering with the SDK.
        this.rewardListener = plistener;
        TGSDK.setRewardVideoADListener(new ITGRewardVideoADListener() {
            @Override
            public void onADAwardSuccess(String msg) {
                if (rewardListener != null) {
                    rewardListener.onADRewardSuccess(msg);
                }
            }

            @Override
            public void onADAwardFailed(String raw, String msg) {
                if (rewardListener != null) {
                    rewardListener.onADRewardFailed(raw,msg);
                }
            }
        });
    }

    @Override
    public void showAd(Activity activity, String adType)
    {
        // A null adType throws, and any other unrecognized type is ignored without calling the
        // show listener.
        if (adType.equals("inst")) {
            this.showInstAd(activity);
        } else if (adType.equals("video")) {
            this.showVideoAd(activity);
        }
    }

    @Override
    public void showInstAd(Activity activity)
    {
        currentActivity = activity;
        // The scene ID lookup and all SDK calls happen inside the posted Runnable, so failure
        // callbacks reach the show listener on the UI thread after this method has returned.
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String sceneID = getInstSceneID(getPluginName());
                // Both an empty ID and the literal text "null" count as missing, and the listener
                // then gets onShowFailed("fail", "null id").
                if(TextUtils.isEmpty(sceneID) || sceneID.equals("null")) {
                    GLog.LogWarning(String.format("GWADSDK_yomob::showInstAd: yomob scene id is %s. Can't show ad.",sceneID));
                    if (showListener != null) {
                        showListener.onShowFailed("fail","null id");
                    }
                } else if (TGSDK.couldShowAd(sceneID)) {
                    TGSDK.showAd(currentActivity,sceneID);
                } else {
                    GLog.LogWarning(String.format("GWADSDK_yomob::showInstAd: yomob ad %s not ready. Can't show ad.",sceneID));
                    if (showListener != null) {
                        showListener.onShowFailed("fail","not ready");
                    }
                }
            }
        });
    }

    @Override
    public void showVideoAd(Activity activity)
    {
        currentActivity = activity;
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String sceneID = getVideoSceneID(getPluginName());
                // This follows the same three cases as showInstAd but uses the video scene ID. Its
                // failures also go to showListener rather than rewardListener.
                if(TextUtils.isEmpty(sceneID) || sceneID.equals("null")) {
                    GLog.LogWarning(String.format("GWADSDK_yomob::showVideoAd: yomob scene id is %s. Can't show ad.",sceneID));
                    if (showListener != null) {
                        showListener.onShowFailed("fail","null id");
                    }
                } else if (TGSDK.couldShowAd(sceneID)) {
                    // A successful show reports only through the SDK's own callbacks, which
                    // setAdListener routes to showListener.
                    TGSDK.showAd(currentActivity,sceneID);
                } else {
                    GLog.LogWarning(String.format("GWADSDK_yomob::showVideoAd: yomob ad %s not ready. Can't show ad.",sceneID));
                    if (showListener != null) {
                        showListener.onShowFailed("fail","not ready");
                    }
                }
            }
        });
    }

    @Override
    public void onActivityStart(Activity pActivity)
    {
        // Lifecycle events are passed to the SDK unconditionally, even when initComponents skipped
        // TGSDK.initialize because of the priority gate.
        TGSDK.onStart(pActivity);
    }

    @Override
    public void onActivityStop(Activity pActivity)
    {
        TGSDK.onStop(pActivity);
    }

    @Override
    public void onActivityPause(Activity pActivity)
    {
        TGSDK.onPause(pActivity);
    }

    @Override
    public void onActivityResume(Activity pActivity)
    {
        TGSDK.onResume(pActivity);
    }

    @Override
    public void onActivityDestroy(Activity pActivity)
    {
        TGSDK.onDestroy(pActivity);
    }

}
