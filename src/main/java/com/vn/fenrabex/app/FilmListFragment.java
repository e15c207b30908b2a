/*
 * Shows a paged grid of films for one screen type, with a strip of page-index buttons, arrow
 * buttons and an optional category list on the left. initViews binds the views, fills and selects
 * the first category, then calls reloadFilmList, which builds a fresh adapter through
 * ScreenFragmentFactory with filmsLoadCallback as its first page listener. When that first load
 * returns, the callback works out the film-page and list-page counts from the total and shows page
 * 0. After that, showFilmPage, showListPage and the next/previous methods move through the pages,
 * all sharing currentFilmPage, currentListPage and the counts, and each ends by calling
 * updateNavigationButtons.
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
import com.vn.fenrabex.model.PageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import analytics.AnalyticsManager;
import vn.com.mimenix.projectbase.BaseFragment;
import vn.com.mimenix.projectbase.adapter.BaseListAdapter;
import vn.com.mimenix.projectbase.adapter.BaseRecyclerAdapter;
import vn.com.mimenix.projectbase.adapter.ListItem;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.util.ScreenUtils;

public class FilmListFragment extends BaseFragment {
    protected RecyclerView resultsList;
    protected RecyclerView pageList;
    protected RecyclerView filterList;
    private ImageButton nextPageFilmButton;
    private ImageButton backPageFilmButton;
    private ImageButton nextListPageButton;
    private ImageButton backListPageButton;
    /**
     * Counts and positions below are all recomputed from the first load's total; -1 for the
     * current pages means no page has been shown yet for the current category.
     */
    private int filmPageCount = 0;
    private int totalFilms = 0;
    private int listPageCount = 0;
    private int currentListPage = -1;
    private int currentFilmPage = -1;
    private ScreenInfo screenInfo;
    private MainFilter currentCategory;
    /**
     * Routes the four arrow buttons by view ID, so each button must keep the ID it was bound under
     * in initViews.
     */
    private View.OnClickListener pageButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.next_page_film:
                    nextFilmPage();
                    break;
                case R.id.bt_next_list_page:
                    nextListPage();
                    break;
                case R.id.back_page_film:
                    previousFilmPage();
                    break;
                case R.id.bt_back_list_page:
                    previousListPage();
                    break;
            }
        }
    };
    // Hands focus from a list to its first child
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                View child = ((RecyclerView) view).getChildAt(0);
                if (child != null)
                    child.requestFocus();
            }
        }
    };
    /**
     * Page listener for the first load after reloadFilmList only; later page loads go through the
     * listener that showFilmPage installs.
     */
    protected BaseListAdapter.Callback filmsLoadCallback = new BaseListAdapter.Callback() {
        @Override
        public void onAction() {
        }

        @Override
        public void onResult(boolean success, int currentPage, ApiResponse response) {
            ((BaseRecyclerAdapter) resultsList.getAdapter()).setPageListener(null);
            ((BaseRecyclerAdapter) resultsList.getAdapter()).setCountProvider(null);
            ((BaseRecyclerAdapter) resultsList.getAdapter()).setHasMore(false);
            if (success) {
                // Example: a total of 45 at 10 films per page gives 5 film pages, and with 3
                // indexes per strip gives 2 strip pages.
                totalFilms = response.total;
                filmPageCount = (int) Math.ceil((float) response.total / getFilmsPerPage());

                listPageCount = (int) Math.ceil((float) filmPageCount / getListsPerPage());

                // The page strip is shown only when the screen pages and there is more than one
                // page of films; otherwise it is hidden but keeps its space.
                if (screenInfo.hasPaging() && response != null && response.total > getFilmsPerPage()) {
                    pageList.setVisibility(View.VISIBLE);
                    showListPage(0);
                } else {
                    pageList.setVisibility(View.INVISIBLE);
                }
                showFilmPage(new PageItem(0));
                updateNavigationButtons();
                // With no films there is nothing in the grid to focus, so focus moves to the
                // category list.
                if (totalFilms == 0)
                    filterList.requestFocus();
            }
        }
    };

    /**
     * Makes pageIndex the current film page, points the grid adapter at that page and reloads it,
     * then keeps the page strip and arrows in step.
     */
    private void showFilmPage(final PageItem pageItem) {
        if (pageItem.pageIndex < 0 || pageItem.pageIndex > this.filmPageCount) {
            return;
        }
        currentFilmPage = pageItem.pageIndex;
        final BaseRecyclerAdapter adapter = ((BaseRecyclerAdapter) resultsList.getAdapter());
        if (adapter != null) {
            adapter.setPageListener(new BaseListAdapter.Callback() {
                @Override
                public void onAction() {
                }

                @Override
                public void onResult(boolean success, int currentPage, ApiResponse response) {
                    // Once a page's result arrives, hasMore is cleared so the adapter is not left
                    // marked as having more to load past this page.
                    adapter.setHasMore(false);
                }
            });
            // The count provider hands the adapter the offset of the page's first film, pageIndex
            // × films per page; for example, page 2 at 10 per page gives 20.
            adapter.setCountProvider(new BaseRecyclerAdapter.CountProvider() {
                @Override
                public int getCount() {
                    return pageItem.pageIndex * getFilmsPerPage();
                }
            });
            adapter.reset();

            // Keep the page index strip in step with the shown page
            if (pageList.isShown()) {
                RecyclerView.Adapter pageListAdapter = pageList.getAdapter();
                if (pageListAdapter != null) {
                    int itemCount = pageListAdapter.getItemCount();
                    if (itemCount > 0) {
                        BaseRecyclerAdapter pageAdapter = ((BaseRecyclerAdapter) pageList.getAdapter());
                        pageAdapter.selectedPosition = pageItem.pageIndex;
                        // If the chosen page lies outside the strip's current window, the window
                        // is moved, which rebuilds the strip; for example, with 3 indexes per
                        // strip on strip page 0, page 3 gives 3 ≥ 3 and calls nextListPage.
                        if (pageAdapter.selectedPosition >= (currentListPage + 1) * getListsPerPage()) {
                            nextListPage();
                        } else if (pageAdapter.selectedPosition < currentListPage * getListsPerPage()) {
                            previousListPage();
                        } else {
                            pageAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
            updateNavigationButtons();
        }
    }

    private void nextFilmPage() {
        // Stops at the last page, filmPageCount - 1, so the index never runs past the data.
        if (currentFilmPage >= filmPageCount - 1) {
            return;
        }
        currentFilmPage++;
        showFilmPage(new PageItem(currentFilmPage));
    }

    private void previousFilmPage() {
        if (currentFilmPage <= 0) {
            return;
        }
        currentFilmPage--;
        showFilmPage(new PageItem(currentFilmPage));
    }

    private void nextListPage() {
        // Stops at the last strip page; nextListPage and previousListPage move the index strip
        // only, not the shown film page.
        if (currentListPage >= listPageCount - 1) {
            return;
        }
        currentListPage++;
        showListPage(currentListPage);
    }

    private void previousListPage() {
        if (currentListPage <= 0) {
            return;
        }
        currentListPage--;
        showListPage(currentListPage);
    }

    /**
     * Copies the activity's categories into a new adapter with the first row selected; when
     * filterData or its categories are null, the list is left without an adapter.
     */
    private void populateFilterList() {
        ArrayList<ListItem> categories = new ArrayList<>();
        if (((MainActivity) getActivity()).filterData != null && ((MainActivity) getActivity()).filterData.categories != null) {
            for (MainFilter category : ((MainActivity) getActivity()).filterData.categories) {
                categories.add(category);
            }
            final BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<>(getActivity(), categories);
            adapter.setHasMore(false)
                    .setPaddingTop(0)
                    .setPaddingBottom(0)
                    .setPaddingRight(0);
            adapter.selectedPosition = 0;
            filterList.setAdapter(adapter);
            // Moving left from the back-page arrow leads into the category list.
            backPageFilmButton.setNextFocusLeftId(filterList.getId());
            adapter.setItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
                @Override
                public void onItemClick(RecyclerView.ViewHolder holder, final int position) {
                    // Clicking the row that is already selected does nothing; otherwise the old
                    // and new rows are redrawn, the category changes and the film list is rebuilt
                    // for it.
                    if (position != adapter.selectedPosition) {
                        final int pos = adapter.selectedPosition;
                        adapter.selectedPosition = position;
                        adapter.notifyItemChanged(pos);
                        adapter.notifyItemChanged(position);
                        currentCategory = (MainFilter) adapter.getItem(position);
                        AnalyticsManager.getInstance().sendEvent("Film Catalog: " + currentCategory.name, "film", "catalog");
                        reloadFilmList();
                        // RecyclerView children are only the attached rows, so the child index is
                        // the position minus the first visible position; for example, position 7
                        // with row 5 first visible gives child 2.
                        final int firstVisible = ((LinearLayoutManager) filterList.getLayoutManager()).findFirstVisibleItemPosition();
                        // Focus is requested 200 ms later, after the notify and reload calls made
                        // above.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                filterList.getChildAt(position - firstVisible).requestFocus();
                            }
                        }, 200);
                    }
                }
            });

        }
    }

    /**
     * Resets both page indexes to -1 and makes the first category current; reloadFilmList reads
     * currentCategory, so this has to run before it.
     */
    private void selectFirstCategory() {
        currentFilmPage = -1;
        currentListPage = -1;
        if (((MainActivity) getActivity()).filterData != null) {
            this.currentCategory = ((MainActivity) getActivity()).filterData.categories.get(0);
            if (filterList.getAdapter() != null) {
                ((BaseRecyclerAdapter) filterList.getAdapter()).selectedPosition = 0;
                filterList.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Rebuilds the grid from scratch for the current screen info and category: arrows and strip
     * are hidden until filmsLoadCallback has the new total.
     */
    private void reloadFilmList() {
        nextPageFilmButton.setVisibility(View.INVISIBLE);
        backPageFilmButton.setVisibility(View.INVISIBLE);
        nextListPageButton.setVisibility(View.INVISIBLE);
        backListPageButton.setVisibility(View.INVISIBLE);
        pageList.setVisibility(View.GONE);

        // Screen info is read again from the fragment arguments, so a key changed in
        // onRestoreState takes effect here.
        this.screenInfo = getScreenInfo();
        BaseRecyclerAdapter adapter;
        // Any failure while sizing the grid container is printed and skipped, so the list still
        // gets built.
        try {
            rootView.findViewById(R.id.layout_film_page).getLayoutParams().height = screenInfo.getGridHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter = ScreenFragmentFactory.createAdapter(screenInfo, getBaseActivity());
        adapter.setTagProvider(this);
        adapter.setPageListener(filmsLoadCallback);
        adapter.setPageSize(getFilmsPerPage());
        if (this.screenInfo.requiresDataLoad()) {
            if (((MainActivity) getActivity()).filterData == null) {
                // The callback is registered only while the activity has no filter data yet.
                screenInfo.setCallback(new ScreenInfo.DataLoadedCallback() {
                    @Override
                    public void onLoaded() {
                        // The list is not reloaded here, so the page it shows stays current.
                        int filmPage = currentFilmPage, listPage = currentListPage;
                        populateFilterList();
                        selectFirstCategory();
                        // populateFilterList and selectFirstCategory would leave the page indexes
                        // at -1, so the saved values are put back.
                        currentFilmPage = filmPage; currentListPage = listPage;
                    }
                });
            }
            filterList.setVisibility(View.VISIBLE);
        } else {
            filterList.setVisibility(View.GONE);
        }
        adapter.setNoDataView(R.layout.no_data, new BaseRecyclerAdapter.ViewCallback() {
            @Override
            public void onBind(View view) {
                if (filterList.isShown()) {
                    // Beside the category list, the empty-state view takes the screen width less
                    // the list's measured width and 50 pixels more.
                    view.getLayoutParams().width = ScreenUtils.getScreenWidth(getActivity()) - filterList.getMeasuredWidth() - 50;
                } else {
                    view.getLayoutParams().width = ScreenUtils.getScreenWidth(getActivity());
                }
            }
        });
        // The category filter is sent as category_id only when the current category has a
        // non-empty realId; otherwise the adapter keeps its default params.
        if (currentCategory != null && !TextUtils.isEmpty(currentCategory.realId)) {
            LinkedHashMap<String, String> map = adapter.getParams();
            map.put("category_id", this.currentCategory.realId);
            adapter.setParams(map);
        }
        resultsList.setLayoutManager(screenInfo.createLayoutManager());
        resultsList.setAdapter(adapter);
    }

    private void updateNavigationButtons() {
        // Example: with 5 film pages on page 4 the next arrow is hidden and back is shown; on page
        // 0 of a single page both are hidden.
        if (filmPageCount > 1 && currentFilmPage < filmPageCount - 1) {
            nextPageFilmButton.setVisibility(View.VISIBLE);
        } else {
            nextPageFilmButton.setVisibility(View.INVISIBLE);
        }

        if (currentFilmPage > 0) {
            backPageFilmButton.setVisibility(View.VISIBLE);
        } else {
            backPageFilmButton.setVisibility(View.INVISIBLE);
        }
        // When the screen does not page, the strip arrows keep the INVISIBLE state set in
        // reloadFilmList.
        if (screenInfo.hasPaging()) {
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

    /**
     * Fills the index strip with one PageItem per film page in the window for pageNumber and marks
     * the current film page.
     */
    private void showListPage(int pageNumber) {
        if (pageNumber < 0 || pageNumber > this.listPageCount) {
            return;
        }
        this.currentListPage = pageNumber;
        ArrayList<ListItem> listPage = new ArrayList<>();
        int start = getListsPerPage() * pageNumber;
        // The last window is cut at filmPageCount; for example, 5 pages at 3 per window gives
        // pages 3 and 4 for window 1.
        int end = Math.min((pageNumber + 1) * getListsPerPage(), filmPageCount);
        for (int i = start; i < end; i++) {
            listPage.add(new PageItem(i));
        }

        pageList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        final BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<>(getActivity(), listPage);
        adapter.setHasMore(false)
                .setPadding(this.getResources().getDimensionPixelSize(R.dimen.padding_half_small));
        adapter.setItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, final int position) {
                // Clicking an index shows that film page, then after 200 ms puts focus back on the
                // clicked index, taking the child index as the position.
                showFilmPage((PageItem) adapter.getItem(position));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageList.getChildAt(position).requestFocus();
                    }
                }, 200);
            }
        });
        adapter.selectedPosition = currentFilmPage;
        pageList.setAdapter(adapter);
        updateNavigationButtons();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_recycleview;
    }

    @Override
    protected void initViews() {
        // Views and listeners are bound before populateFilterList, selectFirstCategory and
        // reloadFilmList, which all use them; that order sets the category before the first load.
        resultsList = (RecyclerView) rootView.findViewById(R.id.list_data);
        pageList = (RecyclerView) rootView.findViewById(R.id.list_page);
        filterList = (RecyclerView) rootView.findViewById(R.id.list_filter);
        filterList.setLayoutManager(new LinearLayoutManager(getActivity()));
        nextListPageButton = (ImageButton) rootView.findViewById(R.id.bt_next_list_page);
        nextListPageButton.setOnClickListener(pageButtonClickListener);
        backListPageButton = (ImageButton) rootView.findViewById(R.id.bt_back_list_page);
        backListPageButton.setOnClickListener(pageButtonClickListener);
        nextPageFilmButton = (ImageButton) rootView.findViewById(R.id.next_page_film);
        nextPageFilmButton.setOnClickListener(pageButtonClickListener);
        backPageFilmButton = (ImageButton) rootView.findViewById(R.id.back_page_film);
        backPageFilmButton.setOnClickListener(pageButtonClickListener);
        populateFilterList();
        selectFirstCategory();
        reloadFilmList();
        resultsList.setOnFocusChangeListener(focusChangeListener);
        pageList.setOnFocusChangeListener(focusChangeListener);
        filterList.setOnFocusChangeListener(focusChangeListener);
    }

    /**
     * Looks up the screen info from the arguments on each call rather than using the cached
     * screenInfo field.
     */
    protected int getFilmsPerPage() {
        return this.getScreenInfo().getFilmsPerPage();
    }

    protected int getListsPerPage() {
        return getResources().getInteger(R.integer.numer_page_index_one_page);
    }

    @Override
    protected boolean shouldHideKeyboard() {
        return true;
    }

    /**
     * Reads the screen_info key from the fragment arguments and asks the application for the
     * ScreenInfo stored under it.
     */
    public ScreenInfo getScreenInfo() {
        String info = getArguments().getString("screen_info");
        return ((TiviBoxApplication) getBaseActivity().getApplication()).getScreenInfo(info);
    }

    @Override
    public boolean onRestoreState(Bundle oldState) {
        String info = oldState.getString("screen_info");
        ScreenInfo newInfo = ((TiviBoxApplication) getBaseActivity().getApplication()).getScreenInfo(info);
        // The grid is rebuilt only when the screen type changes or the new info carries a filter;
        // the key is written into the arguments first so that getScreenInfo returns the new info
        // during the reload.
        if (newInfo.getType() != screenInfo.getType() || newInfo.filter != null) {
            Bundle args = getArguments();
            args.putString("screen_info", info);
            pageList.setVisibility(View.GONE);
            filterList.smoothScrollToPosition(0);
            selectFirstCategory();
            reloadFilmList();
        }

        // Always reports the state as handled, whether or not a reload happened.
        return true;
    }
}
