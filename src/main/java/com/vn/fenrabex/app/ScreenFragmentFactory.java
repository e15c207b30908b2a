/*
 * Turns a ScreenInfo into a configured BaseRecyclerAdapter for the film grid. createAdapter
 * switches on the screen type and calls one private builder on a new factory instance; the factory
 * holds no state between calls. Each builder sets the request path, the item class, an empty-state
 * text and the standard half-small padding, and the search builder also builds request params from
 * the screen's FilterSelection. Callers such as FilmListFragment then add page size, listeners and
 * extra params before attaching the adapter.
 */
package com.vn.fenrabex.app;

import android.view.View;
import android.widget.TextView;

import com.vn.fenrabex.R;
import com.vn.fenrabex.app.search.FilterSelection;
import com.vn.fenrabex.model.Film;
import com.vn.fenrabex.model.YoutubeVideo;

import java.util.LinkedHashMap;

import org.apache.http.util.TextUtils;

import vn.com.mimenix.projectbase.BaseActivity;
import vn.com.mimenix.projectbase.adapter.BaseRecyclerAdapter;
import vn.com.mimenix.projectbase.network.request.Param;
import vn.com.mimenix.projectbase.network.request.RequestManager;
import vn.com.mimenix.projectbase.util.ScreenUtils;

public class ScreenFragmentFactory {
    public static BaseRecyclerAdapter<?> createAdapter(ScreenInfo info, BaseActivity activity) {
        BaseRecyclerAdapter<?> adapter = null;
        // The TV and favourite types share the favourites adapter. Any type not listed returns
        // null, so callers must only pass the types handled here.
        switch (info.getType()) {
            case AdapterBuilder.PAGE_FILM_RETAIL:
                adapter = new ScreenFragmentFactory().createRetailFilmsAdapter(activity);
                break;
            case AdapterBuilder.PAGE_FILM_DRAMA:
                adapter = new ScreenFragmentFactory().createDramaFilmsAdapter(activity);
                break;
            case AdapterBuilder.PAGE_HAIVL:
                adapter = new ScreenFragmentFactory().createHaivlVideoAdapter(activity);
                break;
            case AdapterBuilder.PAGE_TIVI:
            case AdapterBuilder.PAGE_FAVOURITE:
                adapter = new ScreenFragmentFactory().createFavouriteFilmsAdapter(activity);
                break;
            case AdapterBuilder.PAGE_FILM_HOT:
                adapter = new ScreenFragmentFactory().createHotFilmsAdapter(activity);
                break;
            case AdapterBuilder.PAGE_FILM_THEATER:
                adapter = new ScreenFragmentFactory().createTheaterFilmsAdapter(activity);
                break;
            case AdapterBuilder.PAGE_SEARC_RESULT:
                // Search is the only type whose builder reads info.filter, so a search-result
                // ScreenInfo must carry a non-null filter.
                adapter = new ScreenFragmentFactory().createSearchAdapter(activity, info.filter);
                break;

        }
        return adapter;
    }

