/*
 * Dialog base that inflates its layout once and keeps that view when the dialog's view is
 * recreated. Only the first onCreateView inflates getLayoutId, makes the root clickable and calls
 * initViewObject. Later calls detach the kept root from its old parent before returning it.
 */
package vn.com.mimenix.projectbase;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class DialogFragmentBase extends DialogFragment {
    protected View root;
    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (root == null) {
            root = inflater.inflate(getLayoutId(), container, false);
            root.setClickable(true);
            initViewObject();
        } else {
            if (root.getParent() != null)
                ((ViewGroup) root.getParent()).removeView(root);
        }

        return root;
    }

    protected abstract void initViewObject();

    public ActivitiBase getActivityBase() {
        FragmentActivity activity = getActivity();
        // The cast assumes the host is an ActivitiBase and fails otherwise.
        return activity != null ? ((ActivitiBase) activity)
                : null;
    }
}
