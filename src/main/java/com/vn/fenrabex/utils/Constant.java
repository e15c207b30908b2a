/*
 * Constants shared across the app: string keys for intent extras, session data and stored
 * preferences, and int codes 0 to 2 for the outcome of an update check.
 */
package com.vn.fenrabex.utils;

public interface Constant {
	// Intent extra
	public static final String KEY_SCREEN_INFO = "screen_info";
	public static final String KEY_CHANNEL_EXTRA = "channel_extra";
	public static final String KEY_STREAM_EXTRA = "streaming_extra";
	public static final String KEY_VIDEO_EXTRA = "Video extra";
	public static final String KEY_FILM_EXTRA = "film_extra";
	public static final String KEY_FILM_INDEX_EXTRA = "film_extra_index";

	// Session
	public static final String KEY_CURRENT_PAGE = "current_page";

	// Update check result codes
	public static final int NO_NEW_UPDATE = 0;
	/**
	 * The codes are distinct ints, so a caller can compare a result with == or switch on it.
	 */
	public static final int HAVE_UPDATE_NOT_REQUIRE = 1;
	public static final int REQUIRE_UPDATE = 2;

	// Shared preference keys
	public static final String KEY_UN = "tvbox_un";
	public static final String KEY_PD = "tvbox_pd";
}
