package vn.com.mimenix.projectbase.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

public class EditTextUtil {

	public static void fixFontPasswordType(EditText pEditText) {
		pEditText.setTypeface(Typeface.DEFAULT);
	}

	public static void hideSoftKeyboard(EditText pEditText) {
		Context c = pEditText.getContext();
		// Swaps in the base context of a wrapper that is not the Activity itself; the cast below
		// throws ClassCastException unless the result is an Activity.
		if (!(c instanceof Activity) && c instanceof ContextWrapper) {
			c = ((ContextWrapper) c).getBaseContext();
		}
		KeyboardUtils.hideKeyboard((Activity) c);
		pEditText.clearFocus();
	}

	public static void showKeyBoard(EditText pEditText) {
		Context c = pEditText.getContext();
		if (!(c instanceof Activity) && c instanceof ContextWrapper) {
			c = ((ContextWrapper) c).getBaseContext();
		}
		KeyboardUtils.showKeyboard((Activity) c, pEditText);
	}

	/**
	 * Replaces any key listener already set on the field.
	 */
	public static void setOnEnterListener(EditText pEditText,
                                          final EnterListener listener) {
		pEditText.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// If the event is a key-down event on the "enter" button
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// Perform action on key press
					if (listener != null) {
						listener.onEnterPress();
					}
					// Returning false leaves the Enter event unconsumed, so the field still
					// handles it.
					return false;
				}
				return false;
			}
		});

	}

	public interface EnterListener {
		void onEnterPress();
	}
}
