package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for the Crashlytics crash-reporting kit (com.crashlytics.android.Crashlytics), which is
 * not served. It reports nothing.
 */
public class Crashlytics extends Kit {
}
