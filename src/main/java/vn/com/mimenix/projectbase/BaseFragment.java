package vn.com.mimenix.projectbase;

import android.os.Bundle;
import android.support.v4.b.m;
import android.support.v4.b.n;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import vn.com.mimenix.projectbase.adapter.ListItem;
import vn.com.mimenix.projectbase.network.request.TagProvider;
import vn.com.mimenix.projectbase.network.request.TagRegistry;
import vn.com.mimenix.projectbase.util.KeyboardUtils;

public abstract class BaseFragment extends m implements TagProvider {

    public TagRegistry disposables;
    protected View rootView;
    protected BaseActivity parentActivity;
    protected int scrollPosition;
    protected ListItem scrollController;

    protected abstract int getLayoutResId();

    protected abstract void initViews();

    protected boolean shouldHideKeyboard() {
        return false;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Refreshed on every call and may be null.
        parentActivity = getBaseActivity();
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutResId(), container, false);
            rootView.setClickable(isClickable());
            initViews();
        } else {
            // Reuse the inflated view, detached from its previous parent
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    protected boolean isClickable() {
        return true;
    }

    public void restoreScroll() {
        // Only positive positions are restored; 0 means nothing to restore.
        if (scrollPosition > 0 && scrollController != null) {
            scrollController.setViewType(scrollPosition);
        }
    }

    public BaseActivity getBaseActivity() {
        n activity = i();
        // The host must extend BaseActivity or the cast throws; returns null when i() does.
        return activity != null ? (BaseActivity) activity : null;
    }

    protected View getEmptyView() {
        return null;
    }

    public boolean onRestoreState(Bundle bundle) {
        return false;
    }

    @Override
    public void n() {
        super.n();
        // Skipped while i() is finishing or when shouldHideKeyboard returns false.
        if (!i().isFinishing() && shouldHideKeyboard()) {
            View emptyView = getEmptyView();
            if (emptyView != null) {
                KeyboardUtils.showKeyboard(i(), emptyView);
            } else {
                KeyboardUtils.hideKeyboard(i());
            }
        }
    }

    @Override
    public void p() {
        // Registered work is cancelled before restoreScroll and super.p().
        if (disposables != null) disposables.cancelAll();
        restoreScroll();
        super.p();
    }

    @Override
    public TagRegistry getTagRegistry() {
        if (disposables == null) {
            // Same lock object BaseActivity uses for its registry.
            synchronized (BaseFragment.class) {
                if (disposables == null) {
                    disposables = new TagRegistry();
                }
            }
        }
        return disposables;
    }
}
