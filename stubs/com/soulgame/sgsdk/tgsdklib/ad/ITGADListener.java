/* Stand-in for the yomob ad SDK's show listener (see TGSDK). */
package com.soulgame.sgsdk.tgsdklib.ad;

public interface ITGADListener {
    void onShowSuccess(String msg);

    void onShowFailed(String raw, String msg);

    void onADComplete(String msg);

    void onADClick(String msg);

    void onADClose(String msg);
}
