/*
 * Plays one whole session under Robolectric and prints it: launch, listener registration, a
 * preload, the ad shows named by the "ads" system property, a confirmed back key and the teardown.
 * Nothing is asserted, so the outcome is read from the printed lines, and a thrown exception is
 * the only failure.
 */
package com.valbevan.heromansion;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;

import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADPreloadListener;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADRewardListener;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADShowListener;
import com.brineria.gameworks_payment_java.Elysium;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the game under Robolectric, its host, and plays it as a user would; the
 * game's ad calls are made as its Unity scripts would make them.
 * Run it with: mvn -q test -Dtest=PlayGame [-Dads=inst,video]
 */
@RunWith(RobolectricTestRunner.class)
public class PlayGame {
    @Test
    public void play() {
        // Android log output goes to standard output, mixed in with the PlayGame lines.
        ShadowLog.stream = System.out;
        // Granted at install, as the manifest asks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        // setup runs create, start and resume, so the calls below reach whatever plugins the
        // launch created.
        ActivityController<GameMainActivity> game = Robolectric.buildActivity(GameMainActivity.class).setup();
        GameMainActivity activity = game.get();
        System.out.println("PlayGame: " + activity.getClass().getSimpleName() + " resumed in "
                + activity.getApplication().getClass().getSimpleName());

        // The listeners are set before preloadAd and showAd, so every callback from those calls is
        // printed.
        Elysium.setAdListener(new IGameworksADShowListener() {
            @Override
            public void onShowSuccess(String msg) {
                System.out.println("PlayGame: show success " + msg);
            }

            @Override
            public void onShowFailed(String raw, String msg) {
                System.out.println("PlayGame: show failed " + raw + " " + msg);
            }

            @Override
            public void onADComplete(String msg) {
                System.out.println("PlayGame: ad complete " + msg);
            }

            @Override
            public void onADClick(String msg) {
                System.out.println("PlayGame: ad click " + msg);
            }

            @Override
            public void onADClose(String msg) {
                System.out.println("PlayGame: ad close " + msg);
            }
        });
        Elysium.setAdRewardListener(new IGameworksADRewardListener() {
            @Override
            public void onADRewardSuccess(String msg) {
                System.out.println("PlayGame: reward success " + msg);
            }

            @Override
            public void onADRewardFailed(String raw, String msg) {
                System.out.println("PlayGame: reward failed " + raw + " " + msg);
            }
        });
        // Runs before any show; a module with nothing loaded makes showAd reload and report "no
        // ad".
        Elysium.preloadAd(new IGameworksADPreloadListener() {
            @Override
            public void onPreloadSuccess(String msg) {
                System.out.println("PlayGame: preload success " + msg);
            }

            @Override
            public void onPreloadFailed(String raw, String msg) {
                System.out.println("PlayGame: preload failed " + raw + " " + msg);
            }

            @Override
            public void onInstADLoaded(String msg) {
                System.out.println("PlayGame: interstitial loaded " + msg);
            }

            @Override
            public void onVideoADLoaded(String msg) {
                System.out.println("PlayGame: video loaded " + msg);
            }
        });
        // Defaults to "inst,video", and each entry is trimmed; an entry that is neither module,
        // such as the empty one from "-Dads=", makes showAd report "no ad".
        for (String adModule : System.getProperty("ads", "inst,video").split(",")) {
            System.out.println("PlayGame: show " + adModule.trim());
            Elysium.showAd(adModule.trim());
        }

        // The back press goes through the activity; ElysiumTest expects it to be consumed and to
        // open the leave dialog that is read below.
        boolean consumed = activity.onKeyDown(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // getLatestAlertDialog gives null if no dialog opened, and the next line would then throw.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("PlayGame: back key consumed: " + consumed + ", dialog: \""
                + shadowOf(dialog).getMessage() + "\"");
        // Confirming calls finish; idling the main looper lets the click run before isFinishing is
        // read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("PlayGame: confirmed, activity finishing: " + activity.isFinishing());
        // Pause, stop and destroy complete the lifecycle, and any plugin logs they cause print
        // through ShadowLog.stream.
        game.pause().stop().destroy();
        System.out.println("PlayGame: game ended");
    }
}
