/*
 * Drives MainActivity under Robolectric against the server held by StandInRule, covering the
 * saved-credential start, the login screen and the new login after the server expires sessions.
 * Each test seeds an account through standIn.addAccount, builds an activity, then polls the main
 * looper with idle until a screen condition holds. With the flag true, the start reaches the film
 * list by itself; with false, it stops at LoginFragment. Assertions read the UI (the fragment in
 * the content frame, the checked menu button, the film count in list_data, toasts and dialogs) and
 * the ordered request log of standIn.server, which calls and indexOf scan by path prefix.
 */
package com.vn.fenrabex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.vn.fenrabex.R;
import com.vn.fenrabex.StandInRule;
import com.vn.fenrabex.account.ForgotPasswordFragment;
import com.vn.fenrabex.account.LoginFragment;
import com.vn.fenrabex.account.RegisterFragment;
import com.vn.fenrabex.api.LoginManager;
import com.vn.fenrabex.app.search.SearchFragment;
import com.vn.fenrabex.film.FilmDetailFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import vn.com.mimenix.projectbase.adapter.BaseRecyclerAdapter;
import vn.com.mimenix.projectbase.network.request.RequestManager;

/**
 * The start (saved-credential login to the film list), the login screen and the new login after
 * an expired session, through MainActivity against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartLoginTest {
    /**
     * Account seeded in the server; the start and login tests expect this exact name back in
     * LoginManager's response.
     */
    private static final String USER = "viewer@example.com";
    /**
     * The login tests check that this text never appears as typed in the login request.
     */
    private static final String PASS = "viewer123";

    /**
     * Owns the server whose request log and accounts the tests read and seed through
     * standIn.server.
     */
    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Latest activity under test; current, films and checked read from it, so a test that builds
     * another activity must reassign it first.
     */
    private MainActivity activity;

    // ---- one test per job ----

    @Test
    public void startLogsInWithSavedCredentialsAndShowsTheRetailFilms() throws Exception {
        standIn.addAccount(USER, PASS, true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // Only create runs here so the loading dialog can be seen before the login result; the
        // next line finishes the lifecycle that setup would run in one call.
        activity = controller.create().get();
        assertTrue(activity.getLoadingDialog().isAdded());
        controller.start().postCreate(null).resume().visible();

        // A filled film list is the sign that both the automatic login and the first list load
        // finished.
        assertTrue(idle(() -> films() > 0));
        assertTrue(checked(R.id.bt_film_retail));
        assertEquals(USER, LoginManager.getInstance().response.name);
        assertFalse(activity.getLoadingDialog().isAdded());
        // The first logged request must be the login, with the @ of the user name percent-encoded
        // as %40.
        assertTrue(standIn.server.requests().get(0).startsWith("account/login?user_name=viewer%40example.com&pass_word="));
    }

    @Test
    public void loginScreenLogsInSavesTheCredentialsAndOpensTheRetailList() throws Exception {
        standIn.addAccount(USER, PASS, false);
        LoginFragment login = startAtLogin();
        fill(login, R.id.edt_user_name, USER);
        fill(login, R.id.edt_pass, PASS);
        ((CheckBox) login.getView().findViewById(R.id.cb_save_pass)).setChecked(true);
        // This click is the only step that sends the login, so the request log is empty before it.
        login.getView().findViewById(R.id.bt_ok).performClick();

        assertTrue(idle(() -> films() > 0));
        assertTrue(checked(R.id.bt_film_retail));
        assertEquals(USER, LoginManager.getInstance().response.name);
        // Ticking cb_save_pass must store both values under these keys of the app's preference
        // file.
        assertEquals(USER, prefs().getString("tvbox_un", ""));
        assertEquals(PASS, prefs().getString("tvbox_pd", ""));
        String call = standIn.server.requests().get(0);
        // Pins the parameter order: pass_word and device_id non-empty, mac_address possibly empty,
        // version digits only; the call text is the failure message.
        assertTrue(call, call.matches("account/login\\?user_name=viewer%40example.com&pass_word=[^&]+&device_id=[^&]+&mac_address=[^&]*&version=\\d+"));
        assertFalse(call.contains(PASS));
    }

    @Test
    public void expiredSessionLogsInAgainAndRunsTheParkedRequestAgain() throws Exception {
        standIn.addAccount(USER, PASS, true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(idle(() -> films() > 0));

        // Makes the server reject the current session, so the next film/hot call must lead to a
        // new login.
        standIn.server.expireSessions();
        activity.findViewById(R.id.bt_film_hot).performClick();

        // Two logins in all: the one at the start and the one after the refusal.
        assertTrue(idle(() -> calls("account/login") == 2 && films() > 0));
        List<String> calls = standIn.server.requests();
        // The film/hot index must be above 0 because the first login comes before it.
        int firstHot = indexOf(calls, "film/hot", 0);
        int relogin = indexOf(calls, "account/login", firstHot);
        // Order expected in the log: film/hot, then a login, then film/hot again, so the parked
        // request was sent once more under the new session.
        assertTrue(calls.toString(), firstHot > 0 && relogin > firstHot && indexOf(calls, "film/hot", relogin) > relogin);
        assertTrue(checked(R.id.bt_film_hot));
        // RequestManager must report no active request left once the retry is done.
        assertTrue(RequestManager.getInstance().takeActiveRequests(false).isEmpty());
    }

    // ---- start: branches ----

    @Test
    public void filmIdExtraOpensThatFilmAfterTheLogin() throws Exception {
        standIn.addAccount(USER, PASS, true);
        // The filmId extra is a String; "101" must match a film id in the server's data.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("filmId", "101");
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        // Waits for a non-empty title too, so the film's data has loaded and not just the fragment
        // been added.
        assertTrue(idle(() -> current() instanceof FilmDetailFragment
                && ((TextView) activity.findViewById(R.id.tv_title)).getText().length() > 0));
        assertEquals("101", ((com.vn.fenrabex.model.Film) current().getArguments().getSerializable("film_extra")).id);
        assertFalse(activity.getLoadingDialog().isAdded());
    }

    @Test
    public void startWithoutSavedOrWithWrongSavedCredentialsOpensTheLoginScreen() throws Exception {
        // No account and nothing saved: the login screen opens and no request is sent.
        startAtLogin();
        assertFalse(activity.getLoadingDialog().isAdded());
        assertTrue(standIn.server.requests().isEmpty());

        standIn.addAccount(USER, PASS, false);
        // A wrong saved password for a real user makes the start try one login, which fails.
        prefs().edit().putString("tvbox_un", USER).putString("tvbox_pd", "wrong").commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(idle(() -> current() instanceof LoginFragment));
        // The failed login leaves LoginManager without a response and the log with exactly one
        // login call.
        assertNull(LoginManager.getInstance().response);
        assertEquals(1, calls("account/login"));
    }

    @Test
    public void offlineStartOffersCloseAndTryAgain() throws Exception {
        standIn.addAccount(USER, PASS, true);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be brought back later in this test.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the start treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = latestAlert();
        assertTrue(dialog.isShowing());
        assertTrue(standIn.server.requests().isEmpty());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The condition is never true, so this is a plain 300 ms wait for the new dialog.
        idle(() -> false, 300);
        // Still offline, trying again must show a new alert, not keep the old one, and still send
        // nothing.
        assertTrue(latestAlert() != dialog && latestAlert().isShowing());
        assertTrue(standIn.server.requests().isEmpty());

        shadowOf(cm).setActiveNetworkInfo(online);
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With the network back, trying again goes on to the login and the film list.
        assertTrue(idle(() -> films() > 0));

        shadowOf(cm).setActiveNetworkInfo(null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // On a new offline start, the negative button closes the app.
        latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(idle(() -> activity.isFinishing()));
    }

    @Test
    public void menuIsRefusedBeforeLoginExceptAccount() throws Exception {
        startAtLogin();
        // Every menu button but bt_account must be refused before login: a toast, bt_account kept
        // checked and LoginFragment kept in place.
        for (int id : new int[]{R.id.bt_film_hot, R.id.bt_tivi, R.id.bt_search, R.id.bt_favourite}) {
            // Cleared so the toast read below can only come from this click.
            ShadowToast.reset();
            activity.findViewById(id).performClick();
            idle(() -> false, 50);
            assertEquals(activity.getString(R.string.you_need_login_to_use_this_funtion), ShadowToast.getTextOfLatestToast());
            assertTrue(checked(R.id.bt_account));
            assertTrue(current() instanceof LoginFragment);
        }
        // Refused buttons start no other activity and send no request.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(standIn.server.requests().isEmpty());

        ShadowToast.reset();
        activity.findViewById(R.id.bt_account).performClick();
        idle(() -> false, 50);
        // bt_account is allowed before login, so it shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(current() instanceof LoginFragment);
    }

    @Test
    public void backPopsAScreenAndLeavesOnlyOnTwoPressesWithinFourSeconds() throws Exception {
        standIn.addAccount(USER, PASS, true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(idle(() -> films() > 0));
        activity.findViewById(R.id.bt_search).performClick();
        assertTrue(idle(() -> current() instanceof SearchFragment));

        activity.onBackPressed();
        // Back from search pops to FilmListFragment and checks the retail button again.
        assertTrue(idle(() -> current() instanceof FilmListFragment && checked(R.id.bt_film_retail)));
        activity.onBackPressed();
        // At the root, the first back press only warns.
        assertEquals(activity.getString(R.string.back_again_to_exit), ShadowToast.getTextOfLatestToast());
        // Advancing the main looper 5 seconds puts the earlier press outside the 4 second window,
        // so the next press only warns again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // Two presses close together finish the activity.
        assertTrue(activity.isFinishing());
    }

    // ---- login screen: rules ----

    @Test
    public void loginScreenRefusesEmptyFields() throws Exception {
        LoginFragment login = startAtLogin();
        // A user name of only spaces is refused like an empty one.
        fill(login, R.id.edt_user_name, "  ");
        fill(login, R.id.edt_pass, PASS);
        login.getView().findViewById(R.id.bt_ok).performClick();
        assertEquals(activity.getString(R.string.you_need_enter_username), ShadowToast.getTextOfLatestToast());

        fill(login, R.id.edt_user_name, USER);
        fill(login, R.id.edt_pass, "");
        login.getView().findViewById(R.id.bt_ok).performClick();
        assertEquals(activity.getString(R.string.you_need_enter_pass), ShadowToast.getTextOfLatestToast());
        // After the empty-password refusal, focus moves to the password field.
        assertTrue(login.getView().findViewById(R.id.edt_pass).hasFocus());
        // Waits 200 ms so a late request would show up in the log.
        idle(() -> false, 200);
        assertTrue(standIn.server.requests().isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndSavesNothing() throws Exception {
        standIn.addAccount(USER, PASS, false);
        LoginFragment login = startAtLogin();
        fill(login, R.id.edt_user_name, USER);
        fill(login, R.id.edt_pass, "wrong");
        ((CheckBox) login.getView().findViewById(R.id.cb_save_pass)).setChecked(true);
        login.getView().findViewById(R.id.bt_ok).performClick();

        // The toast text is the server's own message, not an app string.
        assertTrue(idle(() -> "Wrong user name or password".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(LoginManager.getInstance().response);
        // Although cb_save_pass was ticked, a failed login saves no user name.
        assertEquals("", prefs().getString("tvbox_un", ""));
        assertTrue(current() instanceof LoginFragment);
    }

    @Test
    public void updateNoticeShowsItsMessageAndItsCloseFollowsTheStatus() throws Exception {
        // Status 1: the update can wait, so closing the notice goes on into the app.
        standIn.addAccount(USER, PASS, true);
        // setUpdateNotice takes the status and the text the notice should carry.
        standIn.server.setUpdateNotice(1, "A new version is out");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // latestAlert is null until a dialog has shown, hence the null check.
        assertTrue(idle(() -> latestAlert() != null && latestAlert().isShowing()));
        AlertDialog notice = latestAlert();
        assertEquals("A new version is out", ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
        notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(idle(() -> films() > 0));

        // Any other status: the update is required, so closing the notice leaves the app.
        standIn.server.setUpdateNotice(2, "Please update the app");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Compared with the first notice so the wait ends only on the new activity's dialog, since
        // the shown-dialog list still holds the old one.
        assertTrue(idle(() -> latestAlert() != notice && latestAlert().isShowing()));
        latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Pins this activity for the lambda, so the check does not follow later changes to the
        // field.
        MainActivity required = activity;
        assertTrue(idle(() -> required.isFinishing()));
    }

    @Test
    public void registerAndForgotPasswordLinksOpenTheirScreens() throws Exception {
        LoginFragment login = startAtLogin();
        login.getView().findViewById(R.id.tv_register).performClick();
        assertTrue(idle(() -> current() instanceof RegisterFragment));
        // Back from RegisterFragment returns to the login screen.
        activity.onBackPressed();
        assertTrue(idle(() -> current() instanceof LoginFragment));
        ((LoginFragment) current()).getView().findViewById(R.id.tv_foget_pass).performClick();
        assertTrue(idle(() -> current() instanceof ForgotPasswordFragment));
    }

    // ---- helpers ----

    private LoginFragment startAtLogin() throws Exception {
        // setup runs create through visible in one call.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The view is also awaited because callers call getView on the result.
        assertTrue(idle(() -> current() instanceof LoginFragment && current().getView() != null));
        return (LoginFragment) current();
    }

    private static boolean idle(BooleanSupplier condition) throws InterruptedException {
        // 20000 ms leaves room for server replies; a timeout gives false, which callers assert.
        return idle(condition, 20000);
    }

    private static boolean idle(BooleanSupplier condition, long ms) throws InterruptedException {
        // StandInRule.idleUntil returns whether the condition held within ms; callers passing ()
        // -> false use it as a plain timed wait.
        return StandInRule.idleUntil(condition, ms);
    }

    private static AlertDialog latestAlert() {
        // Keeps the last AlertDialog among the shown dialogs, skipping other dialog types, or null
        // when none has shown.
        AlertDialog last = null;
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog) last = (AlertDialog) dialog;
        }
        return last;
    }

    private Fragment current() {
        // The fragment in the frame named by getContentId, which is the one the menu buttons
        // replace.
        return activity.getSupportFragmentManager().findFragmentById(activity.getContentId());
    }

    private int films() {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list_data);
        // Gives 0 when the list is missing or has another adapter, so it can be polled on any
        // screen.
        return list != null && list.getAdapter() instanceof BaseRecyclerAdapter ? ((BaseRecyclerAdapter<?>) list.getAdapter()).getDataCount() : 0;
    }

    private boolean checked(int id) {
        // Menu buttons are RadioButtons; the checked one marks the current section.
        return ((RadioButton) activity.findViewById(id)).isChecked();
    }

    private static void fill(Fragment fragment, int id, String text) {
        ((EditText) fragment.getView().findViewById(id)).setText(text);
    }

    private SharedPreferences prefs() {
        Context app = RuntimeEnvironment.getApplication();
        // The same preferences file the app writes, named by preference_file_key.
        return app.getSharedPreferences(app.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
    }

    private int calls(String path) {
        // Counts logged requests whose path starts with the prefix, e.g. every account/login call.
        int n = 0;
        for (String call : standIn.server.requests()) {
            if (call.startsWith(path)) n++;
        }
        return n;
    }

    private static int indexOf(List<String> calls, String path, int from) {
        // First index at or after from; with the log [account/login, film/hot, account/login,
        // film/hot], film/hot from 0 gives 1, account/login from 1 gives 2 and film/hot from 2
        // gives 3.
        for (int i = from; i < calls.size(); i++) {
            if (calls.get(i).startsWith(path)) return i;
        }
        // -1 when no later request matches, which fails the order check.
        return -1;
    }
}
