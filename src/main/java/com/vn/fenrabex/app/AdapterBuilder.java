package com.vn.fenrabex.app;

import android.view.View;
import android.widget.TextView;

import com.vn.fenrabex.R;
import com.vn.fenrabex.app.search.FilterSelection;
import com.vn.fenrabex.model.Channel;
import com.vn.fenrabex.model.FilmObject;
import com.vn.fenrabex.model.VideoObject;

import java.util.LinkedHashMap;

import org.apache.http.util.TextUtils;

import vn.com.mimenix.projectbase.ActivitiBase;
import vn.com.mimenix.projectbase.adapter.RecyleViewAdapterLoadMoreReBuild;
import vn.com.mimenix.projectbase.network.api.RequestUtil;
import vn.com.mimenix.projectbase.util.ScreenUtils;

/**
 * Values 0 to 7 act as keys in getAdpterForPage, and updateBundle compares them, so each screen
 * needs its own value and its own case there.
 */
public class AdapterBuilder {

    public static final int PAGE_FILM_RETAIL = 0;
    public static final int PAGE_FILM_DRAMA = 1;
    public static final int PAGE_FILM_HOT = 2;
    public static final int PAGE_FILM_THEATER = 3;
    public static final int PAGE_TIVI = 4;
    public static final int PAGE_HAIVL = 5;
    public static final int PAGE_FAVOURITE = 6;
    public static final int PAGE_SEARC_RESULT = 7;

    /**
     * Returns null for any screen id outside 0 to 7. FragmentListBase.reloadData calls methods on
     * the result straight away, so every id stored in a ScreenInfo must have a case here.
     */
    public static RecyleViewAdapterLoadMoreReBuild<?> getAdpterForPage(ScreenInfo screenInfo, ActivitiBase b) {
        // Raw type, so each builder's wildcard-typed adapter can be assigned to it.
        RecyleViewAdapterLoadMoreReBuild recyleViewAdapterLoadMoreReBuild = null;
        switch (screenInfo.getType()) {
            case PAGE_FILM_RETAIL:
                // A new AdapterBuilder is made per call; it holds no state, so the calls are
                // independent.
                recyleViewAdapterLoadMoreReBuild = new AdapterBuilder().buildRetailAdapter(b);
                break;
            case PAGE_FILM_DRAMA:
                recyleViewAdapterLoadMoreReBuild = new AdapterBuilder().buildDramaAdapter(b);
                break;
            case PAGE_FILM_HOT:
                recyleViewAdapterLoadMoreReBuild = new AdapterBuilder().buildHotAdapter(b);
                break;
            case PAGE_FILM_THEATER:
                recyleViewAdapterLoadMoreReBuild = new AdapterBuilder().buildTheaterAdapter(b);
                break;
            case PAGE_TIVI:
                recyleViewAdapterLoadMoreReBuild = new AdapterBuilder().buildTiviAdapter(b);
                break;
            case PAGE_HAIVL:
                recyleViewAdapterLoadMoreReBuild = new AdapterBuilder().buildHaivlAdapter(b);
                break;
            case PAGE_FAVOURITE:
                recyleViewAdapterLoadMoreReBuild = new AdapterBuilder().buildFavouriteAdapter(b);
                break;
            case PAGE_SEARC_RESULT:
                // Only the search screen reads searchInfo, and it must be non-null here because
                // buildSearchAdapter reads its fields without a check.
                recyleViewAdapterLoadMoreReBuild = new AdapterBuilder().buildSearchAdapter(b, screenInfo.filter);
                break;
        }
        return recyleViewAdapterLoadMoreReBuild;
    }

    private RecyleViewAdapterLoadMoreReBuild<?> buildSearchAdapter(final ActivitiBase b, FilterSelection searchInfo) {
        RecyleViewAdapterLoadMoreReBuild<?> recycleviewAdapter = new RecyleViewAdapterLoadMoreReBuild<>(b);
        recycleviewAdapter.setMethod("search/searchFillter")
                .setClassLoadMoreType(FilmObject.class)
                .setIdLayoutNoData(R.layout.no_data, new RecyleViewAdapterLoadMoreReBuild.InitCustomLayout() {
                    @Override
                    public void initLayout(View layout) {
                        // The no-data view is stretched to the full screen width.
                        // FragmentListBase.reloadData installs its own no-data layout after this
                        // one, which adjusts the width when the filter list is shown.
                        layout.getLayoutParams().width = ScreenUtils.getScreenWidth(b);
                        TextView textView = (TextView) layout.findViewById(R.id.tv_no_data);
                        textView.setText(R.string.search_no_result);
                    }
                });
        // Set as a separate statement because setIdLayoutNoData is the last link in the chain
        // above.
        recycleviewAdapter.setMarginItemAll(b.getResources().getDimensionPixelSize(R.dimen.padding_half_small));

        LinkedHashMap<String, String> params = RequestUtil.buildPara();

        // Each criterion is added only when it is present and has a non-empty value, so unset
        // criteria are left out of the request instead of being sent empty. The map keeps
        // insertion order: keyword, genre, country, order, tag.
        if (!TextUtils.isEmpty(searchInfo.query)) {
            params.put("keyword", searchInfo.query);
        }

        // category, coutry, order and tags can each be null on their own; the null check must come
        // before reading id.
        if (searchInfo.category != null && !TextUtils.isEmpty(searchInfo.category.id)) {
            params.put("genre", searchInfo.category.id);
        }

        if (searchInfo.country != null && !TextUtils.isEmpty(searchInfo.country.id)) {
            params.put("country", searchInfo.country.id);
        }

        if (searchInfo.order != null && !TextUtils.isEmpty(searchInfo.order.id)) {
            params.put("order", searchInfo.order.id);
        }

        if (searchInfo.tag != null && !TextUtils.isEmpty(searchInfo.tag.id)) {
            params.put("tag", searchInfo.tag.id);
        }

        recycleviewAdapter.setPara(params);
        return recycleviewAdapter;
    }

