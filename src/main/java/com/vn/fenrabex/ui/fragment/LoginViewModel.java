/*
 * Carries no state or behaviour of its own beyond BaseViewModel.
 */
package com.vn.fenrabex.ui.fragment;

import android.app.Application;

public class LoginViewModel extends BaseViewModel {
    public LoginViewModel(Application application) {
        super(application);
    }
}
