package com.valbevan.heromansion;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;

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
 * The start: launches the game under Robolectric, its host, and plays it as a user would.
 * Run it with: mvn -q test -Dtest=PlayGame
 */
@RunWith(RobolectricTestRunner.class)
public class PlayGame {
    @Test
    public void play() {
        ShadowLog.stream = System.out;
        // Granted at install, as the manifest asks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        ActivityController<GameMainActivity> game = Robolectric.buildActivity(GameMainActivity.class).setup();
        GameMainActivity activity = game.get();
        System.out.println("PlayGame: " + activity.getClass().getSimpleName() + " resumed in "
                + activity.getApplication().getClass().getSimpleName());

        boolean consumed = activity.onKeyDown(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("PlayGame: back key consumed: " + consumed + ", dialog: \""
                + shadowOf(dialog).getMessage() + "\"");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("PlayGame: confirmed, activity finishing: " + activity.isFinishing());
        game.pause().stop().destroy();
        System.out.println("PlayGame: game ended");
    }
}
