/*
 * Wraps the XMedia video SDK in the Gameworks ad template and serves only rewarded video;
 * interstitial calls report failure or unavailability. initComponents gets the XMedia singleton
 * when the video priority is above 1. preloadAd checks the phone-state permission and the app id,
 * installs an event listener and initialises XMedia on the UI thread, and showVideoAd plays once
 * XMedia reports a playable ad. The listener turns XMedia events into calls on the preload, show
 * and reward listeners held in fields. So setAdListener and setAdRewardListener must be called
 * before a show for its outcome to be received.
 */
package com.brineria.gameworks_adsdk.gwadsdk_dyd;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.brineria.gameworks_adsdk.gwadsdkcore.BaseGameworksAdTemplate;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADPreloadListener;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADRewardListener;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADShowListener;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADTemplate;
import com.brineria.gameworks_adsdk.utils.GLog;
import com.xhxm.media.MediaEventListener;
import com.xhxm.media.XMedia;

public class GWADSDK_dyd extends BaseGameworksAdTemplate implements IGameworksADTemplate {
    public static final String ADSRV_MARK = "dyd";
    public static final String ADSRV_VERSION = "1.0.0a1";
    /**
     * Set by initComponents; enableTestMode uses its application context, so it needs
     * initComponents to have run first.
     */
    Activity currentActivity;
    private IGameworksADPreloadListener mPreloadListener;
    private IGameworksADShowListener mVideoListener;
    private IGameworksADRewardListener mADRewardListener;
    /**
     * Becomes true only when onAdsReady reports a ready ad; cleared by an unavailable ad or by a
     * denied phone-state permission in preloadAd or showAd.
     */
    private boolean mbVideoAdAvaliable = false;

    /**
     * True once XMedia.getInstance succeeded; preloadAd and showVideoAd act only when this is true
     * and mXMedia is non-null.
     */
    private boolean mbInit = false;
    private XMedia mXMedia;

