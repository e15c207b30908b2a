/*
 * Abstract fragment base that inflates its layout once and hands back the same rootView on later
 * onCreateView calls, so initViews runs only on the first inflation. It caches the host as a
 * BaseActivity and on resume can show or hide the soft keyboard. On destroy it cancels its lazily
 * made TagRegistry and writes lastType back to lastItem.
 */
package vn.com.mimenix.projectbase;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import vn.com.mimenix.projectbase.adapter.ListItem;
import vn.com.mimenix.projectbase.network.request.TagProvider;
import vn.com.mimenix.projectbase.network.request.TagRegistry;
import vn.com.mimenix.projectbase.util.KeyboardUtils;

public abstract class BaseFragment extends Fragment implements TagProvider {

    public TagRegistry tagRegistry;
    protected View rootView;
    protected BaseActivity parentActivity;
    protected int lastType;
    protected ListItem lastItem;

    protected abstract int getLayoutResId();

    protected abstract void initViews();

    protected boolean shouldHideKeyboard() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This is refreshed on every onCreateView, because the host may have changed since the
        // view was first inflated.
        parentActivity = getBaseActivity();
        if (rootView == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container.
            rootView = inflater.inflate(getLayoutResId(), container, false);
            // A clickable root consumes the touches its children leave unhandled, so they don't
            // fall through to views behind the fragment.
            rootView.setClickable(isClickable());
            // Runs after rootView is set, so initViews can look up child views in it.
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

    public void resetViewType() {
        // Only positive types are restored; 0 means nothing to restore.
        if (lastType > 0 && lastItem != null) {
            // For example, lastType 2 sets view type 2 on lastItem.
            lastItem.setViewType(lastType);
        }
    }

    public BaseActivity getBaseActivity() {
        FragmentActivity activity = getActivity();
        // The host must extend BaseActivity or the cast throws; returns null when getActivity() does.
        return activity != null ? (BaseActivity) activity : null;
    }

    protected View getKeyboardView() {
        return null;
    }

    public boolean onRestoreState(Bundle bundle) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while getActivity() is finishing or when shouldHideKeyboard returns false.
        if (!getActivity().isFinishing() && shouldHideKeyboard()) {
            View keyboardView = getKeyboardView();
            if (keyboardView != null) {
                // A non-null keyboard view gets the keyboard shown for it; with none, the keyboard
                // is hidden.
                KeyboardUtils.showKeyboard(getActivity(), keyboardView);
            } else {
                KeyboardUtils.hideKeyboard(getActivity());
            }
        }
    }

    @Override
    public void onDestroy() {
        // Registered work is cancelled before resetViewType and super.onDestroy().
        if (tagRegistry != null) tagRegistry.cancelAll();
        resetViewType();
        super.onDestroy();
    }

    @Override
    public TagRegistry getTagRegistry() {
        if (tagRegistry == null) {
            // This is the same lock that BaseActivity.getTagRegistry uses.
            synchronized (BaseFragment.class) {
                if (tagRegistry == null) {
                    tagRegistry = new TagRegistry();
                }
            }
        }
        return tagRegistry;
    }
}