    private BaseRecyclerAdapter<?> createRetailFilmsAdapter(BaseActivity activity) {
        BaseRecyclerAdapter<Film> adapter = new BaseRecyclerAdapter<>(activity);
        adapter.setUrl("film/retail")
                .setItemClass(Film.class)
                .setNoDataText(activity.getString(R.string.no_film_found))
                .setPadding(activity.getResources().getDimensionPixelSize(R.dimen.padding_half_small));
        return adapter;
    }
    /**
     * Builds the search adapter with a full-width empty-state view whose text is always set to the
     * no-result string, then turns each non-empty filter field into one request param.
     */
    private BaseRecyclerAdapter<?> createSearchAdapter(final BaseActivity activity, FilterSelection filter) {
        BaseRecyclerAdapter<Film> adapter = new BaseRecyclerAdapter<>(activity);
        adapter.setUrl("search/searchFillter")
                .setItemClass(Film.class)
                .setNoDataText(activity.getString(R.string.search_no_result))
                .setNoDataView(R.layout.no_data, new BaseRecyclerAdapter.ViewCallback() {
                    @Override
                    public void onBind(View view) {
                        view.getLayoutParams().width = ScreenUtils.getScreenWidth(activity);
                        TextView tv = (TextView) view.findViewById(R.id.tv_no_data);
                        tv.setText(R.string.search_no_result);
                    }
                });

        adapter.setPadding(activity.getResources().getDimensionPixelSize(R.dimen.padding_half_small));
        // Starts from an empty param map, so only the fields set below are sent.
        LinkedHashMap<String, String> map = RequestManager.toParams(new Param[0]);

        // Each field is added only when present and non-empty; for example, a query with no
        // category, country, order or tag sends keyword alone.
        if (!TextUtils.isEmpty(filter.query)) {
            map.put("keyword", filter.query);
        }
        if (filter.category != null && !TextUtils.isEmpty(filter.category.id)) {
            map.put("genre", filter.category.id);
        }
        if (filter.country != null && !TextUtils.isEmpty(filter.country.id)) {
            map.put("country", filter.country.id);
        }
        if (filter.order != null && !TextUtils.isEmpty(filter.order.id)) {
            map.put("order", filter.order.id);
        }
        if (filter.tag != null && !TextUtils.isEmpty(filter.tag.id)) {
            map.put("tag", filter.tag.id);
        }
        adapter.setParams(map);
        return adapter;
    }

    private BaseRecyclerAdapter<?> createDramaFilmsAdapter(BaseActivity activity) {
        BaseRecyclerAdapter<Film> adapter = new BaseRecyclerAdapter<>(activity);
        adapter.setUrl("film/drama")
                .setItemClass(Film.class)
                .setNoDataText(activity.getString(R.string.no_film_found))
                .setPadding(activity.getResources().getDimensionPixelSize(R.dimen.padding_half_small));
        return adapter;
    }

    /**
     * Unlike the other builders, this one turns caching off for its adapter; the TV type uses it
     * as well.
     */
    private BaseRecyclerAdapter<?> createFavouriteFilmsAdapter(BaseActivity activity) {
        BaseRecyclerAdapter<Film> adapter = new BaseRecyclerAdapter<>(activity);
        adapter.setCacheable(false);
        adapter.setUrl("film/myfavourite")
                .setItemClass(Film.class)
                .setNoDataText(activity.getString(R.string.you_not_favourite_any_film))
                .setPadding(activity.getResources().getDimensionPixelSize(R.dimen.padding_half_small));
        return adapter;
    }

    private BaseRecyclerAdapter<?> createHotFilmsAdapter(BaseActivity activity) {
        BaseRecyclerAdapter<Film> adapter = new BaseRecyclerAdapter<>(activity);
        adapter.setUrl("film/hot")
                .setItemClass(Film.class)
                .setNoDataText(activity.getString(R.string.no_film_found))
                .setPadding(activity.getResources().getDimensionPixelSize(R.dimen.padding_half_small));
        return adapter;
    }

    private BaseRecyclerAdapter<?> createTheaterFilmsAdapter(BaseActivity activity) {
        BaseRecyclerAdapter<Film> adapter = new BaseRecyclerAdapter<>(activity);
        adapter.setUrl("film/theaters")
                .setItemClass(Film.class)
                .setNoDataText(activity.getString(R.string.no_film_found))
                .setPadding(activity.getResources().getDimensionPixelSize(R.dimen.padding_half_small));
        return adapter;
    }

    /**
     * Items here are YoutubeVideo rather than Film, and no empty-state text is set.
     */
    private BaseRecyclerAdapter<?> createHaivlVideoAdapter(BaseActivity activity) {
        BaseRecyclerAdapter<YoutubeVideo> adapter = new BaseRecyclerAdapter<>(activity);
        adapter.setUrl("video/haivl")
                .setItemClass(YoutubeVideo.class)
                .setPadding(activity.getResources().getDimensionPixelSize(R.dimen.padding_half_small));
        return adapter;
    }
}
