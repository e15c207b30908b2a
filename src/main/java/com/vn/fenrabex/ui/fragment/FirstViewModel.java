package com.vn.fenrabex.ui.fragment;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.m;

/**
 * Holds one message string; setMessageRes turns a string resource id into text before storing it.
 */
public class FirstViewModel extends BaseViewModel {
    private m<String> message = new m<>();

    public FirstViewModel(Application application) {
        super(application);
    }

    public void setMessageRes(int messageRes) {
        message.a(a().getApplicationContext().getString(messageRes));
    }

    public void setMessage(String message) {
        this.message.a(message);
    }

    public LiveData<String> getMessage() {
        return this.message;
    }
}
