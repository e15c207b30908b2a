/*
 * Search screen with a text box and four filter spinners for category, tag, country and order.
 * initViews finds the views, then initFilters attaches selection listeners and loads the filter
 * options, taken from MainActivity's cached filterData or fetched from search/getFiller and cached
 * there. Each choice is written both to this fragment's FilterSelection and, as a spinner index,
 * to MainActivity's screenState, which bindFiller uses to restore the spinners on a later visit.
 * The search button stores the selection in the application under the search-result page key and
 * navigates to FilmListFragment with that key in its bundle.
 */
package com.vn.fenrabex.app.search;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.vn.fenrabex.R;
import com.vn.fenrabex.app.AdapterBuilder;
import com.vn.fenrabex.app.FilmListFragment;
import com.vn.fenrabex.app.MainActivity;
import com.vn.fenrabex.app.ScreenInfo;
import com.vn.fenrabex.app.TiviBoxApplication;
import com.vn.fenrabex.customview.SpinnerWithHint;
import com.vn.fenrabex.model.MainFilter;
import com.vn.fenrabex.utils.AppUtils;

import java.util.List;

import vn.com.mimenix.projectbase.BaseFragment;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.request.ObjectCallback;
import vn.com.mimenix.projectbase.network.request.RequestBuilder;
import vn.com.mimenix.projectbase.network.request.RequestManager;

/**
 * Search screen
 */
public class SearchFragment extends BaseFragment {

    private EditText searchBox;
    private SpinnerWithHint categorySpinner;
    private SpinnerWithHint tagSpinner;
    private SpinnerWithHint countrySpinner;
    private SpinnerWithHint orderSpinner;
    private View filterLayout;

