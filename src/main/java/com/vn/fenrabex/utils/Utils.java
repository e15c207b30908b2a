/*
 * Static helpers for an Android UI: sending text through the system share chooser, building
 * YouTube thumbnail URLs from a video id or a full video link, formatting seconds as a clock
 * string, pointing directional focus from several views at one target, and naming the device from
 * Build fields. The methods keep no state. Each works only from its arguments or system values,
 * and capitalizeWords is used only by getDeviceName.
 */
package com.vn.fenrabex.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.IdRes;
import android.view.View;

import java.net.URLDecoder;
import java.util.LinkedHashMap;

import org.apache.http.util.TextUtils;

public class Utils {
    public static void shareString(String message, Activity activity) {
        // A null or empty message does nothing, so no chooser opens.
        if (!TextUtils.isEmpty(message)) {
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
            activity.startActivity(Intent.createChooser(sharingIntent, "Chia sẻ"));
        }
    }

    /**
     * The id is put into the path without any check.
     */
    public static String getThumbYoutubeById(String videoId) {
        return "http://img.youtube.com/vi/" + videoId + "/0.jpg";
    }

    public static String getYoutubeThumbnailUrl(String videoUrl) {
        try {
            final String REMOTE_THUMBNAIL_PATH = "http://img.youtube.com/vi/%1$s/0.jpg";
            // Input that does not start with http or does not contain youtube skips parsing and
            // gets the noimagefound placeholder. Links starting with https pass because they also
            // start with http.
            if ((null != videoUrl) && (videoUrl.trim().length() > 0) && videoUrl.startsWith("http") && videoUrl.contains("youtube")) {

                LinkedHashMap<String, String> videoParams = new LinkedHashMap<>();
                // The whole URL is decoded before it is split, so encoded ? or & characters become
                // separators, and each key and value is decoded a second time below.
                videoUrl = URLDecoder.decode(videoUrl, "UTF-8");
                if (videoUrl.indexOf('?') > 0) {
                    String[] urlParts = videoUrl.split("\\?");
                    // Only the text after the last ? is read as the query.
                    String params = urlParts[urlParts.length - 1];
                    if (params.indexOf('&') > 0) {
                        String[] pairs = params.split("&");
                        for (String pair : pairs) {
                            // A parameter without '=' makes keyValue[1] throw. The catch below then
                            // returns the placeholder.
                            String[] keyValue = pair.split("=");
                            videoParams.put(URLDecoder.decode(keyValue[0], "UTF-8"), URLDecoder.decode(keyValue[1], "UTF-8"));
                        }
                    } else {
                        String[] keyValue = params.split("=");
                        videoParams.put(URLDecoder.decode(keyValue[0], "UTF-8"), URLDecoder.decode(keyValue[1], "UTF-8"));
                    }
                }

                int len = videoParams.size();
                if (len != 0 && videoParams.containsKey("v")) {//ID starts after v=
                    String id = videoParams.get("v");
                    return String.format(REMOTE_THUMBNAIL_PATH, id);
                }
                if (len > 0) { // drop the query string
                    videoUrl = videoUrl.substring(0, videoUrl.indexOf("?", 0));
                }
                // ID follows /v/ in the path
                String id = videoUrl.substring(videoUrl.indexOf("/v/", 0) + "/v/".length(), videoUrl.indexOf("?", 0) == -1 ? videoUrl.length() : videoUrl.indexOf("?", 0));
                return String.format(REMOTE_THUMBNAIL_PATH, id);
            }
        } catch (Exception e) {
            // A failure only prints a stack trace, and the method still returns the placeholder
            // below.
            if (null != e)
                e.printStackTrace();
        }

        return "http://img.youtube.com/vi/noimagefound/default.jpg";
    }

    /**
     * Hours appear only when nonzero, while minutes and seconds always take two digits. Example:
     * 3725 gives 5 seconds and 62 minutes, which splits into 1 hour and 2 minutes, so the result
     * is 01:02:05. For 125 the result is 02:05.
     */
    public static String intToStringTimeFormat(int totalSeconds) {
        StringBuilder formattedString = new StringBuilder();
        int hour = 0, second, minute;
        second = totalSeconds % 60;
        minute = totalSeconds / 60;
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }
        if (hour > 0 && hour < 10) {
            formattedString.append("0" + Integer.toString(hour) + ":");
        } else if (hour >= 10) {
            formattedString.append(Integer.toString(hour) + ":");
        }
        if (minute < 10) {
            formattedString.append("0" + Integer.toString(minute) + ":");
        } else {
            formattedString.append(Integer.toString(minute) + ":");
        }
        if (second < 10) {
            formattedString.append("0" + Integer.toString(second));
        } else {
            formattedString.append(Integer.toString(second));
        }
        return formattedString.toString();
    }

    /**
     * Each of the four focus setters points every given view at the same target id for one
     * direction, and an empty argument list changes nothing.
     */
    public static void setNextFocusDown(@IdRes int id, View... views) {
        for (int i = 0; i < views.length; i++) {
            views[i].setNextFocusDownId(id);
        }
    }

    public static void setNextFocusUp(@IdRes int id, View... views) {
        for (int i = 0; i < views.length; i++) {
            views[i].setNextFocusUpId(id);
        }
    }

    public static void setNextFocusLeft(@IdRes int id, View... views) {
        for (int i = 0; i < views.length; i++) {
            views[i].setNextFocusLeftId(id);
        }
    }

    public static void setNextFocusRight(@IdRes int id, View... views) {
        for (int i = 0; i < views.length; i++) {
            views[i].setNextFocusRightId(id);
        }
    }

    /**
     * Returns the consumer friendly device name
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // When the model already begins with the maker's name, the maker is not repeated. Example:
        // maker abc with model X1 gives Abc X1, and maker abc with model abc X1 also gives Abc X1,
        // built from the model alone.
        if (model.startsWith(manufacturer)) {
            return capitalizeWords(model);
        } else {
            return capitalizeWords(manufacturer) + " " + model;
        }
    }

    /**
     * Raises the first letter of each whitespace-separated word and leaves every other character
     * as it is. Null or empty input is returned unchanged.
     */
    private static String capitalizeWords(String str) {
        if (!TextUtils.isEmpty(str)) {
            char[] arr = str.toCharArray();
            boolean capitalizeNext = true;
            String phrase = "";
            for (char c : arr) {
                // The flag stays set across non-letters, so in 1st the s is raised, giving 1St.
                if (capitalizeNext && Character.isLetter(c)) {
                    phrase += Character.toUpperCase(c);
                    capitalizeNext = false;
                    continue;
                } else if (Character.isWhitespace(c)) {
                    capitalizeNext = true;
                }
                phrase += c;
            }
            return phrase;
        }
        return str;
    }
}
