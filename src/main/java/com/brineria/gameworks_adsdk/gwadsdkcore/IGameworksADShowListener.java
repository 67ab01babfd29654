package com.brineria.gameworks_adsdk.gwadsdkcore;

/** The game's listener for showing an ad, interstitial or video. */
public interface IGameworksADShowListener {
    void onShowSuccess(String msg);

    void onShowFailed(String raw, String msg);

    void onADComplete(String msg);

    void onADClick(String msg);

    void onADClose(String msg);
}
