/*
 * Shows one screen's items a page at a time, with a side list of category filters and a horizontal
 * strip of page numbers. reloadData asks AdapterBuilder for the screen's adapter and attaches
 * loadDataCallback. When that first load finishes, the callback derives page and strip counts from
 * the server total and loads page 0. After that, loadPage refetches the same adapter at an offset
 * of pageIndex times the page size, and showListPage rebuilds the strip for one window of page
 * numbers. The navigation methods and the button logic share currentPage, currentListPage and the
 * three counts.
 */
package com.vn.fenrabex.app;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import com.vn.fenrabex.R;
import com.vn.fenrabex.model.MainFilter;
import com.vn.fenrabex.model.PageObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import vn.com.mimenix.projectbase.FragmentBase;
import vn.com.mimenix.projectbase.adapter.EndlessListViewAdapter;
import vn.com.mimenix.projectbase.adapter.RecyleViewAdapterLoadMoreReBuild;
import vn.com.mimenix.projectbase.network.VegaJson;
import vn.com.mimenix.projectbase.util.ScreenUtils;

public class FragmentListBase extends FragmentBase {

    /**
     * The category chosen in the side list; when its realId is non-empty it is sent as category_id
     * on every reload.
     */
    private MainFilter selectedFilter;
    /**
     * Set in loadDataCallback from the server total: itemCount is all items, pageCount is pages of
     * getPageSize() items, and listPageCount is windows of page numbers in the strip.
     */
    private int pageCount = 0, itemCount = 0, listPageCount = 0;
    private int currentListPage = -1, currentPage = -1; // -1 la se auto tinh toan
    private ScreenInfo screenInfo;
    private ImageButton backPageButton, nextPageButton, backListPageButton,
            nextListPageButton;
    /**
     * Routes the four arrow buttons to page or strip navigation. Each target method checks its own
     * bounds, so extra clicks at either end do nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.next_page_film:
                    goToNextPage();
                    break;
                case R.id.back_page_film:
                    goToPreviousPage();
                    break;
                case R.id.bt_back_list_page:
                    goToPreviousListPage();
                    break;
                case R.id.bt_next_list_page:
                    goToNextListPage();
                    break;
                default:
                    break;
            }
        }
    };

    // -----------------------------PAGING--------------------
    protected EndlessListViewAdapter.OnloadDataCallback loadDataCallback = new EndlessListViewAdapter.OnloadDataCallback() {

        @Override
        public void onStartLoad() {
        }

        // Handles only the first load after reloadData. It detaches itself, the offset source and
        // load-more, so later fetches come only from loadPage. Nothing is recomputed when
        // haveMoreData is false, which leaves the counts from the previous screen. Example: count
        // 45, page size 20 and 10 numbers per window give pageCount 3 and listPageCount 1, and the
        // strip shows because 45 > 20.
        @Override
        public void onLoadFinish(boolean haveMoreData, int currentItemPosition, VegaJson json) {
            ((RecyleViewAdapterLoadMoreReBuild) listData.getAdapter()).setLoadDataListener(null);
            ((RecyleViewAdapterLoadMoreReBuild) listData.getAdapter()).setGetOffsetValue(null);
            ((RecyleViewAdapterLoadMoreReBuild) listData.getAdapter()).setCanLoadMore(false);
            if (haveMoreData) {
                itemCount = json.count;
                pageCount = (int) Math.ceil(json.count / (float) getPageSize());
                listPageCount = (int) Math.ceil(pageCount / (float) getListPageIndexPageSize());
                if (screenInfo.hasPaging() && json != null && json.count > getPageSize()) {
                    listPage.setVisibility(View.VISIBLE);
                    showListPage(0);
                } else {
                    listPage.setVisibility(View.INVISIBLE);
                }
                loadPage(new PageObject(0));
                updateNavigationButtons();

                // When no items came back, focus moves to the filter list.
                if (itemCount == 0) {
                    listFilter.requestFocus();
                }
            }
        }
    };

    /**
     * Stops at the last page, pageCount - 1. From the initial -1, the first click goes to page 0.
     */
    private void goToNextPage() {
        if (currentPage < pageCount - 1) {
            currentPage++;
            loadPage(new PageObject(currentPage));
        }

    }

    private void goToPreviousPage() {
        if (currentPage > 0) {
            currentPage--;
            loadPage(new PageObject(currentPage));
        }

    }

