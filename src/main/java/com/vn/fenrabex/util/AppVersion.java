package com.vn.fenrabex.util;

import android.content.Context;

import app.version.AppVersionReader;

/**
 * The installed version code of this app, read through AppVersionReader; -1 when it cannot be read.
 */
public class AppVersion {
    public static int getVersionCode(Context context) {
        return new AppVersionReader(context).loadPackageInfo(context.getPackageName()).getVersionCode();
    }
}
