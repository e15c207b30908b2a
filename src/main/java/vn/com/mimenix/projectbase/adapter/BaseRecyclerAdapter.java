/*
 * Feeds a RecyclerView from a growing list of ListItem rows and fetches more rows page by page
 * from a URL. When more may come, when an error is shown, or when the list is empty, one footer
 * row is added after the items. Binding the loading footer calls loadData, which sends offset and
 * limit with the stored params; its callback appends the page, updates hasMore and hasError, and
 * notifies the footer change. Each item's view type picks the layout and view holder for its row,
 * found by scanning the list for an item of that type. Settings are read when rows are inflated or
 * bound, or when a request is built, so a change applies only to rows and requests made
 * afterwards.
 */
package vn.com.mimenix.projectbase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import vn.com.mimenix.projectbase.R;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.ResponseParser;
import vn.com.mimenix.projectbase.network.request.ListCallback;
import vn.com.mimenix.projectbase.network.request.RequestBuilder;
import vn.com.mimenix.projectbase.network.request.TagProvider;
import vn.com.mimenix.projectbase.util.ImageLoader;

public class BaseRecyclerAdapter<T extends ListItem> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The R.integer resource identifiers themselves, not their values, serve as the footer view
     * type codes, so an item whose view type equals one of them is built as that footer.
     */
    public static final int viewTypeLoading = R.integer.type_loading;
    public static final int viewTypeNoData = R.integer.type_no_data;
    public static final int viewTypeError = R.integer.type_error_when_loading;
    /**
     * An ArrayList passed to the constructor is used as is, so later changes made to it elsewhere
     * show here without any notification.
     */
    protected ArrayList<ListItem> items;
    /**
     * Starts true, so an empty adapter still reports one row; binding that loading row sends the
     * first request.
     */
    protected boolean hasMore = true;
    /**
     * Sent as the limit; a page with fewer rows than this ends paging.
     */
    protected int pageSize = 20;
    protected Context context;
    protected com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;
    protected String url;
    protected TagProvider tagProvider;
    protected String dataKey = "data";
    protected BaseListAdapter.Callback pageListener;
    protected LinkedHashMap<String, String> params;
    /**
     * Set true only when the request's onStart runs, and cleared in onError and at the end of
     * onResult; loadData sends nothing while it is true.
     */
    private boolean loading = false;
    /**
     * Stamped as the view type of every row from a loaded page. At the default of 0,
     * ListItem.getViewType replaces it on first read.
     */
    private int groupId;
    private CountProvider countProvider;
    private ResponseParser<T> parser;
    private Class<T> itemClass;
    private boolean fullWidth = false;
    private int paddingLeft = 0;
    private int paddingRight = 0;
    private int paddingTop = 0;
    private int paddingBottom = 0;
    private boolean usesGrid = false;
    private boolean showLoading = true;
    private boolean showNoData = true;
    private boolean showError = true;
    /**
     * A value of -1 or 0 keeps the built-in layout; any positive id replaces the stub layout of
     * that footer.
     */
    private int loadingLayoutRes = -1;
    private int noDataLayoutRes = -1;
    private int errorLayoutRes = -1;
    private String loadingText;
    private String noDataText;
    private String errorText;
    private boolean hasError = false;
    private boolean sendPaging = true;
    private boolean cacheable = true;
    /**
     * When check() returns true, a no-data row is added after the items even when items exist and
     * hasMore is false.
     */
    private HasMoreChecker hasMoreChecker;
    /**
     * Applied as padding to the loading row only, and only when either value is above 0.
     */
    private int viewPaddingHorizontal = 0;
    private int viewPaddingVertical = 0;
    private ViewCallback loadingListener;
    private ViewCallback noDataListener;
    private ViewCallback errorListener;
    private ItemClickListener itemClickListener;

    public int selectedPosition = -1;
    /**
     * Holds the URL the builder resolved for the last request that was sent.
     */
    private String resolvedUrl;

    public BaseRecyclerAdapter(Context context) {
        init(context, null);
    }

    @SuppressWarnings("unchecked")
    public BaseRecyclerAdapter(Context context, List<? extends ListItem> data) {
        // Lists that are not an ArrayList are copied into a new one; an ArrayList or null passes
        // through, and init turns null into an empty list.
        init(context, data == null || data instanceof ArrayList ? (ArrayList<ListItem>) data : new ArrayList<ListItem>(data));
    }

    private void init(Context context, ArrayList<ListItem> data) {
        if (data == null)
            data = new ArrayList<>();
        items = data;
        this.context = context;
        // One set of display options with the placeholder drawable, built once for the adapter's
        // image loads.
        imageOptions = ImageLoader.loadBitmap(R.drawable.drawable_plate_holder, context);
        setDefaultPadding();
    }

    /**
     * Has an effect only under StaggeredGridLayoutManager, where it makes footer rows span every
     * column; other layout managers keep their own params.
     */
    private void setFullSpan(View view) {
        if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).setFullSpan(true);
        }
    }

    /**
     * All four sides get the same dimension; they become item margins in onCreateViewHolder.
     */
    private void setDefaultPadding() {
        paddingLeft = context.getResources().getDimensionPixelSize(R.dimen.padding_standart_small);
        paddingRight = context.getResources().getDimensionPixelSize(R.dimen.padding_standart_small);
        paddingTop = context.getResources().getDimensionPixelSize(R.dimen.padding_standart_small);
        paddingBottom = context.getResources().getDimensionPixelSize(R.dimen.padding_standart_small);
    }

    @Override
    public int getItemCount() {
        // Example: with 5 items, hasMore false and no error, the count is 5; with 0 items and
        // showNoData it is 1; with hasMore true it is 6. An error with showError false adds no
        // row.
        if (hasMore || (showError && hasError) || (items.size() == 0 && showNoData))
            return items.size() + 1;
        else if (hasMoreChecker != null && hasMoreChecker.check())
            return items.size() + 1;
        else
            return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // On the last row, loading wins over error, and error wins over no-data; as in
        // getItemCount, the error row exists only with showError. A HasMoreChecker
        // returning true shows the no-data footer even when items exist.
        if (position == getLastPosition()) {
            if (hasMore)
                return viewTypeLoading;
            if (showError && hasError)
                return viewTypeError;
            if (items.size() == 0)
                return viewTypeNoData;
            if (hasMoreChecker != null && hasMoreChecker.check())
                return viewTypeNoData;
        }
        // If position has no item, getItem returns null and getViewType throws; the exception is
        // caught and the loading type is returned.
        int viewType = viewTypeLoading;
        try {
            viewType = getItem(position).getViewType();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Each footer is a wrapper layout whose ViewStub is filled with the custom layout or the
        // default one before the holder is made.
        if (viewType == viewTypeLoading) {
            View loadingView = LayoutInflater.from(context).inflate(R.layout.base_recycleview_item_loading, parent, false);
            ViewStub stub = (ViewStub) loadingView.findViewById(R.id.view_stub_loading);
            stub.setLayoutResource(loadingLayoutRes > 0 ? loadingLayoutRes : R.layout.view_loading_indicator_item);
            stub.inflate();
            // The custom text is set only if the inflated layout holds a TextView with this id.
            if (!TextUtils.isEmpty(loadingText) && loadingView.findViewById(R.id.tv_text_des) != null && loadingView.findViewById(R.id.tv_text_des) instanceof TextView) {
                ((TextView) loadingView.findViewById(R.id.tv_text_des)).setText(loadingText);
            }
            if (viewPaddingHorizontal > 0 || viewPaddingVertical > 0) {
                loadingView.setPadding(viewPaddingHorizontal, viewPaddingVertical, viewPaddingHorizontal, viewPaddingVertical);
            }
            holder = new LoadingViewHolder(loadingView);
            setFullSpan(loadingView);
        } else if (viewType == viewTypeNoData) {
            View noDataView = LayoutInflater.from(context).inflate(R.layout.base_recycleview_item_nodata, parent, false);
            ViewStub stub = ((ViewStub) noDataView.findViewById(R.id.view_stub_no_data));
            stub.setLayoutResource(noDataLayoutRes > 0 ? noDataLayoutRes : R.layout.view_no_data_warning);
            stub.inflate();
            if (!TextUtils.isEmpty(noDataText) && noDataView.findViewById(R.id.tv_no_data) != null && noDataView.findViewById(R.id.tv_no_data) instanceof TextView) {
                ((TextView) noDataView.findViewById(R.id.tv_no_data)).setText(noDataText);
            }
            holder = new NoDataViewHolder(noDataView);
            setFullSpan(noDataView);
        } else if (viewType == viewTypeError) {
            View loadErrorView = LayoutInflater.from(context).inflate(R.layout.base_recycleview_item_load_error, parent, false);
            ViewStub stub = ((ViewStub) loadErrorView.findViewById(R.id.view_stub_load_data_error));
            stub.setLayoutResource(errorLayoutRes > 0 ? errorLayoutRes : R.layout.view_load_data_error);
            stub.inflate();
            if (!TextUtils.isEmpty(errorText) && loadErrorView.findViewById(R.id.tv_load_data_error) != null
                    && loadErrorView.findViewById(R.id.tv_load_data_error) instanceof TextView) {
                ((TextView) loadErrorView.findViewById(R.id.tv_load_data_error)).setText(errorText);
            }
            holder = new LoadErrorViewHolder(loadErrorView);
            setFullSpan(loadErrorView);
        } else {
            // Item rows use a wrapper whose stub gets the layout from getItemLayout. When no item
            // supplies one, getItemLayout gives 0, ViewStub.inflate throws, and the exception is
            // caught, leaving the stub empty.
            View normalView = LayoutInflater.from(context).inflate(R.layout.base_recycle_item_content, parent, false);

            try {
                ViewStub stub = ((ViewStub) normalView.findViewById(R.id.view_stub));
                stub.setLayoutResource(getItemLayout(viewType));
                stub.inflate();
            } catch (IllegalArgumentException iae) {
                iae.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) normalView.getLayoutParams();
            // onBindViewHolder sets the height to WRAP_CONTENT on every bind, so this height lasts
            // only until the first bind.
            if (getDataCount() == 0) {
                params.height = normalView.getMeasuredHeight();
            } else {
                params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
            }
            if (fullWidth) {
                params.width = RecyclerView.LayoutParams.MATCH_PARENT;
            }

            // The padding fields become the row's margins, not its inner padding.
            params.setMargins(paddingLeft, paddingTop, paddingRight, paddingBottom);
            normalView.setLayoutParams(params);

            holder = createItemViewHolder(viewType, (ViewGroup) normalView);
            ((BaseViewHolder) holder).setAdapter(this);
        }
        return holder;
    }

    @SuppressWarnings("unchecked")
    protected BaseViewHolder<?> createItemViewHolder(int viewType, ViewGroup viewGroup) {
        // The first item with this view type whose createViewHolder returns non-null is called a
        // second time, and that second result becomes the holder. createViewHolder must therefore
        // return a usable holder on each call.
        for (ListItem item : items) {
            if (item.getViewType() == viewType && item.createViewHolder(viewType, viewGroup) != null)
                return item.createViewHolder(viewType, viewGroup);
        }
        return null;
    }

    public BaseRecyclerAdapter<T> setItemClass(Class<T> itemClass) {
        this.itemClass = itemClass;
        return this;
    }

    public BaseRecyclerAdapter<T> setNoDataText(String text) {
        noDataText = text;
        return this;
    }

    public BaseRecyclerAdapter<T> setParams(LinkedHashMap<String, String> params) {
        this.params = params;
        return this;
    }

    public BaseRecyclerAdapter<T> setCountProvider(CountProvider provider) {
        countProvider = provider;
        return this;
    }

    public BaseRecyclerAdapter<T> setTagProvider(TagProvider tagProvider) {
        this.tagProvider = tagProvider;
        return this;
    }

    public BaseRecyclerAdapter<T> setShowNoData(boolean show) {
        showNoData = show;
        return this;
    }

    public void setNoDataView(int noDataLayoutRes, ViewCallback listener) {
        this.noDataLayoutRes = noDataLayoutRes;
        noDataListener = listener;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The view type is worked out again from the current flags, so a row created as one footer
        // kind is bound as whatever kind the last position is now.
        if (getItemViewType(position) == viewTypeLoading) {
            LoadingViewHolder loadingHolder = (LoadingViewHolder) holder;
            if (showLoading) {
                loadingHolder.view.setVisibility(View.VISIBLE);
            } else {
                loadingHolder.view.setVisibility(View.GONE);
            }
            // Binding the loading row is what drives paging: each bind calls loadData, even when
            // showLoading hides the row, and loadData sends nothing while a request is in flight.
            loadData();
        } else if (getItemViewType(position) == viewTypeNoData) {
            NoDataViewHolder noDataHolder = (NoDataViewHolder) holder;
            if (showNoData) {
                noDataHolder.view.setVisibility(View.VISIBLE);
            } else {
                noDataHolder.view.setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) == viewTypeError) {
            final LoadErrorViewHolder loadErrorHolder = (LoadErrorViewHolder) holder;
            loadErrorHolder.view.setClickable(true);
            // A tap turns hasMore back on and clears the error. Rebinding that position then shows
            // the loading row, and its bind calls loadData again.
            loadErrorHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hasMore = true;
                    hasError = false;
                    notifyItemChanged(loadErrorHolder.getAdapterPosition());
                }
            });
            if (showError) {
                loadErrorHolder.view.setVisibility(View.VISIBLE);
            } else {
                loadErrorHolder.view.setVisibility(View.GONE);
            }
        } else {

            @SuppressWarnings("unchecked")
            BaseViewHolder itemHolder = (BaseViewHolder) holder;
            // Height is reset here because onCreateViewHolder may have fixed it while the list was
            // empty.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemHolder.itemView.getLayoutParams();
            params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
            itemHolder.itemView.setClickable(true);
            itemHolder.bind(getItem(position));
            if (itemClickListener != null) {
                itemHolder.itemView.setClickable(true);
                itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is the one captured at bind time, not the holder's current
                        // adapter position.
                        itemClickListener.onItemClick(holder, position);
                    }
                });
            }
        }
    }

    public void setPageListener(BaseListAdapter.Callback listener) {
        pageListener = listener;
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public BaseRecyclerAdapter<T> setUrl(String url) {
        this.url = url;
        return this;
    }

    public BaseRecyclerAdapter<T> setShowError(boolean showError) {
        this.showError = showError;
        return this;
    }

    public BaseRecyclerAdapter<T> setCacheable(boolean cache) {
        cacheable = cache;
        return this;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).onViewAttached();
        }
    }

    public LinkedHashMap<String, String> getParams() {
        // When no map is set, a new empty map is returned on each call and is not stored, so
        // entries put into it are lost; getRequestParams stores the map it creates.
        return params == null ? new LinkedHashMap<String, String>() : params;
    }

    public BaseRecyclerAdapter<T> setPaddingLeft(int padding) {
        this.paddingLeft = padding;
        return this;
    }

    public BaseRecyclerAdapter<T> setHasMore(boolean hasMore) {
        // The count is compared before and after the change so that only the footer row is
        // removed. Example: 10 items with hasMore true gives 11; setting false gives 10, so
        // position 10 is removed. Turning hasMore on sends no insert notice.
        int count = getItemCount();
        this.hasMore = hasMore;
        if (getItemCount() < count) notifyItemRemoved(count - 1);
        return this;
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).onViewDetached();
        }
    }

    public int getDataCount() {
        return items.size();
    }

    public BaseRecyclerAdapter<T> setPaddingRight(int padding) {
        this.paddingRight = padding;
        return this;
    }

    /**
     * Gives -1 when there are no rows at all, which no position matches.
     */
    protected int getLastPosition() {
        return getItemCount() - 1;
    }

    public BaseRecyclerAdapter<T> setPaddingTop(int padding) {
        this.paddingTop = padding;
        return this;
    }

    public BaseRecyclerAdapter<T> setPaddingBottom(int padding) {
        this.paddingBottom = padding;
        return this;
    }

    public synchronized void loadData() {
        // The request goes out only when none is loading and the URL is not empty; the method is
        // synchronized on the adapter.
        if (!loading && !TextUtils.isEmpty(url)) {
            ListCallback<T> listCallback = new ListCallback<T>() {
                @Override
                public void onStart() {
                    loading = true;
                    if (pageListener != null) {
                        pageListener.onAction();
                    }
                }

                @Override
                public void onError(String message) {
                    // Read before the flags change, so it points at the footer as it stood before
                    // the error.
                    int lastPosition = getLastPosition();
                    loading = false;
                    hasMore = false;
                    hasError = true;
                    // Without showError the footer row goes away.
                    if (getItemCount() > lastPosition) notifyItemChanged(lastPosition); else notifyItemRemoved(lastPosition);
                    if (pageListener != null) {
                        pageListener.onResult(false, 0, null);
                    }
                }

                @Override
                public void onResult(boolean success, String msg, ArrayList<T> datas, ApiResponse response) {
                    // A failed reply, a null list or an empty page all go to the else branch.
                    if (success && datas != null && datas.size() > 0) {
                        if (items == null) {
                            items = new ArrayList<>();
                        }
                        // The old footer position is where new rows go in, so the footer moves
                        // after them. Example: 20 items with the footer at 20; 20 new rows fill 20
                        // to 39 and the footer moves to 40.
                        int lastPost = getLastPosition();
                        // Example: with pageSize 20, a page of 7 rows sets hasMore false, so this
                        // is the last request.
                        if (datas.size() < pageSize) {
                            hasMore = false;
                        }
                        for (T data : datas) {
                            // Every loaded row gets the same view type, groupId, whatever type it
                            // held before.
                            data.setViewType(groupId);
                        }
                        items.addAll(datas);
                        notifyItemRangeInserted(lastPost, datas.size());
                        // A short page also removes the footer row.
                        if (getItemCount() == items.size()) notifyItemRemoved(items.size());
                        if (pageListener != null) {
                            pageListener.onResult(true, datas.size(), response);
                        }
                    } else {
                        int lastPost = getLastPosition();
                        hasMore = false;
                        // A successful but empty reply ends paging with no error, leaving a
                        // no-data row when the list is empty. A failed reply sets the error row.
                        hasError = !success;
                        if (getItemCount() > lastPost) notifyItemChanged(lastPost); else notifyItemRemoved(lastPost);
                        if (pageListener != null) {
                            pageListener.onResult(false, 0, null);
                        }
                    }
                    // Cleared only after the notices and the listener call, so loadData sends
                    // nothing until then.
                    loading = false;
                }
            };

            RequestBuilder<T> builder = new RequestBuilder<>(url, itemClass, context, tagProvider);
            // This is the adapter's stored map, so the offset and limit put here stay in it and
            // are replaced on the next request.
            LinkedHashMap<String, String> params = getRequestParams();
            if (sendPaging) {
                // Example: 40 items, no CountProvider and pageSize 20 give offset=40 and limit=20.
                params.put(getOffsetKey(), String.valueOf(getOffset()));
                params.put(getLimitKey(), String.valueOf(getLimit()));
            }
            builder.params = params;
            builder.listCallback = listCallback;
            builder.dataKey = dataKey;
            builder.parser = parser;
            builder.shouldCache = cacheable;
            // The URL is resolved from the builder's fields before the request is executed.
            resolvedUrl = builder.resolveUrl();
            builder.executeList();
        }
    }

    protected LinkedHashMap<String, String> getRequestParams() {
        if (params == null)
            params = new LinkedHashMap<>();
        return params;
    }

    public void setPadding(int padding) {
        this.paddingLeft = padding;
        this.paddingRight = padding;
        this.paddingTop = padding;
        this.paddingBottom = padding;
    }

    protected String getOffsetKey() {
        return "offset";
    }

    public BaseRecyclerAdapter<T> setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    protected int getOffset() {
        // A CountProvider replaces the item count as the offset, for when the list holds rows that
        // did not come from the server.
        return countProvider != null ? countProvider.getCount() : items.size();
    }

    public BaseRecyclerAdapter<T> setGroupId(int groupId) {
        this.groupId = groupId;
        return this;
    }

    protected String getLimitKey() {
        return "limit";
    }

    /**
     * Any exception from the lookup is swallowed, so a footer or out-of-range position gives null.
     */
    public ListItem getItem(int position) {
        ListItem data = null;
        try {
            data = items.get(position);
        } catch (Exception ex) {
        }
        return data;
    }

    protected int getLimit() {
        return pageSize;
    }

    /**
     * Gives 0 when no item of this view type supplies a positive layout id.
     */
    protected int getItemLayout(int viewType) {
        for (ListItem item : items) {
            if (item.getViewType() == viewType && item.getLayoutResId(viewType) > 0)
                return item.getLayoutResId(viewType);
        }
        return 0;
    }

    /**
     * Clears the rows and turns paging back on; hasError and loading keep their values. The full
     * refresh rebinds the loading footer, which sends a request at offset 0 unless a CountProvider
     * gives another offset.
     */
    public void reset() {
        items.clear();
        hasMore = true;
        notifyDataSetChanged();
    }

    /**
     * Inner class so it can read the adapter's listener fields; the listener runs once when the
     * holder is created, not on each bind.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public View view;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            view = itemView.findViewById(R.id.view_loading);
            if (loadingListener != null) {
                loadingListener.onBind(view);
            }
        }
    }

    public class NoDataViewHolder extends RecyclerView.ViewHolder {
        public View view;

        public NoDataViewHolder(View itemView) {
            super(itemView);
            view = itemView.findViewById(R.id.view_no_data);
            if (noDataListener != null) {
                noDataListener.onBind(view);
            }
        }
    }

    /**
     * Nothing in the adapter sets errorListener, so it stays null and onBind is never called here.
     */
    public class LoadErrorViewHolder extends RecyclerView.ViewHolder {
        public View view;

        public LoadErrorViewHolder(View itemView) {
            super(itemView);
            view = itemView.findViewById(R.id.view_load_data_error);
            if (errorListener != null) {
                errorListener.onBind(view);
            }
        }
    }

    /**
     * Supplies the offset sent with each page request in place of the item count.
     */
    public interface CountProvider {
        int getCount();
    }

    public interface ItemClickListener {
        void onItemClick(RecyclerView.ViewHolder holder, int position);
    }

    public interface ViewCallback {
        void onBind(View view);
    }

    /**
     * Queried by getItemCount and getItemViewType each time they run, so it should be quick and
     * free of side effects.
     */
    public interface HasMoreChecker {
        boolean check();
    }
}