    /**
     * Refetches the shared data adapter rather than creating a new one. After every fetch, the
     * per-page listener turns load-more off, so scrolling never appends the next page. The offset
     * source supplies the start index: page 2 with 20 items per page requests from offset 40.
     */
    private void loadPage(final PageObject object) {
        if (object.pageIndex >= 0 && object.pageIndex <= pageCount) {
            currentPage = object.pageIndex;
            final RecyleViewAdapterLoadMoreReBuild dataAdapter = (RecyleViewAdapterLoadMoreReBuild) listData.getAdapter();
            if (dataAdapter != null) {
                dataAdapter.setLoadDataListener(new EndlessListViewAdapter.OnloadDataCallback() {

                    @Override
                    public void onStartLoad() {
                    }

                    @Override
                    public void onLoadFinish(boolean haveMoreData, int currentItemPosition, VegaJson json) {
                        dataAdapter.setCanLoadMore(false);
                    }
                });
                dataAdapter.setGetOffsetValue(new RecyleViewAdapterLoadMoreReBuild.GetOffsetValue() {

                    @Override
                    public int getOffsetValue() {
                        return object.pageIndex * getPageSize();
                    }
                });
                dataAdapter.reloadContent();
                // Keeps the strip in step with the page. The highlighted number moves to the new
                // page, and when the page leaves the current window the window shifts by one step.
                // Example: with 10 numbers per window, window 0 and page 10 give 10 >= 10, so
                // goToNextListPage runs and redraws the strip itself.
                if (listPage.isShown()) {
                    if (listPage.getAdapter() != null && listPage.getAdapter().getItemCount() > 0) {
                        RecyleViewAdapterLoadMoreReBuild adapter = (RecyleViewAdapterLoadMoreReBuild) listPage.getAdapter();
                        adapter.currentPosition = object.pageIndex;
                        if (adapter.currentPosition >= (currentListPage + 1) * getListPageIndexPageSize()) {
                            goToNextListPage();
                        } else if (adapter.currentPosition < currentListPage * getListPageIndexPageSize()) {
                            goToPreviousListPage();
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                updateNavigationButtons();
            }
        }
    }

    /**
     * Moves the number strip by one window; the page shown in the data list does not change.
     */
    private void goToNextListPage() {
        if (currentListPage < listPageCount - 1) {
            currentListPage++;
            showListPage(currentListPage);
        }

    }

    private void goToPreviousListPage() {
        if (currentListPage > 0) {
            currentListPage--;
            showListPage(currentListPage);
        }

    }

    /**
     * Rebuilds the strip with a new adapter and layout manager each time. It holds only this
     * window's page numbers, capped by pageCount. Example: 10 per window, pageCount 23 and window
     * 2 give pages 20, 21 and 22. The highlight is taken from currentPage, so it appears only when
     * that page lies in this window.
     */
    private void showListPage(int listPageIndex) {
        if (listPageIndex >= 0 && listPageIndex <= listPageCount) {
            this.currentListPage = listPageIndex;
            List<PageObject> listPageData = new ArrayList<>();
            for (int i = getListPageIndexPageSize() * listPageIndex; i < Math.min((listPageIndex + 1) * getListPageIndexPageSize(), pageCount); i++) {
                listPageData.add(new PageObject(i));
            }
            listPage.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            final RecyleViewAdapterLoadMoreReBuild pageAdapter = new RecyleViewAdapterLoadMoreReBuild(getActivity(), listPageData);

            pageAdapter.setCanLoadMore(false).setMarginItemAll(getResources().getDimensionPixelSize(R.dimen.padding_half_small));
            pageAdapter.setIemClickListener(new RecyleViewAdapterLoadMoreReBuild.OnItemClickListener() {

                @Override
                public void onClick(RecyclerView.ViewHolder holder, final int currentPosition) {
                    loadPage((PageObject) pageAdapter.getObject(currentPosition));
                    // Focus is requested 200 ms later through a Handler on the current thread's
                    // looper. currentPosition is the strip adapter's position and is used directly
                    // as a child index.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            listPage.getChildAt(currentPosition).requestFocus();
                        }
                    }, 200);
                }
            });
            pageAdapter.currentPosition = currentPage;
            listPage.setAdapter(pageAdapter);
            updateNavigationButtons();
        }
    }

    // -------------------------------------------
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

        // When a RecyclerView itself takes focus, the focus passes to its first attached child so
        // it lands on an item. An empty list keeps the focus.
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                View childView = ((RecyclerView) v).getChildAt(0);
                if (childView != null) {
                    childView.requestFocus();
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recycleview;
    }

