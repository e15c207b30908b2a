/*
 * Wraps BaseRecyclerAdapter so that callers written against the older setter names keep working.
 * Each chainable setter forwards its argument to the matching BaseRecyclerAdapter setter and
 * returns this, so calls can be strung together. Each older listener type is adapted to the base's
 * callback type by an anonymous class that forwards every call. A null listener is passed on as
 * null, not wrapped. currentPosition is a plain public field that no method here reads or writes.
 */
package vn.com.mimenix.projectbase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.List;

import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.VegaJson;
import vn.com.mimenix.projectbase.network.request.TagProvider;

/**
 * The older name of {@link BaseRecyclerAdapter}: its setters under their older names, chainable,
 * and the position of the selected row.
 */
public class RecyleViewAdapterLoadMoreReBuild<T extends ListItem> extends BaseRecyclerAdapter<T> {

    /**
     * The selected row, which the older view holders mark.
     */
    public int currentPosition;

    public RecyleViewAdapterLoadMoreReBuild(Context context) {
        super(context);
    }

    public RecyleViewAdapterLoadMoreReBuild(Context context, List<? extends ListItem> data) {
        super(context, data);
    }

    /**
     * The value named method becomes the base's URL.
     */
    public RecyleViewAdapterLoadMoreReBuild<T> setMethod(String method) {
        setUrl(method);
        return this;
    }

    public RecyleViewAdapterLoadMoreReBuild<T> setAddRequestTag(TagProvider addRequestTag) {
        setTagProvider(addRequestTag);
        return this;
    }

    /**
     * The raw Class is cast without a check, so nothing here confirms that it matches T.
     */
    @SuppressWarnings("unchecked")
    public RecyleViewAdapterLoadMoreReBuild<T> setClassLoadMoreType(Class type) {
        setItemClass((Class<T>) type);
        return this;
    }

    /**
     * The view type number is stored as the base's group id.
     */
    public RecyleViewAdapterLoadMoreReBuild<T> setItemViewTypeMoreType(int viewType) {
        setGroupId(viewType);
        return this;
    }

    public RecyleViewAdapterLoadMoreReBuild<T> setPara(LinkedHashMap<String, String> params) {
        setParams(params);
        return this;
    }

    public RecyleViewAdapterLoadMoreReBuild<T> setNoDataMessage(String message) {
        setNoDataText(message);
        return this;
    }

    public RecyleViewAdapterLoadMoreReBuild<T> setNeedCacheRequest(boolean needCache) {
        setCacheable(needCache);
        return this;
    }

    /**
     * The count given here is handed to the base as its page size.
     */
    public RecyleViewAdapterLoadMoreReBuild<T> setItemLoadPerPage(int itemPerPage) {
        setPageSize(itemPerPage);
        return this;
    }

    public RecyleViewAdapterLoadMoreReBuild<T> setCanLoadMore(boolean canLoadMore) {
        setHasMore(canLoadMore);
        return this;
    }

    public RecyleViewAdapterLoadMoreReBuild<T> setShowErrorWhenloadingFail(boolean show) {
        setShowError(show);
        return this;
    }

    public RecyleViewAdapterLoadMoreReBuild<T> setShowWarningNodata(boolean show) {
        setShowNoData(show);
        return this;
    }

    /**
     * The margin setters set the base's padding values, not layout margins.
     */
    public RecyleViewAdapterLoadMoreReBuild<T> setMarginItemAll(int margin) {
        setPadding(margin);
        return this;
    }

    public RecyleViewAdapterLoadMoreReBuild<T> setMarginItemLeft(int margin) {
        setPaddingLeft(margin);
        return this;
    }

    public RecyleViewAdapterLoadMoreReBuild<T> setMarginItemRight(int margin) {
        setPaddingRight(margin);
        return this;
    }

    public RecyleViewAdapterLoadMoreReBuild<T> setMarginItemTop(int margin) {
        setPaddingTop(margin);
        return this;
    }

    public RecyleViewAdapterLoadMoreReBuild<T> setMarginItemBottom(int margin) {
        setPaddingBottom(margin);
        return this;
    }

    /**
     * A null listener removes the one set before.
     */
    public RecyleViewAdapterLoadMoreReBuild<T> setLoadDataListener(final EndlessListViewAdapter.OnloadDataCallback listener) {
        // Adapts the base Callback: onAction becomes onStartLoad, and onResult becomes
        // onLoadFinish with the response copied into a VegaJson.
        setPageListener(listener == null ? null : new BaseListAdapter.Callback() {
            @Override
            public void onAction() {
                listener.onStartLoad();
            }

            @Override
            public void onResult(boolean success, int count, ApiResponse response) {
                // A null response stays null instead of being wrapped, because the VegaJson
                // constructor reads each field of its argument and would fail on null.
                listener.onLoadFinish(success, count, response == null ? null : new VegaJson(response));
            }
        });
        return this;
    }

    /**
     * A null value gives the offset back to the number of loaded items.
     */
    public void setGetOffsetValue(final GetOffsetValue getOffsetValue) {
        // getCount calls getOffsetValue each time the base asks, so the offset is read fresh for
        // every request rather than captured once.
        setCountProvider(getOffsetValue == null ? null : new CountProvider() {
            @Override
            public int getCount() {
                return getOffsetValue.getOffsetValue();
            }
        });
    }

    public void setIdLayoutNoData(int layoutId, final InitCustomLayout initCustomLayout) {
        // The layout id is passed on even when initCustomLayout is null; only the bind callback is
        // dropped then.
        setNoDataView(layoutId, initCustomLayout == null ? null : new ViewCallback() {
            @Override
            public void onBind(View view) {
                // The view handed over is the one the base binds for the no-data layout.
                initCustomLayout.initLayout(view);
            }
        });
    }

    public void setIemClickListener(final OnItemClickListener listener) {
        // The holder and position from onItemClick are forwarded unchanged to onClick.
        setItemClickListener(listener == null ? null : new ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                listener.onClick(holder, position);
            }
        });
    }

    /**
     * Clears the rows and loads them again from the first page.
     */
    public void reloadContent() {
        reset();
    }

    @SuppressWarnings("unchecked")
    public T getObject(int position) {
        // The cast is unchecked, so a row that is not a T fails where the caller uses it as a T.
        return (T) getItem(position);
    }

    public interface OnItemClickListener {
        void onClick(RecyclerView.ViewHolder holder, int position);
    }

    /**
     * Supplies the request offset in place of the number of loaded items.
     */
    public interface GetOffsetValue {
        int getOffsetValue();
    }

    public interface InitCustomLayout {
        void initLayout(View layout);
    }
}
