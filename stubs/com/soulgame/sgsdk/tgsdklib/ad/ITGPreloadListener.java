/* Stand-in for the yomob ad SDK's preload listener (see TGSDK). */
package com.soulgame.sgsdk.tgsdklib.ad;

public interface ITGPreloadListener {
    void onPreloadSuccess(String msg);

    void onPreloadFailed(String raw, String msg);

    void onCPADLoaded(String msg);

    void onVideoADLoaded(String msg);
}
