package vn.com.mimenix.projectbase.adapter;

import android.view.ViewGroup;

/**
 * The older name of a list row: it answers ListItem's layout and holder calls through its own
 * getItemLayoutId and getViewItemViewHolder.
 */
public class VegaMediaObject extends ListItem {

    /**
     * 0 means no layout, as in ListItem.
     */
    public int getItemLayoutId(int viewType) {
        return 0;
    }

    public BaseViewHolder<?> getViewItemViewHolder(int viewType, ViewGroup parent) {
        return null;
    }

    public String getThumb() {
        return thumbUrl;
    }

    @Override
    public int getLayoutResId(int viewType) {
        return getItemLayoutId(viewType);
    }

    @Override
    public BaseViewHolder<?> createViewHolder(int viewType, ViewGroup parent) {
        return getViewItemViewHolder(viewType, parent);
    }
}