    /**
     * Filled as spinners change and completed with the query in performSearch; fields stay null
     * until a spinner reports a choice.
     */
    private FilterSelection selection = new FilterSelection();

    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            performSearch();
        }
    };

    /**
     * Needs the spinners found by initViews first. Each listener saves the chosen MainFilter for
     * the search and its index for restoring the screen.
     */
    private void initFilters() {
        tagSpinner.label.setHint(R.string.lable_filter_by_tag);
        countrySpinner.label.setHint(R.string.lable_filter_by_country);
        orderSpinner.label.setHint(R.string.lable_filter_by_order);

        categorySpinner.setOnFilterSelect(new SpinnerWithHint.OnFilterSelectListener() {
            @Override
            public void onFilterSelected(MainFilter filter, int position) {
                selection.category = filter;
                ((MainActivity) getActivity()).screenState.category = position;
            }
        });
        tagSpinner.setOnFilterSelect(new SpinnerWithHint.OnFilterSelectListener() {
            @Override
            public void onFilterSelected(MainFilter filter, int position) {
                selection.tag = filter;
                ((MainActivity) getActivity()).screenState.tag = position;
            }
        });
        countrySpinner.setOnFilterSelect(new SpinnerWithHint.OnFilterSelectListener() {
            @Override
            public void onFilterSelected(MainFilter filter, int position) {
                selection.country = filter;
                ((MainActivity) getActivity()).screenState.country = position;
            }
        });
        orderSpinner.setOnFilterSelect(new SpinnerWithHint.OnFilterSelectListener() {
            @Override
            public void onFilterSelected(MainFilter filter, int position) {
                selection.order = filter;
                ((MainActivity) getActivity()).screenState.order = position;
            }
        });
        loadFiller();
    }

    private void loadFiller() {
        // Cached data already has its All entries, so taking this branch binds it without
        // prepending them again.
        if (((MainActivity) getActivity()).filterData != null) {
            bindFiller(((MainActivity) getActivity()).filterData);
        } else {
            final RequestBuilder<SearchFiller> builder = new RequestBuilder<>("search/getFiller",
                    SearchFiller.class, getActivity(), this);
            builder.objectCallback = new ObjectCallback<SearchFiller>() {
                @Override
                public void onStart() {
                    getBaseActivity().showProgress(getString(R.string.loading), new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            RequestManager.getInstance().getRequestsByTag(builder.resolveUrl());
                        }
                    });
                }

                @Override
                public void onResult(boolean status, SearchFiller object, ApiResponse rawResponse) {
                    getBaseActivity().dismissProgress();
                    if (status && object != null) {
                        try {
                            // Index 0 of category, country and tag becomes an All entry with an
                            // empty id; order gets none. With three categories from the server the
                            // spinner shows four, and a saved index of 0 means All.
                            object.categories.add(0, new MainFilter("", getString(R.string.fillter_all)));
                            object.countries.add(0, new MainFilter("", getString(R.string.fillter_all)));
                            object.tags.add(0, new MainFilter("", getString(R.string.fillter_all)));
                        }
                        catch (Exception ex) {
                        }
                        // Runs even if prepending threw, since that exception is swallowed;
                        // caching here makes later visits skip the request.
                        bindFiller(object);
                        ((MainActivity) getActivity()).filterData = object;
                    }
                }

                @Override
                public void onError(String error) {
                    // Only the progress dialog is closed; nothing is cached, so the next visit to
                    // the screen requests the options again.
                    getBaseActivity().dismissProgress();
                }
            };

            builder.executeObject();
        }
    }

    private void performSearch() {
        // The query is trimmed, so spaces around it do not reach the search.
        selection.query = searchBox.getText().toString().trim();

        // An exact match of this text shows the device name in a toast instead of searching.
        if ("*#deviceid#*".equals(selection.query)) {
            // Debug detect device
            getBaseActivity().showToast(AppUtils.getDeviceName());
        } else {
            Bundle bundle = new Bundle();
            // The bundle carries only the key; the FilterSelection travels through the
            // application's putScreenInfo under the same key string.
            bundle.putString("screen_info", String.valueOf(AdapterBuilder.PAGE_SEARC_RESULT));
            ((TiviBoxApplication) getActivity().getApplication())
                    .putScreenInfo(String.valueOf(AdapterBuilder.PAGE_SEARC_RESULT),
                            new ScreenInfo(AdapterBuilder.PAGE_SEARC_RESULT, selection));
            ((MainActivity) getActivity()).navigateTo(new FilmListFragment(), bundle);
        }
    }

    /**
     * Spinner adapters wrap the filler's lists directly, then the saved screenState indices
     * reselect the earlier choices; these start at 0 from ScreenState's constructor.
     */
    private void bindFiller(SearchFiller filler) {
        categorySpinner.spinner.setAdapter(new FilterAdapter(getActivity(), filler.categories));
        tagSpinner.spinner.setAdapter(new FilterAdapter(getActivity(), filler.tags));
        countrySpinner.spinner.setAdapter(new FilterAdapter(getActivity(), filler.countries));
        orderSpinner.spinner.setAdapter(new FilterAdapter(getActivity(), filler.order));

        categorySpinner.spinner.setSelection(((MainActivity) getActivity()).screenState.category);
        countrySpinner.spinner.setSelection(((MainActivity) getActivity()).screenState.country);
        tagSpinner.spinner.setSelection(((MainActivity) getActivity()).screenState.tag);
        // With no order options the order spinner loses its click listener and is hidden; the
        // saved order index is still applied below.
        if (filler.order.size() == 0) {
            orderSpinner.setOnClickListener(null);
            orderSpinner.spinner.setVisibility(View.GONE);
        }
        orderSpinner.spinner.setSelection(((MainActivity) getActivity()).screenState.order);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_search;
    }

    @Override
    protected void initViews() {
        searchBox = ((EditText) rootView.findViewById(R.id.edt_search_box));
        categorySpinner = (SpinnerWithHint) rootView.findViewById(R.id.filter_category);
        tagSpinner = (SpinnerWithHint) rootView.findViewById(R.id.filter_tag);
        countrySpinner = (SpinnerWithHint) rootView.findViewById(R.id.filter_country);
        orderSpinner = (SpinnerWithHint) rootView.findViewById(R.id.filter_order);
        initFilters();
        rootView.findViewById(R.id.bt_search).setOnClickListener(searchClickListener);
        filterLayout = rootView.findViewById(R.id.layout_filter);
        // Focus starts in the search box, and pressing up from the tag spinner returns to it.
        searchBox.requestFocus();
        tagSpinner.spinner.setNextFocusUpId(R.id.edt_search_box);
    }

    @Override
    public boolean onRestoreState(Bundle bundle) {
        return true;
    }

    /**
     * Passes 0 for the layout and text view ids, since getView and getDropDownView are both
     * overridden to inflate item_filter themselves.
     */
    private static class FilterAdapter extends ArrayAdapter<MainFilter> {

        public FilterAdapter(Context context, List<MainFilter> items) {
            super(context, 0, 0, items);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // A new view is inflated only when none is recycled; its label is kept in a tagged
            // holder so reuse avoids another findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_filter, parent, false);
                ViewHolder holder = new ViewHolder();
                holder.label = (TextView) convertView.findViewById(R.id.tv_filter_label);
                // Store the holder with the view.
                convertView.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.label.setText(getItem(position).name);
            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Built the same way as the drop-down row, so the closed spinner shows the chosen
            // filter's name like the open list.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_filter, parent, false);
                ViewHolder holder = new ViewHolder();
                holder.label = (TextView) convertView.findViewById(R.id.tv_filter_label);

                // Store the holder with the view.
                convertView.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.label.setText(getItem(position).name);
            return convertView;
        }

        private class ViewHolder {
            TextView label;

            private ViewHolder() {
            }
        }
    }
}