    private RecyleViewAdapterLoadMoreReBuild<?> buildRetailAdapter(ActivitiBase b) {
        RecyleViewAdapterLoadMoreReBuild<?> recycleviewAdapter = new RecyleViewAdapterLoadMoreReBuild<>(b);
        recycleviewAdapter.setMethod("film/retail").setClassLoadMoreType(FilmObject.class)
                .setNoDataMessage(b.getString(R.string.no_film_found))
                .setMarginItemAll(b.getResources().getDimensionPixelSize(R.dimen.padding_half_small));
        return recycleviewAdapter;
    }

    private RecyleViewAdapterLoadMoreReBuild<?> buildDramaAdapter(ActivitiBase b) {
        RecyleViewAdapterLoadMoreReBuild<?> recycleviewAdapter = new RecyleViewAdapterLoadMoreReBuild<>(b);
        recycleviewAdapter.setMethod("film/drama").setClassLoadMoreType(FilmObject.class)
                .setNoDataMessage(b.getString(R.string.no_film_found))
                .setMarginItemAll(b.getResources().getDimensionPixelSize(R.dimen.padding_half_small));
        return recycleviewAdapter;
    }

    private RecyleViewAdapterLoadMoreReBuild<?> buildFavouriteAdapter(ActivitiBase b) {
        RecyleViewAdapterLoadMoreReBuild<?> recycleviewAdapter = new RecyleViewAdapterLoadMoreReBuild<>(b);
        // Only the favourites list turns request caching off; every other builder keeps the
        // adapter's default.
        recycleviewAdapter.setNeedCacheRequest(false);
        recycleviewAdapter.setMethod("film/myfavourite").setClassLoadMoreType(FilmObject.class)
                .setNoDataMessage(b.getString(R.string.you_not_favourite_any_film))
                .setMarginItemAll(b.getResources().getDimensionPixelSize(R.dimen.padding_half_small));
        return recycleviewAdapter;
    }

    private RecyleViewAdapterLoadMoreReBuild<?> buildHotAdapter(ActivitiBase b) {
        RecyleViewAdapterLoadMoreReBuild<?> recycleviewAdapter = new RecyleViewAdapterLoadMoreReBuild<>(b);
        recycleviewAdapter.setMethod("film/hot").setClassLoadMoreType(FilmObject.class)
                .setNoDataMessage(b.getString(R.string.no_film_found))
                .setMarginItemAll(b.getResources().getDimensionPixelSize(R.dimen.padding_half_small));
        return recycleviewAdapter;
    }

    private RecyleViewAdapterLoadMoreReBuild<?> buildTheaterAdapter(ActivitiBase b) {
        RecyleViewAdapterLoadMoreReBuild<?> recycleviewAdapter = new RecyleViewAdapterLoadMoreReBuild<>(b);
        recycleviewAdapter.setMethod("film/theaters").setClassLoadMoreType(FilmObject.class)
                .setNoDataMessage(b.getString(R.string.no_film_found))
                .setMarginItemAll(b.getResources().getDimensionPixelSize(R.dimen.padding_half_small));
        return recycleviewAdapter;
    }

    private RecyleViewAdapterLoadMoreReBuild<?> buildTiviAdapter(ActivitiBase b) {
        RecyleViewAdapterLoadMoreReBuild<?> recycleviewAdapter = new RecyleViewAdapterLoadMoreReBuild<>(b);
        // The TV and haivl lists set no no-data message, unlike the film lists. Their rows are
        // typed as Channel and VideoObject rather than FilmObject.
        recycleviewAdapter.setMethod("tivi/getChannelInCategory").setClassLoadMoreType(Channel.class)
                .setMarginItemAll(b.getResources().getDimensionPixelSize(R.dimen.padding_half_small));
        return recycleviewAdapter;
    }

    private RecyleViewAdapterLoadMoreReBuild<?> buildHaivlAdapter(ActivitiBase b) {
        RecyleViewAdapterLoadMoreReBuild<?> recycleviewAdapter = new RecyleViewAdapterLoadMoreReBuild<>(b);
        recycleviewAdapter.setMethod("video/haivl").setClassLoadMoreType(VideoObject.class)
                .setMarginItemAll(b.getResources().getDimensionPixelSize(R.dimen.padding_half_small));
        return recycleviewAdapter;
    }
}
