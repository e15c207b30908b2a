/*
 * Turns a screen's numeric page type into a configured load-more RecyclerView adapter. The static
 * getAdpterForPage switches on ScreenInfo.getType() and hands off to one private builder per type.
 * Each builder sets the server method path, the item class that responses are parsed into and the
 * item margins; most film lists also set a no-data message. Only the search builder reads extra
 * input, copying the non-empty fields of a FilterSelection into request parameters. No state is
 * kept between calls, so every call yields a fresh adapter.
 */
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

public class AdapterBuilder {

    /**
     * Page type codes matched against ScreenInfo.getType(). They serve as case labels in
     * getAdpterForPage, so each value must stay distinct, and a new type needs both a constant and
     * a case there.
     */
    public static final int PAGE_FILM_RETAIL = 0;
    public static final int PAGE_FILM_DRAMA = 1;
    public static final int PAGE_FILM_HOT = 2;
    public static final int PAGE_FILM_THEATER = 3;
    public static final int PAGE_TIVI = 4;
    public static final int PAGE_HAIVL = 5;
    public static final int PAGE_FAVOURITE = 6;
    public static final int PAGE_SEARC_RESULT = 7;

    /**
     * A new AdapterBuilder is created per call only to reach the instance builders; it holds no
     * fields. A type outside 0 to 7 matches no case, so adapter stays null and null is returned.
     */
    public static RecyleViewAdapterLoadMoreReBuild<?> getAdpterForPage(ScreenInfo screenInfo, ActivitiBase activity) {
        RecyleViewAdapterLoadMoreReBuild adapter = null;
        switch (screenInfo.getType()) {
            case PAGE_FILM_RETAIL:
                adapter = new AdapterBuilder().buildRetailAdapter(activity);
                break;
            case PAGE_FILM_DRAMA:
                adapter = new AdapterBuilder().buildDramaAdapter(activity);
                break;
            case PAGE_FILM_HOT:
                adapter = new AdapterBuilder().buildHotAdapter(activity);
                break;
            case PAGE_FILM_THEATER:
                adapter = new AdapterBuilder().buildTheaterAdapter(activity);
                break;
            case PAGE_TIVI:
                adapter = new AdapterBuilder().buildTiviAdapter(activity);
                break;
            case PAGE_HAIVL:
                adapter = new AdapterBuilder().buildHaivlAdapter(activity);
                break;
            case PAGE_FAVOURITE:
                adapter = new AdapterBuilder().buildFavouriteAdapter(activity);
                break;
            case PAGE_SEARC_RESULT:
                // Search is the only page type whose builder also receives the screen's filter.
                adapter = new AdapterBuilder().buildSearchAdapter(activity, screenInfo.filter);
                break;
        }
        return adapter;
    }