    /**
     * Order matters here. The buttons are looked up before setupFilterList, which sets a focus
     * target on backPageButton, and before reloadData, which hides them. resetFilter runs before
     * reloadData so the first category is already selected for the first request.
     */
    @Override
    protected void initViewObject() {
        listData = (RecyclerView) root.findViewById(R.id.list_data);
        listPage = (RecyclerView) root.findViewById(R.id.list_page);
        listFilter = (RecyclerView) root.findViewById(R.id.list_filter);
        listFilter.setLayoutManager(new LinearLayoutManager(getActivity()));
        nextListPageButton = (ImageButton) root.findViewById(R.id.bt_next_list_page);
        nextListPageButton.setOnClickListener(clickListener);
        backListPageButton = (ImageButton) root.findViewById(R.id.bt_back_list_page);
        backListPageButton.setOnClickListener(clickListener);
        nextPageButton = (ImageButton) root.findViewById(R.id.next_page_film);
        nextPageButton.setOnClickListener(clickListener);
        backPageButton = (ImageButton) root.findViewById(R.id.back_page_film);
        backPageButton.setOnClickListener(clickListener);
        setupFilterList();
        resetFilter();
        reloadData();

        listData.setOnFocusChangeListener(focusListener);
        listPage.setOnFocusChangeListener(focusListener);
        listFilter.setOnFocusChangeListener(focusListener);
    }

    protected RecyclerView listData,
            listPage, listFilter;

