/*
 * Launches GameMainActivity under Robolectric with the assets config, then drives Elysium and its
 * plugins through the static API and checks what the listeners and log tags record. Each test
 * starts from launch; reinitWith and onlyOn change the shared config on top of earlier settings
 * and rebuild the plugins, after which listen has to register the listeners again. Callbacks are
 * flattened into the events list as short strings, and log checks read ShadowLog by tag, so each
 * expected list fixes both content and order.
 */
package com.brineria.gameworks_payment_java;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;

import com.brineria.gameworks_adsdk.gwadsdkcore.BaseGameworksAdTemplate;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADPreloadListener;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADRewardListener;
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
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game as it joins itself: GameMainActivity, Elysium and the ad plugins that the config names. */
@RunWith(RobolectricTestRunner.class)
public class ElysiumTest {
    /**
     * Callbacks in arrival order; tests clear it when only later events matter.
     */
    private final List<String> events = new ArrayList<String>();
    private ActivityController<GameMainActivity> game;

    @Before
    public void launch() {
        // Cleared before setup, so the logs and the latest dialog come from this test's launch
        // alone.
        ShadowLog.clear();
        ShadowAlertDialog.reset();
        // Granted before setup, since dyd's preload fails with "READ_PHONE_STATE denied" without
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // setup runs create, start and resume; the tests rely on it leaving Elysium initialised
        // with the dyd, yomob and inmobi plugins.
        game = Robolectric.buildActivity(GameMainActivity.class).setup();
        listen();
    }

    private void listen() {
        Elysium.setAdListener(showListener);
        Elysium.setAdRewardListener(rewardListener);
    }

    /** Sets config values ("key", "value", ...) and has Elysium create its plugins again. */
    private void reinitWith(String... keyValues) {
        // Arguments come in key-value pairs, and an odd count throws on the last key; keys are
        // added to the existing config and never removed.
        for (int i = 0; i < keyValues.length; i += 2) {
            BaseGameworksAdTemplate.getAdConfig().setProperty(keyValues[i], keyValues[i + 1]);
        }
        // Cleared before the rebuild, so log checks see only this initialisation.
        ShadowLog.clear();
        Elysium.initPlugins(game.get());
        listen();
    }

    /** Turns every ad module off but one ("yomob.inst"), then sets keyValues as reinitWith does. */
    private void onlyOn(String module, String... keyValues) {
        Properties config = BaseGameworksAdTemplate.getAdConfig();
        for (String mark : new String[] {"dyd", "yomob", "inmobi"}) {
            // Priority 0 is at or below 1, so every module of the three plugins is off.
            config.setProperty(mark + ".inst.priority", "0");
            config.setProperty(mark + ".video.priority", "0");
        }
        // module has the form "plugin.module": "inmobi.inst" sets inmobi.inst.priority to 5, which
        // is above 1 and so turns that one module on.
        config.setProperty(module + ".priority", "5");
        reinitWith(keyValues);
    }

    private int preloadFailures() {
        int failures = 0;
        for (String event : events) {
            if (event.startsWith("preload failed")) {
                failures++;
            }
        }
        return failures;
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
        // Null when no created plugin has that name.
        return null;
    }

    /**
     * Only the failure message is kept, so expected strings such as "preload failed invalid
     * placement id 0" carry no raw code.
     */
    private final IGameworksADPreloadListener preloadListener = new IGameworksADPreloadListener() {
        @Override
        public void onPreloadSuccess(String msg) {
            events.add("preload success");
        }

        @Override
        public void onPreloadFailed(String raw, String msg) {
            events.add("preload failed " + msg);
        }

        @Override
        public void onInstADLoaded(String msg) {
            events.add("inst loaded");
        }

        @Override
        public void onVideoADLoaded(String msg) {
            events.add("video loaded");
        }
    };