    /**
     * getPriority("inst") always returns 0 here, so only the video priority decides. With the
     * default video priority of 1, the test 1 > 1 fails, XMedia is never obtained, and later
     * preloads and shows fall through. An exception resets both fields so the plugin counts as
     * uninitialised.
     */
    @Override
    public synchronized void initComponents(Activity activity) {
        currentActivity = activity;
        String dydAPPID = getAppid(getPluginName());
        GLog.Log(String.format("GWADSDK_dyd::initComponents: Init dyd using appid:%s", dydAPPID));

        // 这里判断下，如果占比是0， 则按照外部调用逻辑也不进行初始化

        if (getPriority("inst") > 1 || getPriority("video") > 1) {
            // Only the singleton is fetched here; XMedia.init with the app id happens later in
            // preloadAd.
            try {
                mXMedia = XMedia.getInstance();
                mbInit = true;
            }
            catch(Exception e) {
                e.printStackTrace();
                mbInit = false;
                mXMedia = null;
            }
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
        return false;
    }

    @Override
    public boolean isVideoAdAvaliable() {
        return mbVideoAdAvaliable;
    }

    /**
     * Video gets the configured priority with a default of 1; every other module, "inst" included,
     * gets 0 and so never passes the "> 1" checks used across this class.
     */
    @Override
    public int getPriority(String adModule) {
        int nPriority = 0;
        // Only video ads are served by this plugin
        if (adModule.equals("video")) {
            nPriority = getVideoAdPriority(getPluginName(), 1);
        }
        return nPriority;
    }

    /**
     * Does nothing unless initComponents has already created mXMedia.
     */
    @Override
    public void enableTestMode() {
        if(null != mXMedia) {
            mXMedia.setTestModel(currentActivity.getApplicationContext());
        }
    }

    /**
     * Returns true only for PERMISSION_GRANTED.
     */
    private boolean checkPhonePermission(Context activity, String permissionName) {
        int status = ContextCompat.checkSelfPermission(activity, permissionName);
        if (status != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        else {
            return true;
        }
    }

    @Override
    public void preloadAd(final Activity activity, IGameworksADPreloadListener pListener) {
        // The listener is stored before any check so that a denied permission still reaches it; a
        // missing app id, by contrast, returns without notifying it.
        mPreloadListener = pListener;
        if(!checkPhonePermission(activity, Manifest.permission.READ_PHONE_STATE))
        {
            mbVideoAdAvaliable = false;
            if (null != mPreloadListener) {
                mPreloadListener.onPreloadFailed("fail", "READ_PHONE_STATE denied");
            }
            return;
        }

        final String dydAPPID = getAppid(getPluginName());
        // The literal text "null" is rejected just like an empty id.
        if(TextUtils.isEmpty(dydAPPID) || TextUtils.equals(dydAPPID, "null") ){
            GLog.LogWarning("GWADSDK_dyd::preloadAd: dyd appid is null.Exit");
            return;
        } else {
            // 都为1表示关闭了广告，此处返回
            if(getPriority("inst") > 1 ||
                    getPriority("video") > 1 ) {

                if(null != mXMedia && mbInit) {
                    // dyd 视频通过 激励模式实现
                    mXMedia.setIncentivized(true);
                    // The listener is installed before init is posted, so the readiness events
                    // that follow init find it in place.
                    mXMedia.setEventListener(new MediaEventListener() {
                        // 当前广告是否可以播放
                        @Override
                        public void onAdsReady(boolean isAdsReady) {
                            // A not-ready result goes through onAdUnavailable, which clears the
                            // flag and reports a preload failure with reason "not ready".
                            if (!isAdsReady) {
                                onAdUnavailable("not ready");
                                return;
                            }
                            GLog.LogWarning("GWADSDK_dyd::缓存成功,有可播放的广告");
                            mbVideoAdAvaliable = true;
                            if (null != mPreloadListener) {
                                mPreloadListener.onPreloadSuccess("success");
                                mPreloadListener.onVideoADLoaded("adready");
                            }
                        }

                        @Override
                        public void onAdUnavailable(String reason) {
                            GLog.LogWarning("GWADSDK_dyd::没有可播放的广告");
                            mbVideoAdAvaliable = false;
                            if (null != mPreloadListener) {
                                mPreloadListener.onPreloadFailed("fail", reason);
                            }
                        }

                        @Override
                        public void onAdStart()
                        {
                            GLog.LogWarning("GWADSDK_dyd::onAdStart");
                            if(null != mVideoListener) {
                                mVideoListener.onShowSuccess("adStart");
                            }
                        }

                        @Override
                        public void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked) {
                            GLog.LogWarning("GWADSDK_dyd::onAdEnd");
                            if(null != mADRewardListener) {

                                if(wasSuccessfulView) {
                                    mADRewardListener.onADRewardSuccess("adClose");
                                }
                                else {
                                    mADRewardListener.onADRewardFailed("fail", "adViewUncompleted");
                                }
                            }
                            if (null != mVideoListener) {

                                if(wasSuccessfulView) {
                                    mVideoListener.onADClose("adClose");
                                }
                                else {
                                    mVideoListener.onShowFailed("fail", "adClose");
                                }

                                if(wasCallToActionClicked) {
                                    mVideoListener.onADClick("adClick");
                                }
                            }
                        }
                    });
                    try {
                        // XMedia.init runs on the UI thread with the application context and the
                        // app id validated above.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mXMedia.init(activity.getApplicationContext(), dydAPPID);
                            }
                        });
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                        mbInit = false;
                        mXMedia = null;
                    }
                }
            }
        }
    }

    @Override
    public void reloadAd(final  Activity activity) {
        String dydAPPID = getAppid(getPluginName());
        if(TextUtils.isEmpty(dydAPPID) || TextUtils.equals(dydAPPID, "null") ){
            GLog.LogWarning("GWADSDK_dyd::preloadAd: dyd appid is null.Exit");
        }
    }

    @Override
    public void showAd(final Activity activity, final String adModule) {
        // A denied permission also clears the cached availability, and the failure goes to the
        // show listener.
        if(!checkPhonePermission(activity, Manifest.permission.READ_PHONE_STATE))
        {
            mbVideoAdAvaliable = false;
            if (null != mVideoListener) {
                mVideoListener.onShowFailed("fail", "READ_PHONE_STATE denied");
            }
            return;
        }
        // Any module other than "inst" is treated as video.
        if (adModule.equals("inst")) {
            showInstAd(activity);
        } else {
            showVideoAd(activity);
        }
    }

    /**
     * Always reports "no ad", matching isInstAdAvaliable returning false.
     */
    @Override
    public void showInstAd(final Activity activity) {
        if (null != mVideoListener) {
            mVideoListener.onShowFailed("fail", "no ad");
        }
    }

    @Override
    public void showVideoAd(final Activity activity) {
        // Readiness is checked again on the UI thread with isAdPlayable rather than with the
        // cached flag. The playback outcome arrives later through onAdStart and onAdEnd.
        if(null != mXMedia && mbInit) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (mXMedia.isAdPlayable())
                    {
                        GLog.Log("GWADSDK_dyd::showVideoAd: try play dyd ad");
                        mXMedia.play();
                    }
                    else {
                        GLog.LogWarning("GWADSDK_dyd::showVideoAd: dyd ad is not playable. return.");
                        if (null != mVideoListener) {
                            mVideoListener.onShowFailed("fail",  "not ready");
                        }
                    }
                }
            });
        }
        else {
            if (null != mVideoListener) {
                mVideoListener.onShowFailed("fail", "not ready");
            }
        }
    }

    /**
     * Receives the start, close, click and failure reports from showVideoAd and from the XMedia
     * listener.
     */
    @Override
    public void setAdListener(IGameworksADShowListener plistener) {
        mVideoListener = plistener;
    }

    /**
     * Consulted only when onAdEnd fires.
     */
    @Override
    public void setAdRewardListener(IGameworksADRewardListener plistener) {
        mADRewardListener = plistener;
    }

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
    }
}
