/*
 * Shared base for the account screens, giving them field checks that report failure with a toast
 * and focus, an email format check, and access to the host as MainActivity.
 */
package com.vn.fenrabex.account;

import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;

import com.vn.fenrabex.app.MainActivity;

import vn.com.mimenix.projectbase.FragmentBase;

abstract public class FragmentAccountBase extends FragmentBase {

    /**
     * Whitespace-only text counts as empty. On failure the toast is shown and the field is focused
     * before false is returned, so callers only need to return.
     */
    protected boolean validateNullEdiText(EditText editText, @StringRes int messageId) {
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            getActivityBase().showToast(messageId);
            editText.requestFocus();
            return false;
        }
        return true;
    }

    protected boolean validateEmail(String email) {
        if (TextUtils.isEmpty(email))
            return false;
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }
}
