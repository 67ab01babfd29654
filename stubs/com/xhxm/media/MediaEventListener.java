/* Stand-in for the dyd ad SDK's event listener (see XMedia). */
package com.xhxm.media;

public interface MediaEventListener {
    void onAdsReady(boolean isAdsReady);

    void onAdUnavailable(String reason);

    void onAdStart();

    void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked);
}
