/*
 * Search screen: finds a text box and four filter spinners, then fills the spinners from filter
 * data cached on MainActivity or, failing that, from a "search/getFiller" request whose result is
 * then cached. Each spinner listener writes the chosen item into searchInfo and its position into
 * the activity's screenState, which applyFilterData reads back to restore selections. Pressing
 * search stores searchInfo in the application under the result page's key and opens
 * FragmentListBase with that key in its bundle.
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
import com.vn.fenrabex.app.FragmentListBase;
import com.vn.fenrabex.app.MainActivity;
import com.vn.fenrabex.app.ScreenInfo;
import com.vn.fenrabex.app.TiviBoxApplication;
import com.vn.fenrabex.customview.SpinnerWithHint;
import com.vn.fenrabex.model.MainFilter;
import com.vn.fenrabex.utils.Utils;

import java.util.List;

import vn.com.mimenix.projectbase.FragmentBase;
import vn.com.mimenix.projectbase.network.VegaJson;
import vn.com.mimenix.projectbase.network.api.LoadObjectListener;
import vn.com.mimenix.projectbase.network.api.NewApiBase;
import vn.com.mimenix.projectbase.network.api.RequestUtil;

public class FragmentSearch extends FragmentBase {

	private EditText searchBox;

	private SpinnerWithHint spinnerCategory, spinnerTag, spinnerCountry, spinnerOrder;

	/**
	 * Collects the query and the chosen filters, and is the object handed to ScreenInfo on each
	 * search.
	 */
	private FilterSelection searchInfo = new FilterSelection();

	private View filterLayout;

	@Override
	protected int getLayoutId() {

		return R.layout.fragment_search;
	}

	private View.OnClickListener searchClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			performSearch();
		}
	};

	private void performSearch() {
		// Trimming keeps outer spaces out of the query, so "  abc " becomes "abc"; an empty result
		// still goes on to search.
		searchInfo.query = searchBox.getText().toString().trim();
		// Special keyword shows the device name instead of searching
		if ("*#deviceid#*".equals(searchInfo.query)) {
			getActivityBase().showToast(Utils.getDeviceName());
		} else {
			Bundle bundle = new Bundle();
			// The bundle holds only this key string, and the same string keys the application
			// entry below, so the two must stay in step.
			bundle.putString("screen_info", String.valueOf(AdapterBuilder.PAGE_SEARC_RESULT));
			((TiviBoxApplication) getActivity().getApplication()).putScreenInfo(String.valueOf(AdapterBuilder.PAGE_SEARC_RESULT), new ScreenInfo(AdapterBuilder.PAGE_SEARC_RESULT, searchInfo));
			((MainActivity) getActivity()).navigateTo(new FragmentListBase(), bundle);
		}
	}

	@Override
	public boolean updateBundle(Bundle bundle) {
		// Accepts any bundle without reading it.
		return true;
	}

	@Override
	protected void initViewObject() {
		searchBox = (EditText) root.findViewById(R.id.edt_search_box);
		spinnerCategory = (SpinnerWithHint) root.findViewById(R.id.filter_category);
		spinnerTag = (SpinnerWithHint) root.findViewById(R.id.filter_tag);
		spinnerCountry = (SpinnerWithHint) root.findViewById(R.id.filter_country);
		spinnerOrder = (SpinnerWithHint) root.findViewById(R.id.filter_order);

		// Runs after all four spinner fields are found, since it uses each of them.
		setupFilters();
		root.findViewById(R.id.bt_search).setOnClickListener(searchClickListener);
		filterLayout = root.findViewById(R.id.layout_filter);
		searchBox.requestFocus();
		// Moving up from the tag spinner returns focus to the search box.
		spinnerTag.spinner.setNextFocusUpId(R.id.edt_search_box);
	}

	private void setupFilters() {
		spinnerTag.label.setHint(R.string.lable_filter_by_tag);
		spinnerCountry.label.setHint(R.string.lable_filter_by_country);
		spinnerOrder.label.setHint(R.string.lable_filter_by_order);
		spinnerCategory.setOnFilterSelect(new SpinnerWithHint.OnFilterSelectListener() {
			@Override
			public void onFilterSelected(MainFilter category, int indexCategory) {
				// Each listener stores the item in searchInfo for the query, and the index in
				// screenState so applyFilterData can restore it later.
				searchInfo.category = category;
				((MainActivity) getActivity()).screenState.category = indexCategory;
			}
		});

		spinnerTag.setOnFilterSelect(new SpinnerWithHint.OnFilterSelectListener() {
			@Override
			public void onFilterSelected(MainFilter tags, int indexTag) {
				searchInfo.tag = tags;
				((MainActivity) getActivity()).screenState.tag = indexTag;
			}
		});
		spinnerCountry.setOnFilterSelect(new SpinnerWithHint.OnFilterSelectListener() {
			@Override
			public void onFilterSelected(MainFilter coutry, int indexCountry) {
				searchInfo.country = coutry;
				((MainActivity) getActivity()).screenState.country = indexCountry;
			}
		});
		spinnerOrder.setOnFilterSelect(new SpinnerWithHint.OnFilterSelectListener() {
			@Override
			public void onFilterSelected(MainFilter order, int indexSort) {
				searchInfo.order = order;
				((MainActivity) getActivity()).screenState.order = indexSort;
			}
		});
		// Called after the listeners are attached, so selections made once data arrives are
		// recorded.
		loadFilterData();
	}

	private void loadFilterData() {
		// Data cached on the activity is reused, so the request runs only until one load succeeds.
		if (((MainActivity) getActivity()).filterData != null) {
			applyFilterData(((MainActivity) getActivity()).filterData);
		} else {
			final NewApiBase apiRequest = new NewApiBase<SearchFiller>("search/getFiller", SearchFiller.class, getActivity(), this);
			apiRequest.loadObjectListener = new LoadObjectListener<SearchFiller>() {
				@Override
				public void onFinish(boolean isSuccess, SearchFiller object, VegaJson rawMessage) {
					// The progress dialog from onStartRequest is hidden here on finish and in
					// onRequestError on failure.
					getActivityBase().hideProgressDialog();
					// On failure or a null object nothing is applied and filterData stays null, so
					// the next visit requests again.
					if (isSuccess && object != null) {
						try {
							// Put an "all" entry with an empty first argument at position 0, the
							// default index in ScreenState. The order list gets none. If any
							// insert throws, the rest are skipped, but the object is still
							// applied.
							object.categories.add(0, new MainFilter("", getString(R.string.fillter_all)));
							object.countries.add(0, new MainFilter("", getString(R.string.fillter_all)));
							object.tags.add(0, new MainFilter("", getString(R.string.fillter_all)));
						} catch (Exception e) {

						}
						// Caching happens after the "all" entries are added, so a later reuse from
						// the cache applies lists that already hold them and adds none again.
						applyFilterData(object);
						((MainActivity) getActivity()).filterData = object;
					}

				}

				@Override
				public void onStartRequest() {
					getActivityBase().showProgressDialog(getString(R.string.loading), new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							// Cancelling the dialog cancels the request through its tag.
							RequestUtil.getInstant().cancelRequest(apiRequest.getRequestTag());
						}
					});

				}

				@Override
				public void onRequestError(String message) {
					getActivityBase().hideProgressDialog();
				}
			};
			apiRequest.loadObject();

		}

	}

	/**
	 * Builds one adapter per list, then restores each spinner's saved position from screenState.
	 */
	private void applyFilterData(SearchFiller object) {
		spinnerCategory.spinner.setAdapter(new FilterAdapter(getActivity(), object.categories));
		spinnerTag.spinner.setAdapter(new FilterAdapter(getActivity(), object.tags));
		spinnerCountry.spinner.setAdapter(new FilterAdapter(getActivity(), object.countries));
		spinnerOrder.spinner.setAdapter(new FilterAdapter(getActivity(), object.order));

		// Saved positions count the "all" entry at 0 in the category, country and tag lists, so a
		// saved 0 selects "all" there.
		spinnerCategory.spinner.setSelection(((MainActivity) getActivity()).screenState.category);
		spinnerCountry.spinner.setSelection(((MainActivity) getActivity()).screenState.country);
		spinnerTag.spinner.setSelection(((MainActivity) getActivity()).screenState.tag);
		spinnerOrder.spinner.setSelection(((MainActivity) getActivity()).screenState.order);
		// With no order options, the order spinner is hidden and its wrapper's click listener is
		// removed.
		if (object.order.size() == 0) {
			spinnerOrder.setOnClickListener(null);
			spinnerOrder.spinner.setVisibility(View.GONE);
		}
	}

	/**
	 * Both resource ids passed to the base class are 0 because getView and getDropDownView inflate
	 * item_filter themselves.
	 */
	private static class FilterAdapter extends ArrayAdapter<MainFilter> {

		public FilterAdapter(Context context, List<MainFilter> objects) {
			super(context, 0, 0, objects);
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated only when there is no view to reuse; its holder is kept in the
			// view tag so reused rows skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_filter, parent, false);
				ViewHolder holder = new ViewHolder();
				holder.label = (TextView) convertView.findViewById(R.id.tv_filter_label);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			// Rows show only the item's name field.
			holder.label.setText(getItem(position).name);
			return convertView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_filter, parent, false);
				ViewHolder holder = new ViewHolder();
				holder.label = (TextView) convertView.findViewById(R.id.tv_filter_label);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.label.setText(getItem(position).name);
			return convertView;
		}

		private class ViewHolder {
			TextView label;
		}

	}

}
