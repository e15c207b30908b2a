/*
 * Extends FilmsViewModel with the main screen's menus, fetched from the API, and banners, set by
 * callers. Menus are published through a lazily created SingleLiveData only when the request
 * succeeds and returns at least one entry. Errors, failures and empty lists leave the previous
 * value in place. Banners use setValue, so setBanners must run on the main thread.
 */
package com.vn.fenrabex.ui.fragment;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;

import com.vn.fenrabex.api.ApiRequestListener;
import com.vn.fenrabex.api.ApiResponse;
import com.vn.fenrabex.api.MenuRequest;
import com.vn.fenrabex.app.HostActivity;
import com.vn.fenrabex.model.CategoryObject;
import com.vn.fenrabex.model.MenuObject;

import java.util.ArrayList;

public class MainViewModel extends FilmsViewModel {
    private SingleLiveData<ArrayList<MenuObject>> menus;
    private MutableLiveData<ArrayList<CategoryObject>> banners = new MutableLiveData<>();

    public MainViewModel(Application application) {
        super(application);
    }

    public void fetchMenus(HostActivity activity) {
        MenuRequest httpRequest = new MenuRequest(activity);
        httpRequest.fetchMenus(new ApiRequestListener() {
            @Override
            public void onStart() {
                // nothing to do
            }

            @Override
            public void onError(String error, ApiResponse response) {
                // nothing to do here
            }

            @Override
            public void onResult(boolean isSuccess, String msg, ApiResponse response) {
                if (isSuccess) {
                    // The result of parseList is cast to ArrayList, so at runtime it must be one
                    // or a ClassCastException is thrown.
                    ArrayList<MenuObject> menus = (ArrayList<MenuObject>) response.parseList(MenuObject.class);
                    if (menus.size() > 0) {
                        // postValue is used, so this works on whatever thread the listener is
                        // called.
                        getMenus().postValue(menus);
                    }
                }
            }
        });
    }

    public void setBanners(ArrayList<CategoryObject> banners) {
        this.banners.setValue(banners);
    }

    public MutableLiveData<ArrayList<CategoryObject>> getBanners() {
        return banners;
    }

    public SingleLiveData<ArrayList<MenuObject>> getMenus() {
        if (menus == null) {
            menus = new SingleLiveData<>();
        }
        return menus;
    }
}
