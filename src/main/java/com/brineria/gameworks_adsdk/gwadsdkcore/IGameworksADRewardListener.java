package com.brineria.gameworks_adsdk.gwadsdkcore;

/** The game's listener for the reward of a rewarded video. */
public interface IGameworksADRewardListener {
    void onADRewardSuccess(String msg);

    void onADRewardFailed(String raw, String msg);
}
