/* Stand-in for the yomob ad SDK's reward listener (see TGSDK). */
package com.soulgame.sgsdk.tgsdklib.ad;

public interface ITGRewardVideoADListener {
    void onADAwardSuccess(String msg);

    void onADAwardFailed(String raw, String msg);
}
