package com.brineria.gameworks_adsdk.gwadsdkcore;

/** The game's listener for ad preloading. */
public interface IGameworksADPreloadListener {
    void onPreloadSuccess(String msg);

    void onPreloadFailed(String raw, String msg);

    void onInstADLoaded(String msg);

    void onVideoADLoaded(String msg);
}
