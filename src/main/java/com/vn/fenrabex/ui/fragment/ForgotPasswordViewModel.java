/*
 * Adds nothing to BaseViewModel beyond its own constructor.
 */
package com.vn.fenrabex.ui.fragment;

import android.app.Application;

public class ForgotPasswordViewModel extends BaseViewModel {
    public ForgotPasswordViewModel(Application application) {
        super(application);
    }
}
