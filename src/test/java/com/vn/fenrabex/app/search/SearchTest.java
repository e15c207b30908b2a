package com.vn.fenrabex.app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vn.fenrabex.R;
import com.vn.fenrabex.StandInRule;
import com.vn.fenrabex.app.FilmListFragment;
import com.vn.fenrabex.app.MainActivity;
import com.vn.fenrabex.customview.SpinnerWithHint;
import com.vn.fenrabex.film.FilmDetailFragment;
import com.vn.fenrabex.model.Film;
import com.vn.fenrabex.utils.AppUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import vn.com.mimenix.projectbase.adapter.BaseRecyclerAdapter;

/**
 * Search (issue 8): the Search menu button opens SearchFragment; a search shows its films in the
 * film grid of FilmListFragment, each opening its detail; the spinner choices come back with the
 * screen. Runs MainActivity against the API stand-in, logged in from saved credentials.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class SearchTest {
    private static final long WAIT = 20000;

    @Rule
    public StandInRule standIn = new StandInRule();

    private MainActivity activity;

    @Before
    public void startLoggedIn() throws Exception {
        standIn.addAccount("viewer@example.com", "viewer123", true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue("retail list shown", StandInRule.idleUntil(() -> films() != null && films().getDataCount() > 0, WAIT));
    }

    @Test
    public void keywordWithFilterGivesMatchingFilmsEachOpeningItsDetail() throws Exception {
        openSearch();
        select(R.id.filter_category, 4); // Animation ("All" is entry 0)
        search("  mori ");

        // The order list has no "all" entry: its first entry (newest first) is always chosen.
        List<String> titles = shownTitles(3);
        assertEquals(Arrays.asList("The Snow Fox", "Robot Picnic", "Little Dragon Tales"), titles);
        assertTrue(lastSearch().startsWith("search/searchFillter?keyword=mori&genre=4&order=1&"));

        for (int i = 0; i < titles.size(); i++) {
            final String title = titles.get(i);
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.list_data);
            list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.view_content).performClick();
            assertTrue(title + " detail shown", StandInRule.idleUntil(() -> current() instanceof FilmDetailFragment
                    && title.equals(((TextView) activity.findViewById(R.id.tv_title)).getText().toString()), WAIT));
            assertEquals(title, ((Film) current().getArguments().getSerializable("film_extra")).title);
            activity.onBackPressed();
            shownTitles(3);
        }
    }

    @Test
    public void filterAloneOrNothingSearchesWithWhatIsSet() throws Exception {
        // An empty keyword is not rejected: a filter alone searches by that filter.
        openSearch();
        select(R.id.filter_country, 2); // Korea
        search("");
        assertEquals(Arrays.asList("Star Academy", "Iron Monsoon", "Noodle Shop Heroes", "Detective Min"), shownTitles(4));
        assertTrue(lastSearch().startsWith("search/searchFillter?country=2&order=1&"));

        // No keyword and every filter on "all": every film, paged.
        openSearch();
        select(R.id.filter_country, 0);
        search("");
        int perPage = activity.getResources().getInteger(R.integer.numer_film_one_page);
        assertEquals(perPage, shownTitles(perPage).size());
        assertTrue(lastSearch().startsWith("search/searchFillter?order=1&offset=0&"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.list_page).getVisibility());
    }

    @Test
    public void noResultShowsTheNoResultText() throws Exception {
        openSearch();
        // The debug keyword searches nothing: it shows the device name.
        search(" *#deviceid#* ");
        StandInRule.idleUntil(() -> false, 100);
        assertEquals(AppUtils.getDeviceName(), ShadowToast.getTextOfLatestToast());
        assertTrue(current() instanceof SearchFragment);
        assertNull(lastSearch());

        search("no such film anywhere");
        assertTrue("no-data row shown", StandInRule.idleUntil(() -> {
            TextView text = (TextView) activity.findViewById(R.id.tv_no_data);
            return text != null && text.isShown();
        }, WAIT));
        assertEquals(0, films().getDataCount());
        assertEquals(activity.getString(R.string.search_no_result),
                ((TextView) activity.findViewById(R.id.tv_no_data)).getText().toString());
    }

    @Test
    public void choicesAreRestoredWhenTheScreenComesBack() throws Exception {
        openSearch();
        select(R.id.filter_category, 2); // Comedy
        select(R.id.filter_tag, 1); // Family
        select(R.id.filter_country, 1); // Việt Nam
        select(R.id.filter_order, 3); // Title A-Z
        search("");
        assertEquals(Arrays.asList("Paper Kites"), shownTitles(1));
        String firstSearch = lastSearch();

        openSearch();
        assertEquals(2, spinner(R.id.filter_category).spinner.getSelectedItemPosition());
        assertEquals(1, spinner(R.id.filter_tag).spinner.getSelectedItemPosition());
        assertEquals(1, spinner(R.id.filter_country).spinner.getSelectedItemPosition());
        assertEquals(3, spinner(R.id.filter_order).spinner.getSelectedItemPosition());
        // The restored choices are the ones a new search uses.
        search("");
        shownTitles(1);
        assertEquals(firstSearch, lastSearch());
    }

    // ---- helpers ----

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    private BaseRecyclerAdapter<?> films() {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list_data);
        return list != null && list.getAdapter() instanceof BaseRecyclerAdapter ? (BaseRecyclerAdapter<?>) list.getAdapter() : null;
    }

    private SpinnerWithHint spinner(int id) {
        return (SpinnerWithHint) activity.findViewById(id);
    }

    /** Clicks the Search menu button and waits for the filters to be bound. */
    private void openSearch() throws InterruptedException {
        activity.findViewById(R.id.bt_search).performClick();
        assertTrue("search screen with filters", StandInRule.idleUntil(() -> current() instanceof SearchFragment
                && spinner(R.id.filter_order).spinner.getAdapter() != null, WAIT));
        // lets the spinners lay out and report their (restored) choices
        StandInRule.idleUntil(() -> false, 100);
    }

    /** Picks an entry of a filter spinner and waits for the screen to record it. */
    private void select(int id, final int position) throws InterruptedException {
        spinner(id).spinner.setSelection(position);
        final ScreenState state = activity.screenState;
        assertTrue("filter chosen", StandInRule.idleUntil(() -> position == (id == R.id.filter_category ? state.category
                : id == R.id.filter_tag ? state.tag : id == R.id.filter_country ? state.country : state.order), WAIT));
    }

    private void search(String keyword) {
        ((EditText) activity.findViewById(R.id.edt_search_box)).setText(keyword);
        current().getView().findViewById(R.id.bt_search).performClick();
    }

    /** Waits for the search results list to hold count films and gives their titles. */
    private List<String> shownTitles(final int count) throws InterruptedException {
        assertTrue(count + " films shown", StandInRule.idleUntil(() -> current() instanceof FilmListFragment
                && ((FilmListFragment) current()).getScreenInfo().getType() == 7
                && films() != null && films().getDataCount() == count
                && ((RecyclerView) activity.findViewById(R.id.list_data)).findViewHolderForAdapterPosition(count - 1) != null, WAIT));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            titles.add(films().getItem(i).title);
        }
        return titles;
    }

    private String lastSearch() {
        String last = null;
        for (String request : standIn.server.requests()) {
            if (request.startsWith("search/searchFillter")) {
                last = request;
            }
        }
        return last;
    }
}
