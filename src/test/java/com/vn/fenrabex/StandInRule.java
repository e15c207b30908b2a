package com.vn.fenrabex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import android.net.Uri;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;
import com.vn.fenrabex.api.LoginManager;
import com.vn.fenrabex.utils.AesEncryptor;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubs.server.ApiStandIn;
import vn.com.mimenix.projectbase.ProjectApplication;
import vn.com.mimenix.projectbase.network.request.RequestManager;

/**
 * Starts the API server stand-in (stubs/server) on a free loopback port for a test and points the
 * app at it: the main API (ProjectApplication.baseUrl) and the live-TV API (TiviActivity.apiUrl).
 * Use it as a @Rule of a Robolectric test; the application exists by then, the activity not yet.
 */
public class StandInRule extends ExternalResource {
    public ApiStandIn server;
    public String url;

    @Override
    protected void before() throws Throwable {
        // The app's statics outlive a test in one JVM: start logged out, with a new request queue.
        LoginManager.getInstance().response = null;
        RequestManager.reset();
        server = new ApiStandIn();
        url = server.start(0);
        ProjectApplication.baseUrl = url;
        TiviActivity.apiUrl = server.tvUrl();
        noImageDownloads();
    }

    /** Thumbnails (some on outside hosts) are not fetched in tests: every image load fails at once. */
    private static void noImageDownloads() {
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication()).downloader(new Downloader() {
                @Override public Response load(Uri uri, int networkPolicy) throws IOException {
                    throw new IOException("no image downloads in tests: " + uri);
                }
                @Override public void shutdown() { }
            }).build());
        } catch (IllegalStateException alreadySet) {
            // set by an earlier test of this run
        }
    }

    @Override
    protected void after() {
        server.stop();
    }

    /**
     * Registers an account with the password encrypted as the app sends it. With remember, the
     * user name and password are also saved where the app's "remember me" keeps them, so the app
     * logs in by itself when it starts.
     */
    public void addAccount(String user, String password, boolean remember) throws Exception {
        server.addAccount(user, new AesEncryptor().encrypt(password));
        if (remember) {
            Application app = RuntimeEnvironment.getApplication();
            app.getSharedPreferences(app.getString(R.string.preference_file_key), Context.MODE_PRIVATE).edit()
                    .putString("tvbox_un", user)
                    .putString("tvbox_pd", password)
                    .commit();
        }
    }

    /**
     * Runs the main looper (Volley delivers there) until the condition holds or timeoutMs passes;
     * tells whether it held.
     */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            Thread.sleep(10);
        }
    }
}
