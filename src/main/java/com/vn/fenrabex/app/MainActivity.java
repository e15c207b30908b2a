/*
 * Hosts the main screen: a row of radio-button menu entries swaps fragments into main_content,
 * while start-up checks the network and app version and then logs in with saved credentials.
 * onCreate shows a non-cancelable loading dialog, binds the menu, and, once VersionChecker reports
 * either success or error, calls loginWithSavedCredentials. loginCallback then opens the pending
 * film or retail list, restarts queued requests, or falls back to the login screen. Film list tabs
 * reach FilmListFragment by storing a ScreenInfo in TiviBoxApplication under its type string and
 * putting that key in the fragment arguments. A back-stack listener keeps the checked menu button
 * in step with the fragment on screen.
 */
package com.vn.fenrabex.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.vn.fenrabex.R;
import com.vn.fenrabex.TiviActivity;
import com.vn.fenrabex.account.AccountInfoFragment;
import com.vn.fenrabex.account.BaseAccountFragment;
import com.vn.fenrabex.account.BuyVipFragment;
import com.vn.fenrabex.account.LoginFragment;
import com.vn.fenrabex.account.RegisterFragment;
import com.vn.fenrabex.app.search.ScreenState;
import com.vn.fenrabex.app.search.SearchFiller;
import com.vn.fenrabex.app.search.SearchFragment;
import com.vn.fenrabex.api.LoginManager;
import com.vn.fenrabex.model.Film;
import com.vn.fenrabex.model.MainFilter;
import com.vn.fenrabex.screen.ScreenTab;
import com.vn.fenrabex.utils.AppUtils;

import analytics.AnalyticsManager;
import ui.progress.ProgressDialogFragment;
import core.base.update.checker.VersionChecker;
import vn.com.mimenix.projectbase.BaseActivity;
import vn.com.mimenix.projectbase.BaseFragment;
import vn.com.mimenix.projectbase.network.ApiRequest;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.request.ObjectCallback;
import vn.com.mimenix.projectbase.network.request.RequestBuilder;
import vn.com.mimenix.projectbase.network.request.RequestManager;
import vn.com.mimenix.projectbase.network.request.ResponseCallback;
import vn.com.mimenix.projectbase.network2.NetworkStateReceiver;
import vn.com.mimenix.projectbase.util.FragmentTransactionBuilder;

public class MainActivity extends BaseActivity {
    public ScreenState screenState = new ScreenState();
    /**
     * Static reference assigned in onCreate and set to null in onDestroy.
     */
    public static MainActivity instance;
    private RadioButton theaterButton;
    private RadioButton tiviButton;
    private RadioButton haivlButton;
    private RadioButton searchButton;
    private RadioButton favouriteButton;
    private RadioButton accountButton;
    /**
     * Filled by fetchFilter with the server's search filters; its categories, countries and tags
     * lists each start with an "all" entry whose id is empty.
     */
    public SearchFiller filterData;
    /**
     * Created and shown in onCreate; dismissLoading closes it once start-up reaches a screen or a
     * failed login.
     */
    protected ProgressDialogFragment loadingDialog;
    /**
     * Film id from the launching intent's "filmId" extra; openPendingFilm consumes it once and
     * sets it to null, so later calls open the retail list instead.
     */
    protected String filmId;
    private RadioButton retailButton;
    private RadioButton hotButton;
    private RadioButton dramaButton;

