package com.brineria.gameworks_payment_java;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;

import com.brineria.gameworks_adsdk.gwadsdkcore.BaseGameworksAdTemplate;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADShowListener;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADTemplate;
import com.valbevan.heromansion.GameMainActivity;
import com.valbevan.heromansion.GameMainApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game as it joins itself: GameMainActivity, Elysium and the ad plugins that the config names. */
@RunWith(RobolectricTestRunner.class)
public class ElysiumTest {
    private final List<String> events = new ArrayList<String>();
    private ActivityController<GameMainActivity> game;

    @Before
    public void launch() {
        ShadowLog.clear();
        ShadowAlertDialog.reset();
        game = Robolectric.buildActivity(GameMainActivity.class).setup();
    }

    /** Sets config values ("key", "value", ...) and has Elysium create its plugins again. */
    private void reinitWith(String... keyValues) {
        for (int i = 0; i < keyValues.length; i += 2) {
            BaseGameworksAdTemplate.getAdConfig().setProperty(keyValues[i], keyValues[i + 1]);
        }
        ShadowLog.clear();
        Elysium.initPlugins(game.get());
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private IGameworksADTemplate plugin(String name) {
        for (IGameworksADTemplate plugin : Elysium.sPlugins) {
            if (plugin.getPluginName().equals(name)) {
                return plugin;
            }
        }
        return null;
    }

    private final IGameworksADShowListener showListener = new IGameworksADShowListener() {
        @Override
        public void onShowSuccess(String msg) {
            events.add("show success");
        }

        @Override
        public void onShowFailed(String raw, String msg) {
            events.add("show failed " + msg);
        }

        @Override
        public void onADComplete(String msg) {
            events.add("complete");
        }

        @Override
        public void onADClick(String msg) {
            events.add("click");
        }

        @Override
        public void onADClose(String msg) {
            events.add("close");
        }
    };

    @Test
    public void startCreatesAndInitialisesTheConfiguredPlugins() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameMainApplication);
        List<String> names = new ArrayList<String>();
        for (IGameworksADTemplate plugin : Elysium.sPlugins) {
            names.add(plugin.getPluginName());
        }
        assertEquals(Arrays.asList("dyd", "yomob", "inmobi"), names);
        assertTrue(logs("Gameworks").contains("GWADSDK_dyd::initComponents: Init dyd using appid:dyd-heromansion"));
        assertTrue(logs("TGSDK").contains("initialize appid:yomob-heromansion"));
        assertTrue(logs("InMobiSdk").contains("init account id:inmobi-heromansion"));
    }

    @Test
    public void lifecycleReachesEveryPlugin() {
        IGameworksADTemplate inmobi = plugin("inmobi");
        inmobi.preloadAd(game.get(), null);
        inmobi.setAdListener(showListener);
        inmobi.showAd(game.get(), "inst");
        assertEquals(Arrays.asList("show success"), events);

        game.pause().stop().destroy();
        assertEquals(Arrays.asList("initialize appid:yomob-heromansion", "onStart", "onResume", "onPause",
                "onStop", "onDestroy"), logs("TGSDK"));
        // inmobi dropped its ads on destroy: nothing more is shown.
        inmobi.showAd(game.get(), "inst");
        assertEquals(Arrays.asList("show success"), events);
    }

    @Test
    public void backKeyAsksBeforeLeaving() {
        GameMainActivity activity = game.get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // A held-key repeat and another key take the default handling: no dialog.
        ShadowAlertDialog.reset();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent.changeTimeRepeat(back, back.getEventTime(), 1));
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void testModeSwitchEnablesTestModeBeforeInit() {
        assertFalse(logs("TGSDK").contains("debug model:true"));
        reinitWith("testmode", "true");
        assertTrue(logs("TGSDK").contains("debug model:true"));
        // inmobi takes test mode only before its init.
        assertEquals(Arrays.asList("init account id:inmobi-heromansion", "log level:DEBUG"), logs("InMobiSdk"));
    }
}
