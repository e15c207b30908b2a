/*
 * Application class that starts crash reporting and analytics. It holds an in-memory map from
 * screen type string to ScreenInfo, which MainActivity.showScreen fills and screens read by key.
 */
package com.vn.fenrabex.app;

import java.util.HashMap;

import analytics.AnalyticsManager;
import vn.com.mimenix.projectbase.ProjectApplication;

public class TiviBoxApplication extends ProjectApplication {
    private HashMap<String, ScreenInfo> screenInfoMap;

    public ScreenInfo getScreenInfo(String classname) {
        return screenInfoMap.get(classname);
    }

    public void putScreenInfo(String classname, ScreenInfo info) {
        screenInfoMap.put(classname, info);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        io.fabric.sdk.android.Fabric.with(this, new com.crashlytics.android.Crashlytics());
        // The map is created only here, so getScreenInfo and putScreenInfo need onCreate to have
        // run first.
        screenInfoMap = new HashMap<>();
        AnalyticsManager.initialize(this, "UA-XXXXXXXX-XX");
    }
}
