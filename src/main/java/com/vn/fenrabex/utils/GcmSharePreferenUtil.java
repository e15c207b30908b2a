package com.vn.fenrabex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class GcmSharePreferenUtil {
	public static final String PROPERTY_REG_ID = "registration_id";
	protected static final String PROPERTY_APP_VERSION = "appVersion";

	public static SharedPreferences getGCMPreferences(Context context) {
		// The preference file is named after the application class's simple name, so renaming that
		// class loses the stored registration.
		return context.getSharedPreferences(context.getApplicationContext().getClass().getSimpleName(),
				Context.MODE_PRIVATE);
	}

	/**
	 * Gets the current registration ID for application on GCM service, if there
	 * is one.
	 * 
	 * @return registration ID, or empty string if there is no existing
	 *         registration ID.
	 */
	public static String getRegistrationId(Context context) {
		final SharedPreferences sharedPrefs = getGCMPreferences(context);
		String registrationId = sharedPrefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.isEmpty()) {
			Log.i("GCM Vega", "Registration not found.");
			return "";
		}
		// A stored ID from another app version is treated as missing.
		int registeredVersion = sharedPrefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			Log.i("GCM Vega", "App version changed.");
			return "";
		}
		return registrationId;
	}

	/**
	 * @return Application's version code from the {@code PackageManager}.
	 */
	public static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Rethrown unchecked, so callers declare nothing and a failure crashes the caller.
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	/**
	 * Stores the registration ID and the app versionCode in the application's
	 * {@code SharedPreferences}.
	 * 
	 * @param context
	 *            application's context.
	 * @param regId
	 *            registration ID
	 */
	public static void storeRegistrationId(Context context, String regId) {
		final SharedPreferences prefs = getGCMPreferences(context);
		int appVersion = getAppVersion(context);
		Log.i("GCM Vega", "Saving regId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regId);
		// The version is saved alongside the ID so getRegistrationId can discard it after an app
		// update.
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		// commit writes synchronously and blocks the calling thread until the write finishes.
		editor.commit();
	}
}
