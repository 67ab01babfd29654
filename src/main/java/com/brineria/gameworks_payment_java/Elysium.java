/*
 * Loads the ad config from the app's assets into the shared Properties, builds the plugins it
 * names by class name, then passes lifecycle events, preload requests and listeners on to each of
 * them. All state is static, so Initalize or initPlugins must run before any other call; sActivity
 * and sPlugins are set there and read by every later method. showAd alone picks a single plugin,
 * by a weighted random choice among those whose module is on and ready.
 */
package com.brineria.gameworks_payment_java;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.brineria.gameworks_adsdk.gwadsdkcore.BaseGameworksAdTemplate;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADPreloadListener;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADRewardListener;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADShowListener;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADTemplate;
import com.brineria.gameworks_adsdk.utils.GLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Random;

/**
 * The game's facade: the game's activity hands it its lifecycle and back key, and it creates the
 * ad plugins that the ad config in the app's assets names and hands them on. The game's scripts
 * preload and show ads through it.
 */
public class Elysium {
    private static final String AD_CONFIG = "gwadsdk_config.properties";

    private static final Random sRandom = new Random();
    /**
     * Activity from the last initPlugins; every plugin call below passes this one, never an
     * activity supplied by the caller.
     */
    private static Activity sActivity;
    /**
     * Kept so showAd can report "no ad" itself; initPlugins does not clear it, so it still holds
     * the last listener after the plugins are rebuilt.
     */
    private static IGameworksADShowListener sShowListener;
    /**
     * Package-private, so ElysiumTest reads it directly; its order follows the "plugins" config
     * value.
     */
    static final List<IGameworksADTemplate> sPlugins = new ArrayList<IGameworksADTemplate>();

    public static void Initalize(Activity activity) {
        Properties config = BaseGameworksAdTemplate.getAdConfig();
        config.clear();
        try (InputStream in = activity.getAssets().open(AD_CONFIG)) {
            config.load(in);
        } catch (IOException e) {
            // With no file the config stays empty, "plugins" defaults to "" and initPlugins
            // creates nothing, so every later call loops over an empty list.
            GLog.LogWarning(String.format("Elysium::Initalize: can't read %s: %s", AD_CONFIG, e));
        }
        initPlugins(activity);
    }

    /** Creates and initialises the plugins that the loaded ad config names. */
    static void initPlugins(Activity activity) {
        sActivity = activity;
        // Replaces the old plugins; the new ones start without listeners, so setAdListener and
        // setAdRewardListener must be called again afterwards.
        sPlugins.clear();
        Properties config = BaseGameworksAdTemplate.getAdConfig();
        boolean testMode = Boolean.parseBoolean(config.getProperty("testmode", "false").trim());
        // "".split(",") yields one empty string, and "a, ,b" yields a blank after trim; both are
        // skipped below.
        for (String className : config.getProperty("plugins", "").split(",")) {
            className = className.trim();
            if (className.isEmpty()) {
                continue;
            }
            try {
                IGameworksADTemplate plugin = (IGameworksADTemplate) Class.forName(className).newInstance();
                GLog.Log(String.format("Elysium::Initalize: ad plugin %s %s, test mode %b",
                        plugin.getPluginName(), plugin.getVersionCode(), testMode));
                // enableTestMode runs before initComponents, so a plugin that reads test mode
                // during its init already sees it.
                if (testMode) {
                    plugin.enableTestMode();
                }
                plugin.initComponents(activity);
                sPlugins.add(plugin);
            } catch (Exception e) {
                GLog.LogWarning(String.format("Elysium::Initalize: can't create ad plugin %s: %s", className, e));
            }
        }
    }

    public static void onActivityStart() {
        for (IGameworksADTemplate plugin : sPlugins) {
            plugin.onActivityStart(sActivity);
        }
    }

    public static void onActivityStop() {
        for (IGameworksADTemplate plugin : sPlugins) {
            plugin.onActivityStop(sActivity);
        }
    }

