/*
 * Base screen that ties the activity lifecycle to the networking layer and to shared UI helpers.
 * onCreate requires subclasses to opt in through handlAppForceKilled, then creates the set of
 * request ids that drives the action-bar spinner. onResume and onPause publish the activity as
 * ApiRequest.currentActivity. onDestroy cancels tagged requests, dismisses the dialog and clears
 * the cache only for the home screen. Back presses go first to the registered navigation
 * controllers. Saved state is marked with the APP_IS_KILLED key.
 */
package vn.com.mimenix.projectbase;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import vn.com.mimenix.projectbase.R;
import vn.com.mimenix.projectbase.homescreen.BaseNavigationController;
import vn.com.mimenix.projectbase.network.ApiRequest;
import vn.com.mimenix.projectbase.network.request.TagProvider;
import vn.com.mimenix.projectbase.network.request.TagRegistry;
import vn.com.mimenix.projectbase.util.ConstantBase;
import vn.com.mimenix.projectbase.util.CacheUtils;
import vn.com.mimenix.projectbase.util.Logger;

public abstract class ActivitiBase extends AppCompatActivity implements
        ApiRequest.OnSessionTimeout, BaseNavigationController, TagProvider {

    /**
     * Request ids whose action-bar spinner is showing; the spinner stays on while the set is
     * non-empty. The set is created in onCreate, so the show and hide methods are meant to be
     * called only after it.
     */
    private Set<Long> activeProgressIds;
    protected Toast toast;
    protected ProgressDialog progressDialog;

    /**
     * Controllers asked about a back press in the order given to setNavigationController; null
     * until that method is called.
     */
    protected ArrayList<BaseNavigationController> listNavigationController;

    public abstract int getMainContentViewId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws unless a subclass overrides handlAppForceKilled to return true, so every concrete
        // screen has to declare that it handles being recreated after its process was killed.
        if (!handlAppForceKilled())
            throw new RuntimeException(
                    "Hanhns You need handle activity force killed by sameple code below hehe");

        // Window features must be requested before the content view is set; this one enables the
        // indeterminate spinner toggled by showActionbarProgress.
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        activeProgressIds = new HashSet<Long>();

        isDestroyed = false;
    }

    /**
     * Starts true, turns false only in onCreate and back to true in onDestroy; the action-bar
     * setters check it and do nothing outside that span.
     */
    public boolean isDestroyed = true;

    /**
     * should override when you add handle app killed, otherwise onCreate throws.
     */
    protected boolean handlAppForceKilled() {
        return false;
    }

    /**
     * Add tag for all request network for quick cancel when activity finish
     * 
     */
    public TagRegistry tagRegistry;

    @Override
    public TagRegistry getTagRegistry() {
        // Lazy creation with a double check: the unlocked test skips the lock once the registry
        // exists, and the inner test keeps two threads from each creating one. The lock is
        // FragmentBase.class, the same monitor FragmentBase uses for its own registry.
        if (tagRegistry == null) {
            synchronized (FragmentBase.class) {
                if (tagRegistry == null)
                    tagRegistry = new TagRegistry();
            }
        }
        return tagRegistry;
    }

    /**
     * The spinner is switched on only for the first outstanding id; the set ignores a repeated id,
     * so showing the same id twice needs only one hide.
     */
    public void showActionbarProgress(long requestId) {
        if (activeProgressIds.size() == 0)
            setSupportProgressBarIndeterminateVisibility(true);

        activeProgressIds.add(requestId);
    }

    /**
     * Removing an unknown id changes nothing, and the spinner turns off only when the last id
     * goes. Example: show(1), show(2), hide(1) keeps it on; hide(2) turns it off.
     */
    public void hideActionBarProgress(long requestId) {
        activeProgressIds.remove(requestId);
        if (activeProgressIds.isEmpty())
            setSupportProgressBarIndeterminateVisibility(false);
    }

    /**
     * @return whether this screen registers for <strong>push
     *         notification</strong>
     */
    protected boolean isCreenRegisterGcm() {
        return false;
    }

    protected boolean isHomeScreen() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Cancels every request tagged through getTagRegistry before the activity goes away.
        if (tagRegistry != null) {
            tagRegistry.cancelAll();
        }
        // No answer comes back to hide the progress dialog now, so it goes with the activity.
        hideProgressDialog();

        isDestroyed = true;
        // Only the home screen's destroy clears the cache; other screens just log.
        if (isHomeScreen()) {
            CacheUtils.clearCache(getApplication());

        } else {
            Logger.error("Please set this is home?");
        }

        super.onDestroy();
    }

    protected boolean isEnableGcm() {
        // True whenever the gcm_id string resource is non-empty.
        return !TextUtils.isEmpty(getString(R.string.gcm_id));
    }

    public boolean isEnableCroton() {
        return true;
    }

    public void showProgressDialog(String msg, boolean cancelable,
            DialogInterface.OnCancelListener onCancelListener) {
        // The dialog is created once and reused; later calls only replace the message, cancel
        // listener and cancelable flag. The custom drawable is read only when the dialog is
        // created.
        if (progressDialog == null) {
            synchronized (getClass()) {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(this);
                    if (getProgressDialogDrawable() != null)
                        progressDialog.setIndeterminateDrawable(getProgressDialogDrawable());
                }
            }
        }

        progressDialog.setMessage(msg);
        progressDialog.setOnCancelListener(onCancelListener);
        progressDialog.setCancelable(cancelable);
        // A touch outside never dismisses the dialog, even when it is cancelable; only the back
        // key can cancel it then.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

    }

    /**
     * should override
     */
    protected Drawable getProgressDialogDrawable() {
        return null;
    }

    public void showProgressDialog(String msg,
            DialogInterface.OnCancelListener onCancelListener) {
        // This shorter form always makes the dialog cancelable.
        showProgressDialog(msg, true, onCancelListener);
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void showToast(int res) {
        showToast(getString(res));
    }

    public void showToast(String err) {
        // A single Toast is kept and its text replaced, so repeated messages reuse one toast
        // rather than creating a new one each time.
        if (toast == null) {
            synchronized (getClass()) {
                toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
            }
        }
        toast.setText(err);
        toast.show();
    }

    @Override
    public void reloadData() {
        // The session-timeout callback from ApiRequest is routed to the subclass's auto login.
        autoLoginWhenSesstionTimeout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the resumed activity is published; onPause resets the field to null, so it is null
        // while no base screen is in front.
        ApiRequest.currentActivity = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        ApiRequest.currentActivity = null;
    }

    /**
     * auto login when the session expired.
     */
    public abstract void autoLoginWhenSesstionTimeout();

    @Override
    public void onBackPressed() {
        boolean isHandled = false;
        // The first controller that returns true ends the loop, and later controllers are not
        // asked.
        if (listNavigationController != null)
            for (BaseNavigationController controler : listNavigationController) {
                if (controler.onBackHardButtonPress()) {
                    isHandled = true;
                    break;
                }
            }

        if (isHandled)
            return;

        // super.onBackPressed is never called, so with two or more back stack entries this method
        // neither pops a fragment nor finishes.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        }

    }

    public void setActionBarTitle(@StringRes int resId) {
        setActionBarTitle(getString(resId));
    }

    public void setActionBarTitle(String title) {
        setActionBarTitle(title, false);
    }

    public void setActionBarTitle(String title, boolean toUpperCase) {
        // A null title, or a call outside the created span, is ignored.
        if (isDestroyed||title == null)
            return;

        ActionBar actionBar = getSupportActionBar();

        // The title is turned on and the logo off, the reverse of setActionBarLogo, so whichever
        // setter runs last decides what the bar shows.
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        if (toUpperCase)
            getSupportActionBar().setTitle(title.toUpperCase(Locale.getDefault()));
        else
            getSupportActionBar().setTitle(title);
    }

    public void setActionBarLogo(@DrawableRes int resId) {
        if (isDestroyed)
            return;
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        
        actionBar.setDisplayUseLogoEnabled(true);
        
        getSupportActionBar().setLogo(resId);
    }

    @Override
    public boolean onBackHardButtonPress() {
        return false;
    }

    @Override
    public boolean onNavigationClick() {
        return false;
    }

    public synchronized void setNavigationController(
            BaseNavigationController... controllers) {
        // Each call replaces the whole list; calling it with no controllers leaves an empty list,
        // so back presses go straight to the back stack check.
        listNavigationController = new ArrayList<BaseNavigationController>();
        if (controllers != null)
            for (BaseNavigationController controler : controllers) {
                listNavigationController.add(controler);
            }
    }

    @Override
    protected void onSaveInstanceState(Bundle outBundle) {
        // Stores true under the APP_IS_KILLED key before the superclass saves its own state.
        outBundle.putBoolean(ConstantBase.APP_IS_KILLED, true);
        super.onSaveInstanceState(outBundle);
    }
}
