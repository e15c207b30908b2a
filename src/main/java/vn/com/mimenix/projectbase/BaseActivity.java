/*
 * Abstract activity base that the rest of the app builds its screens on, sharing one reused toast
 * and one reused progress dialog. While resumed it registers itself as ApiRequest.currentActivity,
 * and it clears that on pause. A lazily made TagRegistry is cancelled in onDestroy, and the
 * progress dialog is dismissed there. Back presses first go through the Validatable handlers in
 * backPressHandlers. A subclass must override isKillGuardEnabled to return true and supply
 * loadData, which reloadData re-runs.
 */
package vn.com.mimenix.projectbase;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import vn.com.mimenix.projectbase.auth.Validatable;
import vn.com.mimenix.projectbase.network.ApiRequest;
import vn.com.mimenix.projectbase.network.request.TagProvider;
import vn.com.mimenix.projectbase.network.request.TagRegistry;
import vn.com.mimenix.projectbase.util.CacheUtils;
import vn.com.mimenix.projectbase.util.Logger;
import vn.com.mimenix.projectbase.util.PrefKeys;

public abstract class BaseActivity extends android.support.v7.app.AppCompatActivity implements ApiRequest.OnSessionTimeout, Validatable, TagProvider {
    /**
     * Starts true and is false only between onCreate and onDestroy.
     */
    public boolean destroyed = true;
    protected ArrayList<Validatable> backPressHandlers;
    public TagRegistry tagRegistry;
    protected ProgressDialog progressDialog;
    protected Toast toast;
    /**
     * Created in onCreate, so it is null before that.
     */
    private Set<Long> pendingIds;

    public void showToast(String message) {
        // Built once with empty text and then reused, so each call replaces the text of the same
        // toast.
        if (toast == null) {
            synchronized (getClass()) {
                toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
            }
        }
        toast.setText(message);
        toast.show();
    }

    public void showProgress(String message, DialogInterface.OnCancelListener listener) {
        showProgress(message, true, listener);
    }

    public void showProgress(String message, boolean canCancel, DialogInterface.OnCancelListener listener) {
        if (progressDialog == null) {
            synchronized (getClass()) {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(this);
                    // The indicator is applied only when the dialog is first built, so later calls
                    // never change it.
                    if (getProgressIndicator() != null) {
                        progressDialog.setIndeterminateDrawable(getProgressIndicator());
                    }
                }
            }
        }
        progressDialog.setMessage(message);
        progressDialog.setOnCancelListener(listener);
        progressDialog.setCancelable(canCancel);
        // Touches outside never cancel the dialog; the back key cancels it only when canCancel is
        // true, which then calls listener.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public void showToast(int message) {
        showToast(getString(message));
    }

    protected boolean isKillGuardEnabled() {
        return false;
    }

    public abstract void loadData();

    @Override
    public void onBackPressed() {
        // A registered handler may consume the back press
        boolean valid = false;
        if (backPressHandlers != null) {
            for (Validatable validatable : backPressHandlers) {
                if (validatable.isValid()) {
                    valid = true;
                    break;
                }
            }
        }
        // Any handler returning true from isValid swallows the press, as does a back stack of more than 1.
        // A null or empty handler list swallows nothing, so the activity finishes.
        if (valid || getSupportFragmentManager().getBackStackEntryCount() > 1) return;
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default false makes every onCreate throw after super.onCreate, so each subclass has
        // to return true.
        if (!isKillGuardEnabled()) {
            throw new RuntimeException("Namvt You need handle activity force killed by sameple code below hehe");
        }
        // This is requested before any content is set.
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        pendingIds = new HashSet<>();
        destroyed = false;
    }

    @Override
    protected void onDestroy() {
        if (tagRegistry != null) tagRegistry.cancelAll();
        // No answer comes back to dismiss the progress dialog now, so it goes with the activity.
        dismissProgress();
        destroyed = true;
        if (isHomeScreen()) {
            CacheUtils.clearCache(getApplication());
        } else {
            Logger.error("Please set this is home?");
        }
        super.onDestroy();
    }

    protected boolean isHomeScreen() {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause, so the static reference only ever holds the activity in the
        // foreground.
        ApiRequest.currentActivity = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApiRequest.currentActivity = this;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Every saved state carries APP_KILLED set to true, so a bundle restored later shows that
        // the state was saved before the activity was rebuilt.
        outState.putBoolean(PrefKeys.APP_KILLED, true);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void reloadData() {
        loadData();
    }

    @Override
    public TagRegistry getTagRegistry() {
        if (tagRegistry == null) {
            // Locks on BaseFragment.class, the same monitor that BaseFragment.getTagRegistry uses.
            synchronized (BaseFragment.class) {
                if (tagRegistry == null) {
                    tagRegistry = new TagRegistry();
                }
            }
        }
        return tagRegistry;
    }

    @Override
    public boolean isValid() {
        // By default the activity itself reports not valid.
        return false;
    }

    protected Drawable getProgressIndicator() {
        return null;
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
