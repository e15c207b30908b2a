package com.vn.fenrabex.ui.fragment;

import android.app.Application;
import android.arch.lifecycle.m;

import com.vn.fenrabex.model.CategoryObject;

import java.util.List;

public class AccountViewModel extends BaseViewModel{

    private m<List<CategoryObject>> accounts;

    public AccountViewModel(Application application) {
        super(application);
    }

    /**
     * Created on the first call, and later calls return the same holder.
     */
    public m<List<CategoryObject>> getAccounts() {
        if (accounts == null) {
            accounts = new m<>();
        }
        return accounts;
    }

}
