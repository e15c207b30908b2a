/*
 * Base row model: Gson fills the text fields, and subclasses override the layout and view holder
 * hooks for each view type. The base hooks return 0 and null, so the adapter finds no layout or
 * holder from a plain ListItem.
 */
package vn.com.mimenix.projectbase.adapter;

import android.view.ViewGroup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An item displayed in a RecyclerView.
 */
public class ListItem {
    private int viewType;
    @Expose
    @SerializedName("title")
    public String title = null;
    @Expose
    @SerializedName("thumbUrl")
    protected String thumbUrl = null;
    @Expose
    @SerializedName("description")
    public String description = null;
    @Expose
    @SerializedName("content")
    public String content = null;

    public int getLayoutResId(int viewType) {
        return 0;
    }

    public BaseViewHolder<?> createViewHolder(int viewType, ViewGroup parent) {
        return null;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setViewType(final int viewType) {
        this.viewType = viewType;
    }

    /**
     * A view type of 0 is replaced on first read with the absolute value of the current time in
     * milliseconds cast to int, under a lock on the runtime class. Items with no type set get
     * separate types unless setViewType runs first.
     */
    public int getViewType() {
        if (viewType == 0) {
            synchronized (getClass()) {
                if (viewType == 0)
                    viewType = Math.abs((int) System.currentTimeMillis());
            }
        }
        return viewType;
    }

}
