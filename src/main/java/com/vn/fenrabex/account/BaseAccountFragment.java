/*
 * Shared base for the account screens, adding a MainActivity accessor and two input checks that
 * the login, password and VIP forms reuse.
 */
package com.vn.fenrabex.account;

import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;

import com.vn.fenrabex.app.MainActivity;
import vn.com.mimenix.projectbase.BaseFragment;

public abstract class BaseAccountFragment extends BaseFragment {
    public MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    /**
     * Whitespace-only input counts as empty. On failure the message is toasted, the field takes
     * focus and false is returned.
     */
    protected boolean checkNotEmpty(EditText editText, int message) {
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            getBaseActivity().showToast(message);
            editText.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Null or empty input is rejected before matching, and matches() requires the whole string to
     * fit the email pattern.
     */
    protected boolean isValidEmail(String email) {
        if (TextUtils.isEmpty(email)) return false;
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