    public static void onActivityPause() {
        for (IGameworksADTemplate plugin : sPlugins) {
            plugin.onActivityPause(sActivity);
        }
    }

    public static void onActivityResume() {
        for (IGameworksADTemplate plugin : sPlugins) {
            plugin.onActivityResume(sActivity);
        }
    }

    public static void onActivityDestroy() {
        for (IGameworksADTemplate plugin : sPlugins) {
            plugin.onActivityDestroy(sActivity);
        }
    }

    /** Asks whether to leave the game; the key is consumed. Confirming finishes the activity. */
    public static boolean onKeyDown(int keyCode, KeyEvent event) {
        // keyCode and event are not read here: every call shows the dialog and returns true, so
        // the caller must pass on only the key presses that should ask.
        final Activity activity = sActivity;
        new AlertDialog.Builder(activity)
                .setMessage("Leave the game?")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GLog.Log("Elysium::onKeyDown: leaving the game");
                        activity.finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
        return true;
    }

    public static void preloadAd(IGameworksADPreloadListener pListener) {
        for (IGameworksADTemplate plugin : sPlugins) {
            // The same listener goes to every plugin in list order, so one call can bring it
            // several successes and failures.
            plugin.preloadAd(sActivity, pListener);
        }
    }

    public static void setAdListener(IGameworksADShowListener plistener) {
        sShowListener = plistener;
        for (IGameworksADTemplate plugin : sPlugins) {
            plugin.setAdListener(plistener);
        }
    }

    public static void setAdRewardListener(IGameworksADRewardListener plistener) {
        for (IGameworksADTemplate plugin : sPlugins) {
            plugin.setAdRewardListener(plistener);
        }
    }

    /**
     * Shows an ad of the module ("inst" or "video") through one of the plugins that have it on
     * and ready, chosen at random in proportion to their priorities. When none is ready, every
     * plugin reloads and the show listener hears "no ad".
     */
    public static void showAd(String adModule) {
        List<IGameworksADTemplate> readyPlugins = new ArrayList<IGameworksADTemplate>();
        int totalPriority = 0;
        for (IGameworksADTemplate plugin : sPlugins) {
            int priority = plugin.getPriority(adModule);
            // A module at priority 1 or below never counts, even with an ad ready; isAdReady
            // returns false for any module other than "inst" and "video".
            if (priority > 1 && isAdReady(plugin, adModule)) {
                readyPlugins.add(plugin);
                totalPriority += priority;
            }
        }
        if (readyPlugins.isEmpty()) {
            GLog.LogWarning(String.format("Elysium::showAd: no %s ad ready. Reload.", adModule));
            for (IGameworksADTemplate plugin : sPlugins) {
                plugin.reloadAd(sActivity);
            }
            if (null != sShowListener) {
                sShowListener.onShowFailed("fail", "no ad");
            }
            return;
        }
        // Weighted pick: with ready priorities 5 and 3, totalPriority is 8 and nextInt gives 0 to
        // 7; 0 to 4 go negative on the first plugin, while 5 to 7 leave 0 to 2 and go negative on
        // the second.
        int pick = sRandom.nextInt(totalPriority);
        for (IGameworksADTemplate plugin : readyPlugins) {
            // Reads getPriority again; the pick is certain to land on a plugin only if this
            // returns the same values as the first loop.
            pick -= plugin.getPriority(adModule);
            if (pick < 0) {
                GLog.Log(String.format("Elysium::showAd: %s ad by %s", adModule, plugin.getPluginName()));
                plugin.showAd(sActivity, adModule);
                return;
            }
        }
    }

    private static boolean isAdReady(IGameworksADTemplate plugin, String adModule) {
        if (adModule.equals("inst")) {
            return plugin.isInstAdAvaliable();
        } else if (adModule.equals("video")) {
            return plugin.isVideoAdAvaliable();
        }
        return false;
    }
}
