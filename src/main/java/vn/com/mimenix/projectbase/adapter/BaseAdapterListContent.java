/*
 * Shows one list of items with a single layout: the constructor stores the layout id and a holder
 * factory, getLayoutItemId hands back that id for any view type, iniItemViewHolder asks the
 * factory for a holder, and onBindView casts the holder to HD and binds the object at its
 * position.
 */
package vn.com.mimenix.projectbase.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Represents RecyclerView Adapter
 * apply for list content view
 * - layoutId: R.layout.xxxx
 * */
public class BaseAdapterListContent<HD extends BaseViewHolder<T>, T extends VegaMediaObject> extends RecyleViewAdapterLoadMore<T> {
    private int layoutId;
    private BaseViewHolderFactory<HD, T> viewHolderFactory;

    public BaseAdapterListContent(Context mContext, @LayoutRes int layoutId, BaseViewHolderFactory<HD, T> viewHolderFactory) {
        super(mContext);

        this.layoutId = layoutId;
        this.viewHolderFactory = viewHolderFactory;
    }


    public int getTotalViewType() {
        // A single view type, so the viewType argument passed to getLayoutItemId is never read.
        return 1;
    }

    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getLayoutItemId(int viewType) {
        return layoutId;
    }

    @Override
    public void onBindView(RecyclerView.ViewHolder holder, int position) {
        HD viewHolder = (HD) holder;

        viewHolder.bindView(getObject(position));

    }

    @Override
    public RecyclerView.ViewHolder iniItemViewHolder(ViewGroup view, int viewType) {
        return viewHolderFactory.getViewHolder(view);
    }
}
