/*
 * Holds one message string for a screen, set directly or from a string resource resolved with the
 * application context, and exposed as read-only LiveData; both setters use postValue.
 */
package com.vn.fenrabex.ui.fragment;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

public class FirstViewModel extends BaseViewModel {
    private MutableLiveData<String> message = new MutableLiveData<>();

    public FirstViewModel(Application application) {
        super(application);
    }

    public void setMessageRes(int messageRes) {
        message.postValue(getApplication().getApplicationContext().getString(messageRes));
    }

    public void setMessage(String message) {
        this.message.postValue(message);
    }

    public LiveData<String> getMessage() {
        return this.message;
    }
}
