/*
 * Drives MainActivity's account screens under Robolectric against the test API server that
 * StandInRule starts. The tests check what the user sees, what the app saved in preferences, and
 * which requests reached the server. Each test builds a fresh activity through helpers that click
 * from the login screen, or with a saved login from the Account menu, to the screen under test. A
 * click idles the main looper once, and longer waits poll through StandInRule.idleUntil for up to
 * 20 seconds. Requests are matched by path prefix against the server's log, and toasts are read
 * from ShadowToast.
 */
package com.vn.fenrabex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vn.fenrabex.R;
import com.vn.fenrabex.StandInRule;
import com.vn.fenrabex.api.LoginManager;
import com.vn.fenrabex.app.FilmListFragment;
import com.vn.fenrabex.app.MainActivity;
import com.vn.fenrabex.model.NamedCode;
import com.vn.fenrabex.utils.AppUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.function.BooleanSupplier;

import stubs.server.ApiStandIn;
import vn.com.mimenix.projectbase.ProjectApplication;
import vn.com.mimenix.projectbase.adapter.BaseRecyclerAdapter;

/**
 * The account screens (register, forgot password, change password, account info, buy VIP) as
 * MainActivity reaches them, against the API stand-in: one test per job, then the field checks
 * per screen and the server's refusals.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private static final String USER = "viewer@example.com";
    private static final String PASS = "viewer123";
    /**
     * Today in dd/MM/yyyy, the form the account screen shows dates in; it is computed once, when
     * the class loads.
     */
    private static final String TODAY = LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));

    @Rule
    public StandInRule standIn = new StandInRule();
    /**
     * Holds the replacement data file that exchangeRows writes. JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by start(). Every helper reads screens and preferences through it.
     */
    private MainActivity activity;

    // ---- the jobs ----

    @Test
    public void registerLogsInWithTheNewAccountAndOpensTheRetailList() throws Exception {
        // No account is added first, so the new user name is free and the server accepts it.
        RegisterFragment register = openRegister();
        fill(register, R.id.edt_user_name, "new@example.com");
        fill(register, R.id.edt_pass, "secret1");
        fill(register, R.id.edt_reenter_pass, "secret1");
        click(register, R.id.bt_register);

        assertTrue(idle(() -> current() instanceof FilmListFragment));
        // Both calls are matched only up to pass_word=, because the password goes out encrypted
        // and its value is not fixed here.
        assertTrue(called("account/register?user_name=new%40example.com&pass_word="));
        assertTrue(called("account/login?user_name=new%40example.com&pass_word="));
        assertEquals("new@example.com", LoginManager.getInstance().response.name);
        // After registering, the app logs in with the new account and lands on the retail list
        // with its menu button checked.
        assertTrue(((RadioButton) activity.findViewById(R.id.bt_film_retail)).isChecked());
    }

    @Test
    public void forgotPasswordShowsTheServerMessageAndCloses() throws Exception {
        // With remember false the account exists on the server but nothing is saved, so the app
        // still opens on the login screen.
        standIn.addAccount(USER, PASS, false);
        ForgotPasswordFragment forgot = openForgotPassword();
        fill(forgot, R.id.edt_user_name, USER);
        click(forgot, R.id.button_reset_pass);

        assertTrue(idle(() -> current() instanceof LoginFragment));
        // Only the prefix is matched because the device id that follows depends on the device.
        assertTrue(called("account/ForgotPass?user_name=viewer%40example.com&device_id="));
        // The toast carries the server's message text, not a string resource.
        assertEquals("A link to reset the password was sent to " + USER, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changePasswordLogsOutAndTheNewPasswordLogsIn() throws Exception {
        ChangePasswordFragment change = openChangePassword();
        fill(change, R.id.edt_old_pass, PASS);
        fill(change, R.id.edt_pass, "fresh456");
        fill(change, R.id.edt_reenter_pass, "fresh456");
        click(change, R.id.bt_register);

        // A successful change logs the user out and returns to the login screen.
        assertTrue(idle(() -> current() instanceof LoginFragment));
        assertEquals("Đổi mật khẩu thành công!", ShadowToast.getTextOfLatestToast());
        assertNull(LoginManager.getInstance().response);
        // Logging out stores empty strings instead of removing the keys, so getString returns ""
        // and not the null default.
        assertEquals("", prefs().getString("tvbox_un", null));
        assertEquals("", prefs().getString("tvbox_pd", null));

        // The second half shows that the server kept the new password: logging in with it from the
        // screen now shown succeeds.
        LoginFragment login = (LoginFragment) current();
        fill(login, R.id.edt_user_name, USER);
        fill(login, R.id.edt_pass, "fresh456");
        click(login, R.id.bt_ok);
        assertTrue(idle(() -> LoginManager.getInstance().response != null));
        assertEquals(USER, LoginManager.getInstance().response.name);
    }

    @Test
    public void accountInfoShowsTheAccountAndTheExchangeTable() throws Exception {
        AccountInfoFragment info = openAccountInfo();

        // A fresh account that is not VIP shows today as its start date and an empty end date.
        assertEquals(AppUtils.getDeviceName(), text(info, R.id.text_device_id));
        assertEquals(USER, text(info, R.id.name_account));
        assertEquals("Không phải VIP", text(info, R.id.account_type));
        assertEquals(TODAY, text(info, R.id.time_active));
        assertEquals("", text(info, R.id.time_end));

        RecyclerView list = (RecyclerView) info.getView().findViewById(R.id.list_exchange);
        BaseRecyclerAdapter<?> adapter = (BaseRecyclerAdapter<?>) list.getAdapter();
        // The exchange table loads asynchronously. The default data has six rows, fewer than a
        // page of 20, so one request with offset 0 fills it.
        assertTrue(idle(() -> adapter.getDataCount() == 6));
        assertTrue(called("billing/getlistExchange?offset=0&limit=20"));
        // The list is given a fixed height that fits every row, 6 rows of 44 dp each, instead of
        // scrolling inside itself.
        assertEquals(6 * rowHeight(), list.getLayoutParams().height);
    }

    @Test
    public void logoutAsksFirstThenClearsTheSavedLoginAndOpensLogin() throws Exception {
        AccountInfoFragment info = openAccountInfo();

        click(info, R.id.bt_logout);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The neutral button cancels, so the screen and the saved user name stay as they were.
        confirm.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Idling once runs whatever the cancel posted before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current() instanceof AccountInfoFragment);
        assertEquals(USER, prefs().getString("tvbox_un", null));

        click(info, R.id.bt_logout);
        confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button confirms the logout.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(idle(() -> current() instanceof LoginFragment));
        assertNull(LoginManager.getInstance().response);
        assertEquals("", prefs().getString("tvbox_un", null));
        assertEquals("", prefs().getString("tvbox_pd", null));
    }

    @Test
    public void buyVipListsTheTelcosAndShowsTheUnpaidRefusals() throws Exception {
        BuyVipFragment buy = openBuyVip();
        Spinner telcos = (Spinner) buy.getView().findViewById(R.id.spinner_list_telco);
        // The telco spinner fills only after its list request answers, so the wait comes before
        // any read.
        assertTrue(idle(() -> telcos.getAdapter() != null));
        assertEquals(3, telcos.getAdapter().getCount());
        // Three telcos are listed and the first, Viettel, is the default selection.
        assertEquals("Viettel", ((NamedCode) telcos.getSelectedItem()).name);

        fill(buy, R.id.edt_user_name, "CODE-1234");
        click(buy, R.id.bt_active_buy_vip_code);
        // By default the server refuses payment, and the app shows the server's refusal text.
        assertTrue(idle(() -> "The payment was not accepted: this VIP code could not be checked".equals(ShadowToast.getTextOfLatestToast())));

        fill(buy, R.id.edt_card_number, "123456789");
        fill(buy, R.id.seri_number, "987654321");
        click(buy, R.id.bt_buy_vip_by_card);
        assertTrue(idle(() -> "The payment was not accepted: this card could not be checked".equals(ShadowToast.getTextOfLatestToast())));
        // With the default first telco, the card request carries provider=VTT along with both
        // numbers.
        assertTrue(called("billing/activeVipBuyCard?provider=VTT&card_code=123456789&card_serial=987654321"));

        // After both refusals, neither the server nor the app's cached login has turned VIP, and
        // the screen stays open.
        assertFalse(standIn.server.isVip(USER));
        assertFalse(LoginManager.getInstance().response.vip);
        assertTrue(current() instanceof BuyVipFragment);
    }

    @Test
    public void paidCardReplacesTheAccountAndGoesBackToAccountInfo() throws Exception {
        // With billing set to paid, the server accepts the card.
        standIn.server.setBillingPaid(true);
        BuyVipFragment buy = openBuyVip();
        Spinner telcos = (Spinner) buy.getView().findViewById(R.id.spinner_list_telco);
        assertTrue(idle(() -> telcos.getAdapter() != null));
        // Position 1 picks the second telco, which is sent as provider=VMS below. Idling delivers
        // the selection before the fields are filled.
        telcos.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();

        fill(buy, R.id.edt_card_number, "123456789");
        fill(buy, R.id.seri_number, "987654321");
        click(buy, R.id.bt_buy_vip_by_card);

        assertTrue(idle(() -> current() instanceof AccountInfoFragment));
        assertTrue(called("billing/activeVipBuyCard?provider=VMS&"));
        assertEquals(activity.getString(R.string.message_buy_vip_success), ShadowToast.getTextOfLatestToast());
        assertTrue(standIn.server.isVip(USER));
        assertTrue(LoginManager.getInstance().response.vip);
        AccountInfoFragment info = (AccountInfoFragment) current();
        assertEquals("VIP", text(info, R.id.account_type));
        // A paid card gives 30 days, so the end date is today plus 30.
        assertEquals(LocalDate.now().plusDays(30).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), text(info, R.id.time_end));
    }

    // ---- field checks, per screen: each refuses with its toast and sends nothing ----

    @Test
    public void registerChecksItsFields() throws Exception {
        RegisterFragment register = openRegister();
        // Each assertRefused clicks with the fields filled so far. The fills walk the screen's
        // checks in order: email, password, confirmation, email format, then the match.
        assertRefused(register, R.id.bt_register, R.string.you_need_enter_email);
        fill(register, R.id.edt_user_name, "new@example.com");
        assertRefused(register, R.id.bt_register, R.string.you_need_enter_password);
        fill(register, R.id.edt_pass, "secret1");
        assertRefused(register, R.id.bt_register, R.string.you_need_enter_pass_confirm);
        // A mismatched confirmation goes in before the bad email, which shows that the email
        // format is checked before the passwords are compared.
        fill(register, R.id.edt_reenter_pass, "secret2");
        fill(register, R.id.edt_user_name, "new.example.com");
        assertRefused(register, R.id.bt_register, R.string.email_not_validate);
        fill(register, R.id.edt_user_name, "new@example.com");
        assertRefused(register, R.id.bt_register, R.string.password_not_confirm);
        // None of the refusals reached the server.
        assertFalse(called("account/register"));
    }

    @Test
    public void forgotPasswordChecksItsField() throws Exception {
        ForgotPasswordFragment forgot = openForgotPassword();
        assertRefused(forgot, R.id.button_reset_pass, R.string.you_need_enter_email);
        // A name without @ fails the email format check.
        fill(forgot, R.id.edt_user_name, "viewer");
        assertRefused(forgot, R.id.button_reset_pass, R.string.email_not_validate);
        assertFalse(called("account/ForgotPass"));
    }

    @Test
    public void changePasswordChecksItsFields() throws Exception {
        ChangePasswordFragment change = openChangePassword();
        assertRefused(change, R.id.bt_register, R.string.you_need_enter_old_pass);
        fill(change, R.id.edt_old_pass, PASS);
        assertRefused(change, R.id.bt_register, R.string.you_need_enter_new_pass);
        fill(change, R.id.edt_pass, "fresh456");
        assertRefused(change, R.id.bt_register, R.string.you_need_enter_confirm_new_pass);
        // fresh457 differs from the new password by one character, enough to fail the match check.
        fill(change, R.id.edt_reenter_pass, "fresh457");
        assertRefused(change, R.id.bt_register, R.string.password_new_not_confirm);
        assertFalse(called("account/changepass"));
    }

    @Test
    public void buyVipChecksItsFields() throws Exception {
        BuyVipFragment buy = openBuyVip();
        assertTrue(idle(() -> ((Spinner) buy.getView().findViewById(R.id.spinner_list_telco)).getAdapter() != null));
        // The VIP code refusal is compared with a string resource, and the two card refusals below
        // with literal texts.
        assertRefused(buy, R.id.bt_active_buy_vip_code, R.string.you_need_enter_vip_code);
        click(buy, R.id.bt_buy_vip_by_card);
        assertEquals("Bạn chưa nhập mã thẻ", ShadowToast.getTextOfLatestToast());
        fill(buy, R.id.edt_card_number, "123456789");
        click(buy, R.id.bt_buy_vip_by_card);
        assertEquals("Bạn chưa nhập số seri", ShadowToast.getTextOfLatestToast());
        // The prefix billing/activeVip covers any request whose path starts with it,
        // activeVipBuyCard included.
        assertFalse(called("billing/activeVip"));
    }

    // ---- the server's refusals ----

    @Test
    public void registerOfAnExistingEmailShowsTheRefusal() throws Exception {
        // The account already exists on the server, so registering the same name is refused.
        standIn.addAccount(USER, PASS, false);
        RegisterFragment register = openRegister();
        fill(register, R.id.edt_user_name, USER);
        fill(register, R.id.edt_pass, "other1");
        fill(register, R.id.edt_reenter_pass, "other1");
        click(register, R.id.bt_register);

        assertTrue(idle(() -> "This user name is already registered".equals(ShadowToast.getTextOfLatestToast())));
        // A refused register must not go on to log in.
        assertFalse(called("account/login"));
        assertTrue(current() instanceof RegisterFragment);
        assertNull(LoginManager.getInstance().response);
    }

    @Test
    public void forgotPasswordOfAnUnknownEmailShowsTheRefusalAndStays() throws Exception {
        ForgotPasswordFragment forgot = openForgotPassword();
        fill(forgot, R.id.edt_user_name, "nobody@example.com");
        click(forgot, R.id.button_reset_pass);

        // Only the server can tell that the name is unknown, so the refusal comes back as a toast
        // and the screen stays.
        assertTrue(idle(() -> "No account has this user name".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(current() instanceof ForgotPasswordFragment);
    }

    @Test
    public void changePasswordWithAWrongOldPasswordShowsTheRefusal() throws Exception {
        ChangePasswordFragment change = openChangePassword();
        fill(change, R.id.edt_old_pass, "wrong000");
        fill(change, R.id.edt_pass, "fresh456");
        fill(change, R.id.edt_reenter_pass, "fresh456");
        click(change, R.id.bt_register);

        assertTrue(idle(() -> "The old password is wrong".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(current() instanceof ChangePasswordFragment);
        // A wrong old password leaves the login and the saved password unchanged.
        assertEquals(USER, LoginManager.getInstance().response.name);
        assertEquals(PASS, prefs().getString("tvbox_pd", null));
    }

    /** A full first page asks for a second; the list is sized for all the rows, not the last page. */
    @Test
    public void exchangeTableOfTwoPagesIsSizedForEveryRow() throws Exception {
        // 25 rows give one full page of 20 and a second page of 5.
        exchangeRows(25);
        AccountInfoFragment info = openAccountInfo();
        RecyclerView list = (RecyclerView) info.getView().findViewById(R.id.list_exchange);
        BaseRecyclerAdapter<?> adapter = (BaseRecyclerAdapter<?>) list.getAdapter();
        // Only the first page has loaded at this point.
        assertTrue(idle(() -> adapter.getDataCount() == 20));
        // The loading row stays on screen as the first page goes in above it, so it is not bound
        // again: scroll it off and back, row by row, until it is.
        list.scrollBy(0, -list.getHeight());
        // Scrolls one row at a time, at most 25 steps, until the second-page request shows up in
        // the log. Idling after each step lets the bind send the load.
        for (int i = 0; i < 25 && !called("billing/getlistExchange?offset=20"); i++) {
            list.scrollBy(0, rowHeight());
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(idle(() -> adapter.getDataCount() == 25));
        assertTrue(called("billing/getlistExchange?offset=20&limit=20"));
        // 25 rows at 44 dp each: the height covers both pages, not just the last page's 5.
        assertEquals(25 * rowHeight(), list.getLayoutParams().height);
    }

    /** A failed second page leaves the first page's last row a row of the table, not the error row. */
    @Test
    public void exchangeTableKeepsItsLastRowWhenTheNextPageFails() throws Exception {
        exchangeRows(25);
        AccountInfoFragment info = openAccountInfo();
        RecyclerView list = (RecyclerView) info.getView().findViewById(R.id.list_exchange);
        BaseRecyclerAdapter<?> adapter = (BaseRecyclerAdapter<?>) list.getAdapter();
        assertTrue(idle(() -> adapter.getDataCount() == 20));
        // Stopping the server makes the second-page request fail.
        standIn.server.stop();
        list.scrollBy(0, -list.getHeight());
        // Loops while the adapter still counts more than its 20 data rows, that is, while the
        // loading row is present.
        for (int i = 0; i < 25 && adapter.getItemCount() > 20; i++) {
            list.scrollBy(0, rowHeight());
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(idle(() -> adapter.getItemCount() == 20));
        // Row 19, the last data row, must report its own view type and not the error row's.
        assertEquals(adapter.getItem(19).getViewType(), adapter.getItemViewType(19));
    }

    // ---- helpers ----

    private void start() {
        // setup() takes the activity through create, start and resume, so the first screen is
        // ready to be found after idling.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private LoginFragment openLogin() throws Exception {
        start();
        // Without a saved login the app opens on the login screen.
        assertTrue(idle(() -> current() instanceof LoginFragment));
        return (LoginFragment) current();
    }

    private RegisterFragment openRegister() throws Exception {
        click(openLogin(), R.id.tv_register);
        assertTrue(idle(() -> current() instanceof RegisterFragment));
        return (RegisterFragment) current();
    }

    private ForgotPasswordFragment openForgotPassword() throws Exception {
        click(openLogin(), R.id.tv_foget_pass);
        assertTrue(idle(() -> current() instanceof ForgotPasswordFragment));
        return (ForgotPasswordFragment) current();
    }

    /** Starts with a saved login, lets the app log in, then opens the Account menu. */
    private AccountInfoFragment openAccountInfo() throws Exception {
        // With remember true the login is saved, so start() signs in by itself.
        standIn.addAccount(USER, PASS, true);
        start();
        assertTrue(idle(() -> LoginManager.getInstance().response != null));
        activity.findViewById(R.id.bt_account).performClick();
        assertTrue(idle(() -> current() instanceof AccountInfoFragment));
        return (AccountInfoFragment) current();
    }

    private ChangePasswordFragment openChangePassword() throws Exception {
        click(openAccountInfo(), R.id.bt_change_pass);
        assertTrue(idle(() -> current() instanceof ChangePasswordFragment));
        return (ChangePasswordFragment) current();
    }

    private BuyVipFragment openBuyVip() throws Exception {
        click(openAccountInfo(), R.id.bt_buy_vip);
        assertTrue(idle(() -> current() instanceof BuyVipFragment));
        return (BuyVipFragment) current();
    }

    /** Serves the stand-in's data with this many exchange rows, from a fresh stand-in. */
    private void exchangeRows(int count) throws Exception {
        // Starts from the default data file so that every other answer stays the same; only the
        // exchange array is replaced.
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(ApiStandIn.DEFAULT_DATA)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray rows = new JsonArray();
        // Rows are numbered from 1, so their texts run from "Card 1" to "Card count".
        for (int i = 1; i <= count; i++) {
            JsonObject row = new JsonObject();
            row.addProperty("source", "Card " + i);
            row.addProperty("target", i + " days VIP");
            rows.add(row);
        }
        data.add("exchange", rows);
        File file = folder.newFile("data.json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // The rule's server is stopped and replaced. Its after() then stops the new one, because
        // the field now points to it.
        standIn.server.stop();
        standIn.server = new ApiStandIn(file.getPath());
        // Port 0 asks for a free port, and the main API base URL is pointed at the new server.
        ProjectApplication.baseUrl = standIn.server.start(0);
    }

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    private int rowHeight() {
        // 44 dp converted to pixels with the screen density and truncated: the height the tests
        // expect of one exchange row.
        return (int) (44 * activity.getResources().getDisplayMetrics().density);
    }

    private void assertRefused(Fragment fragment, int button, int message) {
        click(fragment, button);
        // Also expects the refused click to leave the latest toast showing this resource's text.
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
    }

    private static void fill(Fragment fragment, int id, String text) {
        ((EditText) fragment.getView().findViewById(id)).setText(text);
    }

    private static void click(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
        // Idling once runs what the click posted; server answers still need idle().
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private boolean called(String prefix) {
        // Matching is by prefix, so any query text after the given part is ignored.
        for (String request : standIn.server.requests()) {
            if (request.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences(activity.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
    }

    private static boolean idle(BooleanSupplier condition) throws InterruptedException {
        // Every wait in these tests shares the 20-second limit.
        return StandInRule.idleUntil(condition, 20000);
    }
}
