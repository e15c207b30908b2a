/*
 * Has no state or logic beyond what BaseViewModel supplies.
 */
package com.vn.fenrabex.ui.fragment;

import android.app.Application;

public class RegisterViewModel extends BaseViewModel {
    public RegisterViewModel(Application application) {
        super(application);
    }
}
