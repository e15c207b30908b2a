/*
 * Shared parent for the view models, adding nothing beyond AndroidViewModel's access to the
 * Application.
 */
package com.vn.fenrabex.ui.fragment;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;

public class BaseViewModel extends AndroidViewModel {

    public BaseViewModel(Application application) {
        super(application);
    }
}
