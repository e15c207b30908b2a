package vn.com.mimenix.projectbase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class ListViewAdapterLoadMoreRebuild<T extends VegaMediaObject> extends ArrayAdapter<T> {

    public ListViewAdapterLoadMoreRebuild(Context context, ArrayList<T> items) {
        // Resource ids 0 are unused because getView inflates per item.
        super(context, 0, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);

        BaseViewHolder viewHolder;
        int layoutId = item.getItemLayoutId(item.getViewType());

        // No view type is reported, so the list may hand back a view of another layout: only one
        // inflated from this item's layout (marked under its id) is reused.
        if (convertView == null || convertView.getTag(layoutId) == null) {
            // Layout and holder both follow the item's own view type.
            convertView = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
            viewHolder = item.getViewItemViewHolder(item.getViewType(), ((ViewGroup) convertView));

            // The tag stores the holder so a recycled view reuses it below.
            convertView.setTag(viewHolder);
            convertView.setTag(layoutId, viewHolder);
        } else {
            viewHolder = (BaseViewHolder) convertView.getTag();
        }


        viewHolder.bind(item);

        return convertView;
    }
}
