/*
 * Stateless static helpers for UI code, each of which stands alone. They build a readable device
 * name from Build fields, form a YouTube thumbnail address from a video code and point several
 * views' down-focus at one view. Two more start share and package-install activities through
 * intents.
 */
package com.vn.fenrabex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import org.apache.http.util.TextUtils;

public class AppUtils {
    /**
     * Returns the consumer friendly device name
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // When the model already starts with the manufacturer, the model is used alone so the
        // brand isn't doubled. The check is case-sensitive: "samsung" with "Samsung SM-X" gives
        // "Samsung Samsung SM-X".
        if (model.startsWith(manufacturer)) {
            return capitalizeWords(model);
        } else {
            return capitalizeWords(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases the first letter after the start or after any whitespace, even with digits
     * between, and leaves all other characters as they are. For example, "lg 1electronics" becomes
     * "Lg 1Electronics". Empty input is returned unchanged.
     */
    private static String capitalizeWords(String str) {
        if (!TextUtils.isEmpty(str)) {
            char[] arr = str.toCharArray();
            boolean capitalizeNext = true;

            String phrase = "";
            for (char c : arr) {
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

    public static String getYoutubeThumbUrl(String code) {
        return "http://img.youtube.com/vi/" + code + "/0.jpg";
    }

    /**
     * Gives every passed view the same next-focus-down target; with no views, nothing changes.
     */
    public static void setNextFocusDownIds(int id, View... views) {
        for (int i = 0; i < views.length; i++) {
            views[i].setNextFocusDownId(id);
        }
    }

    /**
     * Empty text starts nothing; otherwise the plain-text send intent is wrapped in a chooser with
     * the given title.
     */
    public static void shareText(String text, Activity activity) {
        if (!TextUtils.isEmpty(text)) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            activity.startActivity(Intent.createChooser(sendIntent, "Chia s\u1ebb"));
        }
    }

    /**
     * The url is parsed and sent with the package-archive MIME type, so that a handler for that
     * type opens it.
     */
    public static void installApk(String url, Context context) {
        // Create the intent and install apps
        context.startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.parse(url), "application/vnd.android.package-archive"));
    }
}
