/*
 * Runs the app once from launch and prints what its first screen shows. The rule starts the test
 * API server, and an account with a saved login is added. The package's launch intent then starts
 * its activity under Robolectric, and the main looper is idled until the film list has rows. It
 * prints the checked menu button and up to five film titles, and fails when no film appears within
 * 20 seconds. main runs the class through JUnitCore, so the runner and the rule still apply, and
 * the exit status reports the result.
 */
package com.vn.fenrabex;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vn.com.mimenix.projectbase.adapter.BaseRecyclerAdapter;

/**
 * The README's start command (mvn -q test-compile exec:java): starts the API server stand-in with
 * one account whose login the app has saved, starts the app's launcher activity under Robolectric,
 * lets it log in and open its first screen, prints what the screen shows, and exits.
 * Not a test: its name doesn't end in Test, so surefire skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    /**
     * These are the menu button ids; the loop below prints whichever of them is checked.
     */
    private static final int[] MENU = {R.id.bt_film_retail, R.id.bt_film_drama, R.id.bt_film_hot,
            R.id.bt_film_theater, R.id.bt_haivl, R.id.bt_favourite, R.id.bt_tivi, R.id.bt_search, R.id.bt_account};

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        System.out.println("API stand-in: " + standIn.url);
        // With remember true, the saved user name and password let the app log in by itself when
        // it starts.
        standIn.addAccount("viewer@example.com", "viewer123", true);

        PackageManager pm = app.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(app.getPackageName());
        // Falls back to the leanback launcher intent when the package has no regular one. If both
        // are null, getComponent below throws.
        if (intent == null) {
            intent = pm.getLeanbackLaunchIntentForPackage(app.getPackageName());
        }
        System.out.println("launch intent: " + intent);
        // The launcher is loaded by class name, so this runner needs no fixed activity class.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity;
        boolean shown;
        try {
            activity = Robolectric.buildActivity(launcher, intent).setup().get();
            // Polls every 10 ms, idling the main looper each time, until the adapter reports at
            // least one row or 20000 ms pass.
            shown = StandInRule.idleUntil(() -> filmCount(activity) > 0, 20000);
        } finally {
            System.out.println("calls answered: " + standIn.server.requests());
        }

        for (int id : MENU) {
            RadioButton button = (RadioButton) activity.findViewById(id);
            // A button missing from the current layout is skipped.
            if (button != null && button.isChecked()) {
                System.out.println("checked menu: " + app.getResources().getResourceEntryName(id) + " \"" + button.getText() + "\"");
            }
        }
        BaseRecyclerAdapter<?> films = adapter(activity);
        System.out.println("films shown: " + (films == null ? 0 : films.getDataCount()));
        // The null check sits in the loop condition, so no title is read when the list never got
        // an adapter. At most five titles are printed.
        for (int i = 0; films != null && i < Math.min(5, films.getDataCount()); i++) {
            System.out.println("  " + films.getItem(i).title);
        }
        System.out.println(shown ? "launch OK" : "launch: no film list within 20 s");
        if (!shown) {
            throw new AssertionError("the home screen shows no film list");
        }
    }

    private static BaseRecyclerAdapter<?> adapter(Activity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list_data);
        // Returns null when the list view is absent or its adapter is another type; filmCount then
        // counts 0.
        return list != null && list.getAdapter() instanceof BaseRecyclerAdapter ? (BaseRecyclerAdapter<?>) list.getAdapter() : null;
    }

    private static int filmCount(Activity activity) {
        BaseRecyclerAdapter<?> films = adapter(activity);
        return films == null ? 0 : films.getDataCount();
    }

    public static void main(String[] args) {
        // JUnitCore honours @RunWith, so the Robolectric runner and the @Rule run as they would in
        // a test build.
        Result result = new JUnitCore().run(LaunchApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit code is 0 only when the run had no failures.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
