/*
 * Fragment base that keeps one inflated root across view recreations and ties network requests to
 * the fragment's lifetime. onCreateView inflates and initializes the view once, then reuses the
 * root. getTagRegistry lazily creates the registry that onDestroy cancels. changeTypeForMedia
 * records a previous view type that resetMediaType restores on destroy. onResume can show or hide
 * the soft keyboard, depending on getViewRequestSoftKeyboard.
 */
package vn.com.mimenix.projectbase;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import vn.com.mimenix.projectbase.adapter.VegaMediaObject;
import vn.com.mimenix.projectbase.network.api.AddRequestTag;
import vn.com.mimenix.projectbase.network.request.TagRegistry;
import vn.com.mimenix.projectbase.util.KeyboardUtils;

public abstract class FragmentBase extends Fragment implements AddRequestTag{

    protected View root;

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (root == null) {
            root = inflater.inflate(getLayoutId(), container, false);
            // Clickable by default so the root consumes touches instead of passing them to views
            // beneath; subclasses can turn this off.
            root.setClickable(isFragmentClickAble());
            initViewObject();
        } else {
            // A kept root still attached to its former container is removed first, because a view
            // can have only one parent.
            if (root.getParent() != null)
                ((ViewGroup) root.getParent()).removeView(root);
        }

        return root;
    }

    /**
     * when pass bundle from next fragment to prev fragment
     * @param bundle
     */
    public boolean updateBundle(Bundle bundle) {
        return false;
    }
    
    
    protected abstract void initViewObject();
    
    /**
     * call update when pop back stack or move do not have backstack, all event update UI put here
     */
    public void updateActionBarWhenBackstackChange() {
        
    }

    protected VegaMediaObject lastObject;
    protected int lastType;

    /**
     * This overload always records the previous type, so resetMediaType can restore it.
     */
    public void changeTypeForMedia(VegaMediaObject object, int type) {
        changeTypeForMedia(object, type, true);
    }

    public void changeTypeForMedia(VegaMediaObject object, int type,
            boolean autoResetType) {
        // Example: an object at type 1 changed to 3 records lastType 1 and that object. With
        // autoResetType false the earlier record is kept. Only the most recently recorded object
        // is remembered.
        if (autoResetType) {
            lastType = object.getViewType();
            lastObject = object;
        }

        object.setViewType(type);
    }
    
    public boolean isFragmentVisible() {
      return root != null && root.isShown();
    }
    
    public void setFragmentVisible(boolean visible) {
        if (root != null)
            root.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected boolean isFragmentClickAble() {
        return true;
    }
    
    public void resetMediaType() {
        // A recorded type of 0 or below counts as nothing recorded, so no type is restored.
        if (lastType > 0 && lastObject != null) {
            lastObject.setViewType(lastType);
        }
    }
    
    @Override
    public void onDestroy() {
        // Cancels only if a registry was ever requested, then restores the recorded media type
        // before the superclass teardown.
        if (tagRegistry != null)
            tagRegistry.cancelAll();
        resetMediaType();
        super.onDestroy();
    }
    
    
    /**
     * Add tag for all request network for quick cancel when fragment is destroyed
     * 
     */
    public TagRegistry tagRegistry;

    @Override
    public TagRegistry getTagRegistry() {
        // Same double-checked lazy creation as in ActivitiBase, locked on the same
        // FragmentBase.class monitor.
        if (tagRegistry == null) {
            synchronized (FragmentBase.class) {
                if (tagRegistry == null)
                    tagRegistry = new TagRegistry();
            }
        }
        return tagRegistry;
    }
    
    public ActivitiBase getActivityBase() {
        FragmentActivity activity = getActivity();
        return activity != null ? ((ActivitiBase) activity)
                : null;
    }

    /**
     * should override this method for some constraint to determine view
     * request soft keyboard
     */
    protected View getViewRequestSoftKeyboard() {
        return null;
    }

    protected boolean isNeedHandleSoftKeyboardShowHide() {
        return false;
    }

    /*
     * shows or hides the soft keyboard when the fragment resumes
     */
    @Override
    public void onResume() {
        super.onResume();

        // Nothing happens unless the subclass enables handling; then a non-null view gets the
        // keyboard and a null view hides it.
        if (!getActivity().isFinishing()
                && isNeedHandleSoftKeyboardShowHide()) {
            View view = getViewRequestSoftKeyboard();
            if (view != null)
                KeyboardUtils.showKeyboard(getActivity(), view);
            else
                KeyboardUtils.hideKeyboard(getActivity());
        }

    }

    /**
     * interface method when back pressed
     * 
     */
    public boolean onBackPress() {
        return false;
    }
    
    /**
     * interface method when back arrow pressed in toolbar
     * 
     */
    public boolean onNavigationClick() {
        return false;
    }
}