    /**
     * Requires the host activity to be MainActivity. With no filter data or no categories it
     * returns before any adapter is set, which leaves listFilter empty.
     */
    private void setupFilterList() {
        List<MainFilter> listFilters = new ArrayList<>();
        if (((MainActivity) getActivity()).filterData == null
                || ((MainActivity) getActivity()).filterData.categories == null) {
            return;
        }
        for (MainFilter fillterItem : ((MainActivity) getActivity()).filterData.categories) {
            listFilters.add(fillterItem);
        }
        final RecyleViewAdapterLoadMoreReBuild filterAdapter = new RecyleViewAdapterLoadMoreReBuild(getActivity(), listFilters);

        filterAdapter.setCanLoadMore(false).setMarginItemTop(0).setMarginItemBottom(0).setMarginItemRight(0);
        filterAdapter.currentPosition = 0;
        listFilter.setAdapter(filterAdapter);
        // Pressing left on the back-page button moves focus to the filter list.
        backPageButton.setNextFocusLeftId(listFilter.getId());
        filterAdapter.setIemClickListener(new RecyleViewAdapterLoadMoreReBuild.OnItemClickListener() {

            @Override
            public void onClick(RecyclerView.ViewHolder holder, final int currentPosition) {
                // A click on the row that is already selected does nothing. Otherwise both the old
                // and the new rows are redrawn so the highlight moves, and the data reloads with
                // the new category.
                if (currentPosition != filterAdapter.currentPosition) {
                    int lastSelectedPositionLocal = filterAdapter.currentPosition;
                    filterAdapter.currentPosition = currentPosition;
                    filterAdapter.notifyItemChanged(lastSelectedPositionLocal);
                    filterAdapter.notifyItemChanged(currentPosition);
                    selectedFilter = (MainFilter) filterAdapter.getObject(currentPosition);
                    reloadData();
                    // getChildAt takes an index among the attached children, not an adapter
                    // position. Subtracting the first visible position turns one into the other.
                    // Example: position 7 with firstVisible = 4 gives child 3.
                    final int firstVisible = ((LinearLayoutManager) listFilter.getLayoutManager()).findFirstVisibleItemPosition();
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            listFilter.getChildAt(currentPosition - firstVisible).requestFocus();
                        }
                    }, 200);
                }
            }
        });
    }

    /**
     * Looks up the screen by the id stored under "screen_info" in the fragment arguments.
     * getPageSize calls it each time, so the page size always follows the current arguments.
     */
    public ScreenInfo getScreenInfo() {
        String screenId = getArguments().getString("screen_info");
        return ((TiviBoxApplication) getActivityBase().getApplication()).getScreenInfo(screenId);
    }

    @Override
    public boolean updateBundle(Bundle bundle) {
        String screenId = bundle.getString("screen_info");
        ScreenInfo newScreenInfo = ((TiviBoxApplication) getActivityBase()
                .getApplication())
                .getScreenInfo(screenId);
        if (newScreenInfo.getType() != screenInfo.getType()
                || newScreenInfo.filter != null) {
            getArguments().putString("screen_info", screenId);
            listPage.setVisibility(View.GONE);
            listFilter.smoothScrollToPosition(0);
            resetFilter();
            reloadData();
        }
        return true;
    }

    /**
     * Sets both paging positions back to -1 and selects the first category, highlighting row 0 of
     * the filter list if that list has an adapter. The three counts are not cleared here.
     */
    private void resetFilter() {
        currentPage = -1;
        currentListPage = -1;
        if (((MainActivity) getActivity()).filterData != null
                && ((MainActivity) getActivity()).filterData.categories != null) {
            selectedFilter = ((MainActivity) getActivity()).filterData.categories.get(0);
        }
        if (listFilter.getAdapter() != null) {
            ((RecyleViewAdapterLoadMoreReBuild) (listFilter.getAdapter())).currentPosition = 0;
            listFilter.getAdapter().notifyDataSetChanged();
        }
    }

    private void reloadData() {
        // Every navigation control and the strip stay hidden until loadDataCallback decides what
        // to show.
        nextPageButton.setVisibility(View.INVISIBLE);
        backPageButton.setVisibility(View.INVISIBLE);
        nextListPageButton.setVisibility(View.INVISIBLE);
        backListPageButton.setVisibility(View.INVISIBLE);
        listPage.setVisibility(View.GONE);

        screenInfo = getScreenInfo();
        root.findViewById(R.id.layout_film_page).getLayoutParams().height = screenInfo.getGridHeight();
        RecyleViewAdapterLoadMoreReBuild recycleviewAdapter = AdapterBuilder.getAdpterForPage(screenInfo,
                getActivityBase());
        recycleviewAdapter.setAddRequestTag(this);
        recycleviewAdapter
                .setLoadDataListener(loadDataCallback);
        // Each request fetches exactly one page of items.
        recycleviewAdapter.setItemLoadPerPage(getPageSize());
        if (screenInfo.requiresDataLoad()) {
            listFilter.setVisibility(View.VISIBLE);
        } else {
            listFilter.setVisibility(View.GONE);
        }
        recycleviewAdapter.setIdLayoutNoData(R.layout.no_data, new RecyleViewAdapterLoadMoreReBuild.InitCustomLayout() {

            @Override
            public void initLayout(View layout) {
                // Beside the filter list, the no-data view takes the screen width minus the list's
                // measured width and a further 50 pixels.
                if (listFilter.isShown()) {
                    layout.getLayoutParams().width = ScreenUtils.getScreenWidth(getActivity()) - listFilter.getMeasuredWidth() - 50;
                } else {
                    layout.getLayoutParams().width = ScreenUtils.getScreenWidth(getActivity());
                }

            }
        });
        // category_id is added to the parameters the page's adapter already has, so a search
        // request carries it alongside its search keys.
        if (selectedFilter != null && !TextUtils.isEmpty(selectedFilter.realId)) {
            LinkedHashMap<String, String> params = recycleviewAdapter.getParams();
            params.put("category_id", selectedFilter.realId);
            recycleviewAdapter.setPara(params);
        }
        listData.setLayoutManager(screenInfo.createLayoutManager());
        listData.setAdapter(recycleviewAdapter);

    }

    private void updateNavigationButtons() {
        //Page number button handler
        if (pageCount > 1 && currentPage < pageCount - 1) {
            nextPageButton.setVisibility(View.VISIBLE);
        } else {
            nextPageButton.setVisibility(View.INVISIBLE);
        }
        if (currentPage > 0) {
            backPageButton.setVisibility(View.VISIBLE);
        } else {
            backPageButton.setVisibility(View.INVISIBLE);
        }

        // The strip buttons change only on paging screens. Elsewhere they keep the INVISIBLE state
        // that reloadData set.
        if (screenInfo.hasPaging()) {
            //List page number button hanlder
            if (listPageCount > 1 && currentListPage < listPageCount - 1) {
                nextListPageButton.setVisibility(View.VISIBLE);
            } else {
                nextListPageButton.setVisibility(View.INVISIBLE);
            }
            if (currentListPage > 0) {
                backListPageButton.setVisibility(View.VISIBLE);
            } else {
                backListPageButton.setVisibility(View.INVISIBLE);
            }

        }
    }

    protected int getPageSize() {
        return getScreenInfo().getFilmsPerPage();
    }

    /**
     * Number of page numbers in one strip window, read from an integer resource.
     */
    protected int getListPageIndexPageSize() {
        return getResources().getInteger(R.integer.numer_page_index_one_page);
    }

    @Override
    protected boolean isNeedHandleSoftKeyboardShowHide() {
        return true;
    }

}