    /**
     * Starts from the base parameter map returned by RequestUtil.buildPara() and adds a key only
     * for a filled-in field, so the request carries just the criteria that were set. Example:
     * query "abc", category null and a country with an empty id add only keyword=abc to the base
     * parameters.
     */
    private RecyleViewAdapterLoadMoreReBuild<?> buildSearchAdapter(final ActivitiBase activity, FilterSelection searchInfo) {
        RecyleViewAdapterLoadMoreReBuild<?> recycleviewAdapter = new RecyleViewAdapterLoadMoreReBuild<>(activity);
        recycleviewAdapter.setMethod("search/searchFillter")
                .setClassLoadMoreType(FilmObject.class)
                .setIdLayoutNoData(R.layout.no_data, new RecyleViewAdapterLoadMoreReBuild.InitCustomLayout() {
                    @Override
                    public void initLayout(View layout) {
                        // The no-data view is stretched to the full screen width.
                        layout.getLayoutParams().width = ScreenUtils.getScreenWidth(activity);
                        TextView textView = (TextView) layout.findViewById(R.id.tv_no_data);
                        textView.setText(R.string.search_no_result);
                    }
                });
        recycleviewAdapter.setMarginItemAll(activity.getResources().getDimensionPixelSize(R.dimen.padding_half_small));

        LinkedHashMap<String, String> params = RequestUtil.buildPara();

        if (!TextUtils.isEmpty(searchInfo.query)) {
            params.put("keyword", searchInfo.query);
        }

        // Each criterion object is null-checked before its id is read. A present object whose id
        // is null or empty is skipped the same way as a missing one.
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

    private RecyleViewAdapterLoadMoreReBuild<?> buildRetailAdapter(ActivitiBase activity) {
        RecyleViewAdapterLoadMoreReBuild<?> recycleviewAdapter = new RecyleViewAdapterLoadMoreReBuild<>(activity);
        recycleviewAdapter.setMethod("film/retail").setClassLoadMoreType(FilmObject.class)
                .setNoDataMessage(activity.getString(R.string.no_film_found))
                .setMarginItemAll(activity.getResources().getDimensionPixelSize(R.dimen.padding_half_small));
        return recycleviewAdapter;
    }

    private RecyleViewAdapterLoadMoreReBuild<?> buildDramaAdapter(ActivitiBase activity) {
        RecyleViewAdapterLoadMoreReBuild<?> recycleviewAdapter = new RecyleViewAdapterLoadMoreReBuild<>(activity);
        recycleviewAdapter.setMethod("film/drama").setClassLoadMoreType(FilmObject.class)
                .setNoDataMessage(activity.getString(R.string.no_film_found))
                .setMarginItemAll(activity.getResources().getDimensionPixelSize(R.dimen.padding_half_small));
        return recycleviewAdapter;
    }

    private RecyleViewAdapterLoadMoreReBuild<?> buildFavouriteAdapter(ActivitiBase activity) {
        RecyleViewAdapterLoadMoreReBuild<?> recycleviewAdapter = new RecyleViewAdapterLoadMoreReBuild<>(activity);
        // Only the favourites list turns the adapter's request caching flag off; every other
        // builder leaves that setting at the adapter's default.
        recycleviewAdapter.setNeedCacheRequest(false);
        recycleviewAdapter.setMethod("film/myfavourite").setClassLoadMoreType(FilmObject.class)
                .setNoDataMessage(activity.getString(R.string.you_not_favourite_any_film))
                .setMarginItemAll(activity.getResources().getDimensionPixelSize(R.dimen.padding_half_small));
        return recycleviewAdapter;
    }

    private RecyleViewAdapterLoadMoreReBuild<?> buildHotAdapter(ActivitiBase activity) {
        RecyleViewAdapterLoadMoreReBuild<?> recycleviewAdapter = new RecyleViewAdapterLoadMoreReBuild<>(activity);
        recycleviewAdapter.setMethod("film/hot").setClassLoadMoreType(FilmObject.class)
                .setNoDataMessage(activity.getString(R.string.no_film_found))
                .setMarginItemAll(activity.getResources().getDimensionPixelSize(R.dimen.padding_half_small));
        return recycleviewAdapter;
    }

    private RecyleViewAdapterLoadMoreReBuild<?> buildTheaterAdapter(ActivitiBase activity) {
        RecyleViewAdapterLoadMoreReBuild<?> recycleviewAdapter = new RecyleViewAdapterLoadMoreReBuild<>(activity);
        recycleviewAdapter.setMethod("film/theaters").setClassLoadMoreType(FilmObject.class)
                .setNoDataMessage(activity.getString(R.string.no_film_found))
                .setMarginItemAll(activity.getResources().getDimensionPixelSize(R.dimen.padding_half_small));
        return recycleviewAdapter;
    }

    private RecyleViewAdapterLoadMoreReBuild<?> buildTiviAdapter(ActivitiBase activity) {
        RecyleViewAdapterLoadMoreReBuild<?> recycleviewAdapter = new RecyleViewAdapterLoadMoreReBuild<>(activity);
        // Channel lists parse items into Channel and, unlike the film builders, set no no-data
        // message.
        recycleviewAdapter.setMethod("tivi/getChannelInCategory").setClassLoadMoreType(Channel.class)
                .setMarginItemAll(activity.getResources().getDimensionPixelSize(R.dimen.padding_half_small));
        return recycleviewAdapter;
    }

    private RecyleViewAdapterLoadMoreReBuild<?> buildHaivlAdapter(ActivitiBase activity) {
        RecyleViewAdapterLoadMoreReBuild<?> recycleviewAdapter = new RecyleViewAdapterLoadMoreReBuild<>(activity);
        // Video list items parse into VideoObject; like the channel list, no no-data message is
        // set.
        recycleviewAdapter.setMethod("video/haivl").setClassLoadMoreType(VideoObject.class)
                .setMarginItemAll(activity.getResources().getDimensionPixelSize(R.dimen.padding_half_small));
        return recycleviewAdapter;
    }
}
