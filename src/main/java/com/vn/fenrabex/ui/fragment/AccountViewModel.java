/*
 * View model exposing a LiveData of category lists. The first getAccounts call creates the holder,
 * and every later call returns that same instance.
 */
package com.vn.fenrabex.ui.fragment;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;

import com.vn.fenrabex.model.CategoryObject;

import java.util.List;

public class AccountViewModel extends BaseViewModel{

    private MutableLiveData<List<CategoryObject>> accounts;

    public AccountViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<List<CategoryObject>> getAccounts() {
        if (accounts == null) {
            accounts = new MutableLiveData<>();
        }
        return accounts;
    }

}
