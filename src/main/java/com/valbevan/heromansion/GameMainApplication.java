/*
 * Installs MultiDex right after the base context attaches, so classes in secondary dex files can
 * load before any other app code runs.
 */
package com.valbevan.heromansion;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

public class GameMainApplication extends Application
{
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
