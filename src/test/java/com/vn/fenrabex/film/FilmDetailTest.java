/*
 * Opens a film's detail through the filmId intent extra after a saved-credential login, then
 * checks its fields, lists and actions against what standIn.server records. openFilm, text and
 * adapter are static and take the activity as an argument, so other tests in the package can reuse
 * them. The second test rebuilds the server's JSON data in a temporary file so that one film has
 * no related films, and starts a new ApiStandIn on it. That swap updates standIn.url and
 * ProjectApplication.baseUrl and must happen before any activity is built.
 */
package com.vn.fenrabex.film;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vn.fenrabex.R;
import com.vn.fenrabex.StandInRule;
import com.vn.fenrabex.app.MainActivity;
import com.vn.fenrabex.model.Film;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ApiStandIn;
import vn.com.mimenix.projectbase.ProjectApplication;
import vn.com.mimenix.projectbase.adapter.BaseRecyclerAdapter;

/** Film detail (FilmDetailFragment) opened by the app's own "filmId" entry, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FilmDetailTest {
    /**
     * The account name; the favourites lookup in the first test uses it as well.
     */
    private static final String USER = "viewer@example.com";

    @Rule
    public StandInRule standIn = new StandInRule();
    /**
     * Holds the changed data file; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Logs in with a saved account and starts the app on the film given, as the "filmId" extra does. */
    static MainActivity openFilm(StandInRule standIn, String filmId, String title) throws Exception {
        // Seeded with saved credentials, so the start logs in without the login screen.
        standIn.addAccount(USER, "viewer123", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("filmId", filmId);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Waits on the title text instead of the fragment so the film's data has loaded; it fails
        // with the film id in the message after 20000 ms.
        assertTrue("detail of " + filmId, StandInRule.idleUntil(() -> title.equals(text(activity, R.id.tv_title)), 20000));
        return activity;
    }

    static String text(MainActivity activity, int id) {
        View view = activity.findViewById(id);
        // null when the view is missing or not a TextView, so polls can compare it without a cast
        // failure.
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    static BaseRecyclerAdapter<?> adapter(MainActivity activity, int listId) {
        // Throws if the list is missing or its adapter is not a BaseRecyclerAdapter.
        return (BaseRecyclerAdapter<?>) ((RecyclerView) activity.findViewById(listId)).getAdapter();
    }

    @Test
    public void detailShowsTheFilmItsRelatedFilmsAndTogglesTheFavourite() throws Exception {
        MainActivity activity = openFilm(standIn, "111", "Seasons of Hanoi");
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
        assertTrue(shown instanceof FilmDetailFragment);
        // The text itself is the failure message, so a failed check shows what was there.
        assertTrue(text(activity, R.id.tv_rating), text(activity, R.id.tv_rating).contains("8.2"));
        assertTrue(text(activity, R.id.tv_actor).contains("Lan Pham, Bao Ngo"));
        // Episodes and servers are counted at once; only the related list is polled, since it
        // fills later.
        assertEquals(12, adapter(activity, R.id.list_chap).getDataCount());
        assertEquals(2, adapter(activity, R.id.list_server).getDataCount());
        assertTrue(StandInRule.idleUntil(() -> adapter(activity, R.id.list_film_relate).getDataCount() == 2, 20000));
        assertEquals("River of Lanterns", adapter(activity, R.id.list_film_relate).getItem(0).title);

        activity.findViewById(R.id.bt_like).performClick();
        assertTrue(StandInRule.idleUntil(() -> activity.findViewById(R.id.bt_like).isSelected(), 20000));
        // The like must reach the server: the user's favourites there now include film 111.
        assertTrue(standIn.server.favourites(USER).contains("111"));

        activity.findViewById(R.id.bt_error).performClick();
        // bt_error sends a report carrying the film id.
        assertTrue(StandInRule.idleUntil(() -> standIn.server.reports().contains("111"), 20000));
        activity.findViewById(R.id.bt_share).performClick();
        // The share intent sits in EXTRA_INTENT of the started intent, as with a chooser; its text
        // is the server url plus share/111.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(standIn.url + "share/111", share.getStringExtra(Intent.EXTRA_TEXT));

        // A related film opens its own detail in place: one episode, so no episode row.
        RecyclerView related = (RecyclerView) activity.findViewById(R.id.list_film_relate);
        related.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.view_content).performClick();
        assertTrue(StandInRule.idleUntil(() -> "River of Lanterns".equals(text(activity, R.id.tv_title)), 20000));
        // The related film has one episode, so the episode row is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.list_chap).getVisibility());

        activity.findViewById(R.id.bt_favourite).performClick();
        // list_data is checked before adapter, which would throw while the favourites screen is
        // still loading; only the film liked above may be listed.
        assertTrue(StandInRule.idleUntil(() -> activity.findViewById(R.id.list_data) != null
                && adapter(activity, R.id.list_data) != null && adapter(activity, R.id.list_data).getDataCount() == 1, 20000));
        assertEquals("111", ((Film) adapter(activity, R.id.list_data).getItem(0)).id);
    }

    @Test
    public void filmWithoutRelatedFilmsShowsNoRelatedRow() throws Exception {
        // Runs before openFilm so the app talks to the new server from its first request.
        restartStandInWithoutRelated("105");
        MainActivity activity = openFilm(standIn, "105", "The Quiet Orchard");
        // Waits for the related request with these exact parameters, so the empty list comes from
        // the reply and not from a load not yet done.
        assertTrue(StandInRule.idleUntil(() -> standIn.server.requests().contains("film/getRelate?id=105&offset=0&limit=20")
                && adapter(activity, R.id.list_film_relate).getItemCount() == 0, 20000));
        assertEquals(0, adapter(activity, R.id.list_film_relate).getDataCount());
    }

    /** Restarts the stand-in on a copy of its data in which the film given has no related films. */
    private void restartStandInWithoutRelated(String filmId) throws Exception {
        // The data path comes from the standin.data system property, or ApiStandIn.DEFAULT_DATA
        // without it.
        Path source = Paths.get(System.getProperty("standin.data", ApiStandIn.DEFAULT_DATA));
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(source), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement film : data.getAsJsonArray("films")) {
            if (filmId.equals(film.getAsJsonObject().get("id").getAsString())) {
                // Gives the chosen film an empty related array; every other film keeps its own.
                film.getAsJsonObject().add("related", new JsonArray());
            }
        }
        File copy = folder.newFile("data.json");
        Files.write(copy.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // The old server is stopped before the new one starts on the copy.
        standIn.server.stop();
        standIn.server = new ApiStandIn(copy.getPath());
        standIn.url = standIn.server.start(0);
        // Both the rule and the application get the new url that start returns.
        ProjectApplication.baseUrl = standIn.url;
    }
}

