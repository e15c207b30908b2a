package vn.com.mimenix.projectbase.adapter;

import vn.com.mimenix.projectbase.network.VegaJson;

/**
 * Holds the page-load listener of {@link RecyleViewAdapterLoadMoreReBuild}.
 */
public class EndlessListViewAdapter {

    /**
     * The older name of {@link BaseListAdapter.Callback}.
     */
    public interface OnloadDataCallback {

        void onStartLoad();

        /**
         * json is null when the page failed or came back empty.
         */
        void onLoadFinish(boolean success, int total, VegaJson json);
    }
}