    /**
     * Runs on every back-stack change, pops included, so the checked menu button follows whichever
     * fragment is now in the content container.
     */
    private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            updateCheckedMenu();
        }
    };

    /**
     * Receives the outcome of the saved-credentials login; both a transport error and a failed
     * login end on the login screen.
     */
    private ResponseCallback loginCallback = new ResponseCallback() {
        @Override
        public void onStart() {

        }

        @Override
        public void onError(String message) {
            // A transport error pushes LoginFragment on top of whatever is shown without clearing
            // the back stack.
            navigateTo(new LoginFragment(), null);
        }

        @Override
        public void onResult(boolean success, String message, ApiResponse response) {
            if (success) {
                // When getBackStackEntryCount() returns 0, the pending film or retail list opens. Otherwise every
                // request from takeActiveRequests(true) is started again on this activity.
                // ApiRequest keeps its own tag provider; other requests restart with no tag.
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    openPendingFilm();
                }
                else {
                    for (Request<?> request : RequestManager.getInstance().takeActiveRequests(true)) {
                        if (request instanceof ApiRequest) {
                            RequestManager.getInstance().startRequest(request, MainActivity.this,
                                    null, ((ApiRequest)request).getTagProvider());
                        }
                        else {
                            RequestManager.getInstance().startRequest(request, MainActivity.this,
                                    null, null);
                        }
                    }
                }
            }
            else {
                // The loading dialog is closed first, because a failed login ends start-up.
                dismissLoading();
                // Remove all backstack & place login fragment.
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                navigateTo(new LoginFragment(), null);
            }
        }
    };

    /**
     * Shared by every menu button. Without a login response only the account button works: any
     * other tap checks the account button and shows a toast instead of navigating.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() != accountButton.getId() &&
                    LoginManager.getInstance().response == null) {
                accountButton.setChecked(true);
                showToast(R.string.you_need_login_to_use_this_funtion);
                return;
            }
            // Fragments extending BaseAccountFragment, such as RegisterFragment, are popped one at
            // a time and at once, so the chosen screen never lands on top of them. The loop ends
            // at the first other fragment or an empty container.
            while (currentFragment() != null &&
                    currentFragment() instanceof BaseAccountFragment) {
                getSupportFragmentManager().popBackStackImmediate();
            }
            switch (v.getId()) {
                case R.id.bt_account:
                    openAccount();
                    break;
                case R.id.bt_tivi:
                    AnalyticsManager.getInstance().sendScreen("Tivi");
                    openTivi();
                    break;
                case R.id.bt_favourite:
                    // ScreenInfo types must match the cases in updateCheckedMenu. A new type needs a
                    // case there too, or its button will not stay checked.
                    showScreen(favouriteButton, new ScreenInfo(AdapterBuilder.PAGE_FAVOURITE));
                    break;
                case R.id.bt_film_hot:
                    AnalyticsManager.getInstance().sendScreen("PHIM HOT");
                    showScreen(hotButton, new ScreenInfo(AdapterBuilder.PAGE_FILM_HOT));

                    break;
                case R.id.bt_film_theater:
                    AnalyticsManager.getInstance().sendScreen("PHIM RẠP");
                    showScreen(theaterButton, new ScreenInfo(AdapterBuilder.PAGE_FILM_THEATER));
                    break;
                case R.id.bt_haivl:
                    AnalyticsManager.getInstance().sendScreen("HaiVL");
                    // HaiVL uses no paging, wrap-content grid height and a
                    // StaggeredGridLayoutManager with 5 spans that scrolls
                    // horizontally. Page size comes from numer_channel_one_page.
                    ScreenInfo haivlInfo = new ScreenInfo(AdapterBuilder.PAGE_HAIVL) {
                        @Override
                        public int getFilmsPerPage() {
                            return getResources().getInteger(R.integer.numer_channel_one_page);
                        }

                        @Override
                        public int getGridHeight() {
                            return GridView.LayoutParams.WRAP_CONTENT;
                        }

                        @Override
                        public boolean hasPaging() {
                            return false;
                        }

                        @Override
                        public RecyclerView.LayoutManager createLayoutManager() {
                            return new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.HORIZONTAL);
                        }
                    };
                    showScreen(haivlButton, haivlInfo);
                    break;
                case R.id.bt_film_retail:
                    AnalyticsManager.getInstance().sendScreen("PHIM LẺ");
                    // Retail and drama show two fewer films per page than numer_film_one_page,
                    // e.g. 12 gives 10. requiresDataLoad returns true, and setCallback starts
                    // fetchFilter, which calls the given callback's onLoaded once the filters
                    // arrive.
                    showScreen(retailButton, new ScreenInfo(AdapterBuilder.PAGE_FILM_RETAIL) {
                        @Override
                        public int getFilmsPerPage() {
                            return MainActivity.this.getResources().getInteger(R.integer.numer_film_one_page) - 2;
                        }

                        @Override
                        public void setCallback(final DataLoadedCallback dataCallback) {
                            fetchFilter(dataCallback);
                        }

                        @Override
                        public boolean requiresDataLoad() {
                            return true;
                        }
                    });
                    break;
                case R.id.bt_film_drama:
                    AnalyticsManager.getInstance().sendScreen("PHIM BỘ");
                    // Built the same way as the retail screen; only the type and the button
                    // differ.
                    ScreenInfo dramaScreen = new ScreenInfo(AdapterBuilder.PAGE_FILM_DRAMA) {
                        @Override
                        public int getFilmsPerPage() {
                            return MainActivity.this.getResources().getInteger(R.integer.numer_film_one_page) - 2;
                        }

                        @Override
                        public void setCallback(final DataLoadedCallback dataCallback) {
                            fetchFilter(dataCallback);
                        }

                        @Override
                        public boolean requiresDataLoad() {
                            return true;
                        }
                    };
                    showScreen(dramaButton, dramaScreen);
                    break;
                case R.id.bt_search:
                    openSearch();
                    break;
            }
        }
    };
    /**
     * Set by the first back press at the root and cleared 4000 ms later; a second press while it
     * is set runs the default back handling.
     */
    private boolean exitPending = false;

    /**
     * When logged in, an AccountInfoFragment already in the back stack is reached by popping what
     * lies above it; otherwise a new one is pushed. When not logged in, the login screen is shown
     * instead.
     */
    private void openAccount() {
        if (LoginManager.getInstance().response != null) {
            // Check if the fragment is in stack.
            for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++) {
                if (getSupportFragmentManager().getBackStackEntryAt(i).getName().equals(AccountInfoFragment.class.getName())) {
                    // Pop all to reach this entry.
                    getSupportFragmentManager().popBackStack(getSupportFragmentManager().getBackStackEntryAt(i).getName(), 0);
                    return;
                }
            }
            navigateTo(new AccountInfoFragment(), null, true);
        }
        else {
            // Not logged in: the whole back stack is popped before the login screen opens.
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            navigateTo(new LoginFragment(), null, true);
        }
    }

    private void openSearch() {
        // navigateTo pops a SearchFragment already on screen before comparing classes, so a second
        // tap on search shows a new search screen.
        navigateTo(new SearchFragment(), null, true);
    }

    /**
     * The ScreenInfo, which may be an anonymous subclass carrying overrides, is stored in the
     * application map under its type as a string (type 3 becomes "3"). Only that key goes into the
     * fragment arguments. A later screen of the same type replaces the map entry.
     */
    private void showScreen(RadioButton button, ScreenInfo screen) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("screen_info", String.valueOf(screen.getType()));
        ((TiviBoxApplication)getApplication()).putScreenInfo(String.valueOf(screen.getType()), screen);
        navigateTo(new FilmListFragment(), bundle);
    }

    /**
     * Fetch filter from server.
     */
    private void fetchFilter(final ScreenInfo.DataLoadedCallback dataCallback) {
        RequestBuilder<SearchFiller> filterRequest = new RequestBuilder<>("search/getFiller", SearchFiller.class, this, this);

        filterRequest.objectCallback = new ObjectCallback<SearchFiller>() {
            // Only the message of the loading dialog created in onCreate is changed here.
            @Override
            public void onStart() {
                // Show loading dialog.
                loadingDialog.setMessage(getString(R.string.loading));
            }

            @Override
            public void onError(String message) {
                dismissProgress();
            }

            @Override
            public void onResult(boolean success, SearchFiller result, ApiResponse response) {
                // Runs before the result is checked, so the dialog closes on success and on
                // failure alike.
                dismissLoading();
                if (success && result != null) {
                    // Add all tab in each category.
                    try {
                        // Puts an entry with an empty id and the "all" label at index 0 of each
                        // list. Any exception here is swallowed, so lists updated before it keep
                        // their new entry.
                        result.categories.add(0, new MainFilter("", getString(R.string.fillter_all)));
                        result.countries.add(0, new MainFilter("", getString(R.string.fillter_all)));
                        result.tags.add(0, new MainFilter("", getString(R.string.fillter_all)));
                    }
                    catch (Exception ex) {
                        // Error when add custom filter.
                    }

                    filterData = result;
                    if (filterData == null) {
                        // Show error dialog.
                        showErrorDialog();
                    }
                    else {
                        // Tells the waiting screen that filterData is ready to read.
                        dataCallback.onLoaded();
                    }
                }
                else {
                    showErrorDialog();
                }

            }

            // Close finishes the whole activity. Try again repeats fetchFilter with the same
            // callback, so the user can retry as often as the dialog is shown.
            private void showErrorDialog() {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(MainActivity.this);
                builder.setTitle(R.string.have_error_when_connect_server)
                .setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                        .setNegativeButton(R.string.try_again, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Reload filter.
                                fetchFilter(dataCallback);
                            }
                        });
                builder.create().show();
            }

        };

        filterRequest.executeObject();
    }

    private void updateCheckedMenu() {
        // Chooses the checked menu button from the fragment on screen. The TV and search types are
        // handled here although the menu never creates them. Any other fragment leaves the selection
        // unchanged.
        android.support.v4.app.Fragment currentFragment = getSupportFragmentManager().findFragmentById(getContentId());
        if (currentFragment instanceof FilmListFragment) {
            ScreenInfo screenInfo = ((FilmListFragment)currentFragment).getScreenInfo();
            switch (screenInfo.getType()) {
                case AdapterBuilder.PAGE_FILM_DRAMA:
                    dramaButton.setChecked(true);
                    break;
                case AdapterBuilder.PAGE_FILM_RETAIL:
                    retailButton.setChecked(true);
                    break;
                case AdapterBuilder.PAGE_HAIVL:
                    haivlButton.setChecked(true);
                    break;
                case AdapterBuilder.PAGE_FILM_THEATER:
                    theaterButton.setChecked(true);
                    break;
                case AdapterBuilder.PAGE_FILM_HOT:
                    hotButton.setChecked(true);
                    break;
                case AdapterBuilder.PAGE_TIVI:
                    tiviButton.setChecked(true);
                    break;
                case AdapterBuilder.PAGE_FAVOURITE:
                    favouriteButton.setChecked(true);
                    break;
                case AdapterBuilder.PAGE_SEARC_RESULT:
                    searchButton.setChecked(true);
                    break;

            }
        }
        else if (currentFragment instanceof AccountInfoFragment || currentFragment instanceof BuyVipFragment ||
                currentFragment instanceof LoginFragment || currentFragment instanceof RegisterFragment) {
            accountButton.setChecked(true);
        }
    }

    /**
     * Passes list_data and the nine menu buttons to AppUtils.setNextFocusDownIds. The search
     * button is then given edt_search_box as its next-down target; this call comes after, so it is
     * the last setting for that button.
     */
    private void setupMenuButtons() {
        AppUtils.setNextFocusDownIds(R.id.list_data, accountButton,
                retailButton, hotButton, favouriteButton, dramaButton,
                theaterButton, haivlButton, tiviButton, searchButton);
        searchButton.setNextFocusDownId(R.id.edt_search_box);
    }

    /**
     * Shown when onCreate finds no network. Try again reads the network type before asking
     * isConnected, then resumes start-up with loginWithSavedCredentials without the version check;
     * if still offline, the dialog is shown again.
     */
    private void showConnectionError() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle(R.string.have_error_when_connect_to_server)
                .setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.try_again, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NetworkStateReceiver.getNetworkType(MainActivity.this);
                        if (NetworkStateReceiver.isConnected()) {
                            // Tiep tuc login & khoi tao.
                            dialog.dismiss();
                            loginWithSavedCredentials();
                        }
                        else {
                            // Show dialog again.
                            showConnectionError();
                        }

                    }
                });
        builder.create().show();
    }

    private android.support.v4.app.Fragment currentFragment() {
        return getSupportFragmentManager().findFragmentById(getContentId());
    }

    /**
     * This overload always adds the transaction to the back stack.
     */
    public void navigateTo(android.support.v4.app.Fragment fragment, Bundle arguments) {
        navigateTo(fragment, arguments, true);
    }

    public void navigateTo(android.support.v4.app.Fragment fragment, Bundle arguments, boolean addToBackStack) {
        // Pop a tab or search screen before navigating.
        android.support.v4.app.Fragment currentFragment = getSupportFragmentManager().findFragmentById(getContentId());
        // The pop is run at once with executePendingTransactions so the lookup below sees the
        // fragment underneath. For example, a search on top of a film list yields that film list,
        // which the next check may keep.
        if (currentFragment instanceof ScreenTab || currentFragment instanceof SearchFragment) {
            getSupportFragmentManager().popBackStack();
            getSupportFragmentManager().executePendingTransactions();
            currentFragment = getSupportFragmentManager().findFragmentById(getContentId());
        }

        // When the same class is already on screen and onRestoreState accepts the new arguments,
        // that instance is kept and only the menu is re-synced. Otherwise a new instance replaces
        // it.
        if (currentFragment != null && currentFragment instanceof BaseFragment &&
                currentFragment.getClass() == fragment.getClass()) {
            if (((BaseFragment)currentFragment).onRestoreState(arguments)) {
                updateCheckedMenu();
                return;
            }
        }
        // Fragments are tagged with their class name; openAccount matches back-stack entry names
        // against AccountInfoFragment's class name.
        FragmentTransactionBuilder transactionBuilder = new FragmentTransactionBuilder(getContentId(), getSupportFragmentManager(), fragment).setArguments(arguments)
                .setTag(fragment.getClass().getName())
                .setMode(FragmentTransactionBuilder.TransactionMode.REPLACE);
        if (addToBackStack) {
            transactionBuilder.addToBackStack();
        }
        transactionBuilder.commit();
    }

    public ProgressDialogFragment getLoadingDialog() {
        return loadingDialog;
    }

    public void dismissLoading() {
        if (loadingDialog.getShowsDialog()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Credentials come from the preference file under the keys tvbox_un and tvbox_pd. Both must be
     * non-empty; otherwise the loading dialog closes and the login screen opens. The last login
     * argument is true here, while RegisterFragment passes false.
     */
    public void loginWithSavedCredentials() {
        SharedPreferences prefs = getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        String userName = prefs.getString("tvbox_un", "");
        String password = prefs.getString("tvbox_pd", "");
        if (!org.apache.http.util.TextUtils.isEmpty(userName) && !org.apache.http.util.TextUtils.isEmpty(password)) {
            LoginManager.getInstance().login(userName, password, loginCallback, this, this, true);
        }
        else {
            dismissLoading();
            navigateTo(new LoginFragment(), null);
        }
    }

    /**
     * TV playback opens as a separate activity, so this activity's back stack is left unchanged.
     */
    public void openTivi() {
        Intent intent = new Intent(this, TiviActivity.class);
        startActivity(intent);
    }

    @Override
    protected boolean isKillGuardEnabled() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {}

    @Override
    public void loadData() {
        loginWithSavedCredentials();
    }

    @Override
    public void onBackPressed() {
        // When the back stack holds more than 1 entry, back pops it. Otherwise leaving takes two presses within
        // 4000 ms.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        }
        else {
            if (!exitPending) {
                exitPending = true;
                showToast(R.string.back_again_to_exit);
                // The Handler is created on the UI thread during back handling, so the reset also
                // runs on that thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPending = false;
                    }
                }, 4000);
            }
            else {
                super.onBackPressed();
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_home);
        filmId = getIntent().getStringExtra("filmId");
        loadingDialog = new ProgressDialogFragment();
        loadingDialog.setCancelable(false);
        // The dialog goes through the framework fragment manager, while screens use the support
        // manager in main_content.
        loadingDialog.show(getFragmentManager(), "dialog");
        // Register menu button click listener.
        retailButton = (RadioButton) findViewById(R.id.bt_film_retail);
        hotButton = (RadioButton) findViewById(R.id.bt_film_hot);
        dramaButton = (RadioButton) findViewById(R.id.bt_film_drama);
        theaterButton = (RadioButton) findViewById(R.id.bt_film_theater);
        tiviButton = (RadioButton) findViewById(R.id.bt_tivi);
        haivlButton = (RadioButton) findViewById(R.id.bt_haivl);
        favouriteButton = (RadioButton) findViewById(R.id.bt_favourite);
        accountButton = (RadioButton) findViewById(R.id.bt_account);
        searchButton = (RadioButton) findViewById(R.id.bt_search);

        favouriteButton.setOnClickListener(menuClickListener);
        accountButton.setOnClickListener(menuClickListener);
        retailButton.setOnClickListener(menuClickListener);
        hotButton.setOnClickListener(menuClickListener);
        dramaButton.setOnClickListener(menuClickListener);
        theaterButton.setOnClickListener(menuClickListener);
        tiviButton.setOnClickListener(menuClickListener);
        haivlButton.setOnClickListener(menuClickListener);
        searchButton.setOnClickListener(menuClickListener);

        // Added before any navigation, so the first screen shown also gets its menu button
        // checked.
        getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);

        // getNetworkType is called before isConnected, the same order showConnectionError uses.
        NetworkStateReceiver.getNetworkType(this);
        if (NetworkStateReceiver.isConnected()) {
            // The success and the error of the version check both continue with the
            // saved-credentials login, so a failed check does not stop start-up.
            VersionChecker versionChecker = new VersionChecker(this);
            versionChecker.check();
            versionChecker.setListener(new VersionChecker.Listener() {
                @Override
                public void onChecked() {
                    loginWithSavedCredentials();
                }

                @Override
                public void onError(VolleyError error) {
                    loginWithSavedCredentials();
                }
            });
        }
        else {
            showConnectionError();
        }

        setupMenuButtons();
    }

    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    public int getContentId() {
        return R.id.main_content;
    }

    /**
     * Called after a successful login from an empty back stack, and by RegisterFragment. With a
     * film id from the intent, opens that film's detail once and clears filmId. Otherwise it
     * clicks the retail button, which goes through menuClickListener and its login check.
     */
    public void openPendingFilm() {
        if (filmId != null) {
            dismissLoading();
            Film film = new Film();
            film.id = filmId;
            film.openDetail(this);
            filmId = null;
        }
        else {
            retailButton.performClick();
        }
    }
}
