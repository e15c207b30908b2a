/*
 * Hides or shows the soft keyboard for an activity, doing nothing when the activity is null or
 * finishing or the input method service is absent.
 */
package vn.com.mimenix.projectbase.util;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * this class provide util methods to handle software keyboard show and hide
 *
 */
public class KeyboardUtils {

    public static void hideKeyboard(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                // The decor view's token hides the keyboard whichever view holds focus.
                inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
            }
        }
    }

    public static void showKeyboard(final Activity activity, final View editText) {
        if (activity != null && !activity.isFinishing() && editText != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                // Focus comes first because the input method shows only for the focused view.
                editText.requestFocus();
                inputMethodManager.showSoftInput(editText, 0);
            }
        }
    }
}