    private final IGameworksADRewardListener rewardListener = new IGameworksADRewardListener() {
        @Override
        public void onADRewardSuccess(String msg) {
            events.add("reward");
        }

        @Override
        public void onADRewardFailed(String raw, String msg) {
            events.add("reward failed " + msg);
        }
    };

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
        // The order of sPlugins follows the "plugins" list in the config.
        assertEquals(Arrays.asList("dyd", "yomob", "inmobi"), names);
        // Each plugin logs under its own tag, with the id taken from its "<name>.appid" config
        // value.
        assertTrue(logs("Gameworks").contains("GWADSDK_dyd::initComponents: Init dyd using appid:dyd-heromansion"));
        assertTrue(logs("TGSDK").contains("initialize appid:yomob-heromansion"));
        assertTrue(logs("InMobiSdk").contains("init account id:inmobi-heromansion"));
    }

    @Test
    public void lifecycleReachesEveryPlugin() {
        IGameworksADTemplate inmobi = plugin("inmobi");
        // Called on the plugin directly with a null listener, so Elysium's weighted choice plays
        // no part.
        inmobi.preloadAd(game.get(), null);
        inmobi.setAdListener(showListener);
        inmobi.showAd(game.get(), "inst");
        // inmobi reports the reward before the show success.
        assertEquals(Arrays.asList("reward", "show success"), events);

        // The TGSDK list also holds the init and the start and resume from setup, so it checks
        // that every lifecycle step reached yomob in order.
        game.pause().stop().destroy();
        assertEquals(Arrays.asList("initialize appid:yomob-heromansion", "onStart", "onResume", "onPause",
                "onStop", "onDestroy"), logs("TGSDK"));
        // inmobi dropped its ads on destroy: nothing more is shown.
        inmobi.showAd(game.get(), "inst");
        assertEquals(Arrays.asList("reward", "show success"), events);
    }

    @Test
    public void backKeyAsksBeforeLeaving() {
        GameMainActivity activity = game.get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the click's effects before the dialog and activity state are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // A held-key repeat and another key take the default handling: no dialog.
        ShadowAlertDialog.reset();
        // changeTimeRepeat with count 1 turns the same back press into a held-key repeat.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent.changeTimeRepeat(back, back.getEventTime(), 1));
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The positive button calls finish, so isFinishing becomes true once the looper idles.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void testModeSwitchEnablesTestModeBeforeInit() {
        // Checked first, so the later check proves that the switch turned debug on and the launch
        // did not.
        assertFalse(logs("TGSDK").contains("debug model:true"));
        reinitWith("testmode", "true");
        assertTrue(logs("TGSDK").contains("debug model:true"));
        // inmobi takes test mode only before its init.
        assertEquals(Arrays.asList("init account id:inmobi-heromansion", "log level:DEBUG"), logs("InMobiSdk"));
    }

    @Test
    public void preloadReachesThePreloadListener() {
        // Nine events: two from dyd, three from yomob and four from inmobi.
        Elysium.preloadAd(preloadListener);
        // dyd (video only), yomob, then inmobi (its inst, then its video placement).
        assertEquals(Arrays.asList("preload success", "video loaded", "preload success", "inst loaded",
                "video loaded", "preload success", "inst loaded", "preload success", "video loaded"), events);
    }

    @Test
    public void interstitialIsShownByEachPluginThatServesIt() {
        // dyd is left out because it serves video only.
        for (String mark : new String[] {"yomob", "inmobi"}) {
            onlyOn(mark + ".inst");
            // Every plugin takes a null preload listener; events.clear then drops the show events
            // of the previous pass.
            Elysium.preloadAd(null);
            events.clear();
            Elysium.showAd("inst");
            assertTrue(mark, events.contains("show success"));
        }
    }

    @Test
    public void rewardedVideoIsShownByEachPluginThatServesIt() {
        for (String mark : new String[] {"dyd", "yomob", "inmobi"}) {
            onlyOn(mark + ".video");
            Elysium.preloadAd(null);
            events.clear();
            Elysium.showAd("video");
            assertTrue(mark, events.contains("show success"));
            assertTrue(mark, events.contains("reward"));
        }
    }

    @Test
    public void noReadyAdReloadsAndReportsNoAd() {
        // A placement id of 0 makes every inmobi inst load fail, so nothing is ready when showAd
        // runs.
        onlyOn("inmobi.inst", "inmobi.inst.sceneid", "0");
        Elysium.preloadAd(preloadListener);
        // After this clear, the one "preload failed" left comes from the reload inside showAd,
        // which reaches the stored preload listener before onShowFailed runs.
        events.clear();
        Elysium.showAd("inst");
        assertEquals(Arrays.asList("preload failed invalid placement id 0", "show failed no ad"), events);
    }

    @Test
    public void moduleAtPriorityOneIsNotSetUpNorChosen() {
        // With both yomob modules at 1, its SDK is never initialised, so TGSDK logs nothing after
        // reinitWith's clear.
        reinitWith("yomob.inst.priority", "1", "yomob.video.priority", "1");
        assertEquals(Collections.emptyList(), logs("TGSDK"));

        onlyOn("inmobi.inst");
        Elysium.preloadAd(null);
        // Set without a rebuild: showAd reads priorities from the config on each call, so the
        // loaded ad is no longer chosen.
        BaseGameworksAdTemplate.getAdConfig().setProperty("inmobi.inst.priority", "1");
        Elysium.showAd("inst");
        assertEquals(Arrays.asList("show failed no ad"), events);
    }

    @Test
    public void dydNeedsPhonePermissionAndAnAppid() {
        // Denied before the rebuild, so dyd's preload and a direct show both report the missing
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        onlyOn("dyd.video");
        Elysium.preloadAd(preloadListener);
        plugin("dyd").showAd(game.get(), "video");
        assertEquals(Arrays.asList("preload failed READ_PHONE_STATE denied",
                "show failed READ_PHONE_STATE denied"), events);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        events.clear();
        // With the permission granted but an empty appid, dyd's preload reports nothing at all.
        onlyOn("dyd.video", "dyd.appid", "");
        Elysium.preloadAd(preloadListener);
        assertEquals(Collections.emptyList(), events);
    }

    @Test
    public void yomobWithoutSceneIdReportsNullId() {
        // With an empty scene id yomob still counts as ready and is chosen, then its own show
        // fails with "null id", so no "no ad" report appears.
        onlyOn("yomob.inst", "yomob.inst.sceneid", "");
        Elysium.preloadAd(null);
        Elysium.showAd("inst");
        assertEquals(Arrays.asList("show failed null id"), events);
    }

    @Test
    public void inmobiRetriesEachPlacementOnItsOwnBudget() {
        // Only the video module is on, and a placement id of 0 makes every load fail.
        onlyOn("inmobi.video", "inmobi.video.sceneid", "0", "inmobi.inst.sceneid", "0");
        Elysium.preloadAd(preloadListener);
        // 21 failures: the first load plus 20 retries, after which the video placement stops.
        assertEquals(21, preloadFailures());

        // Now the inst placement spends its own 21; the spent video placement fails once more.
        BaseGameworksAdTemplate.getAdConfig().setProperty("inmobi.inst.priority", "5");
        // Second preload: 21 from the inst placement plus 1 from the spent video placement, so 21
        // + 22 = 43.
        Elysium.preloadAd(preloadListener);
        assertEquals(43, preloadFailures());
    }

    @Test
    public void inmobiAdIsNoLongerReadyWhenItsReloadFails() {
        // inmobi.inst at 5 and inmobi.video at 4 are both above 1, so both modules load on
        // preload.
        onlyOn("inmobi.inst", "inmobi.video.priority", "4");
        Elysium.preloadAd(null);
        // The SDK loses its account id: the reload after each show fails.
        BaseGameworksAdTemplate.getAdConfig().setProperty("inmobi.appid", "");
        plugin("inmobi").initComponents(game.get());
        // These two shows use the ads loaded earlier; the reload after each one fails, so the next
        // two shows find nothing ready.
        Elysium.showAd("inst");
        Elysium.showAd("video");
        events.clear();
        Elysium.showAd("inst");
        Elysium.showAd("video");
        assertEquals(Arrays.asList("show failed no ad", "show failed no ad"), events);
    }

    @Test
    public void inmobiOfflineSpendsTheAttemptWithoutALoad() {
        ConnectivityManager manager = (ConnectivityManager) game.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current NetworkInfo is kept so the network can be restored later.
        NetworkInfo online = manager.getActiveNetworkInfo();
        ShadowConnectivityManager shadowManager = shadowOf(manager);
        // With no active network, the preload spends one attempt and reports one failure without
        // loading.
        shadowManager.setActiveNetworkInfo(null);
        onlyOn("inmobi.inst", "inmobi.inst.sceneid", "0");
        Elysium.preloadAd(preloadListener);
        assertEquals(1, preloadFailures());

        shadowManager.setActiveNetworkInfo(online);
        Elysium.preloadAd(preloadListener);
        // Back online, the remaining 20 of the 21 attempts all fail on placement id 0.
        assertEquals(1 + 20, preloadFailures());
    }
}
