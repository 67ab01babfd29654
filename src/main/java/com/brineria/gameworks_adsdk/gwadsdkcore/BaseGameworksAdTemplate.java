package com.brineria.gameworks_adsdk.gwadsdkcore;

import java.util.Properties;

/**
 * Base of the ad plugins: reads each plugin's values from the ad config, keyed by the plugin's
 * name ("yomob.appid", "yomob.inst.priority", "yomob.video.sceneid", ...).
 */
public abstract class BaseGameworksAdTemplate {
    private static final Properties sAdConfig = new Properties();

    /** The ad config that every plugin reads; Elysium loads it from the app's assets. */
    public static Properties getAdConfig() {
        return sAdConfig;
    }

    private static String getValue(String pluginName, String key) {
        String value = sAdConfig.getProperty(pluginName + "." + key);
        return (null == value) ? null : value.trim();
    }

    private static int getIntValue(String pluginName, String key, int defaultValue) {
        String value = getValue(pluginName, key);
        if (null == value || value.isEmpty()) {
            return defaultValue;
        }
        return Integer.parseInt(value);
    }

    public String getAppid(String pluginName) {
        return getValue(pluginName, "appid");
    }

    public int getInstAdPriority(String pluginName, int defaultPriority) {
        return getIntValue(pluginName, "inst.priority", defaultPriority);
    }

    public int getVideoAdPriority(String pluginName, int defaultPriority) {
        return getIntValue(pluginName, "video.priority", defaultPriority);
    }

    public String getInstSceneID(String pluginName) {
        return getValue(pluginName, "inst.sceneid");
    }

    public String getVideoSceneID(String pluginName) {
        return getValue(pluginName, "video.sceneid");
    }
}
