/*
 * Shows a page index as a one-based number in a focusable box. The box is marked selected when its
 * pageIndex equals the adapter's selectedPosition.
 */
package com.vn.fenrabex.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vn.fenrabex.R;
import com.vn.fenrabex.model.PageItem;
import vn.com.mimenix.projectbase.adapter.BaseRecyclerAdapter;
import vn.com.mimenix.projectbase.adapter.BaseViewHolder;

public class PageIndexViewHolder extends BaseViewHolder<PageItem> {
    private int itemsPerPage;
    public PageIndexViewHolder(View itemView) {
        super(itemView);
        itemView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        primaryText = (TextView) itemView.findViewById(R.id.page_id);
        itemView.setBackgroundResource(R.drawable.tv_box_bg_chap);
        itemView.setFocusable(true);
        itemsPerPage = getContext().getResources().getInteger(R.integer.numer_page_index_one_page);
    }

    @Override
    public void bind(final PageItem item) {
        primaryText.setText(String.valueOf(item.pageIndex + 1));
        // The item's pageIndex is compared, not the holder position; for example, selectedPosition
        // 2 selects the cell labelled "3". Both branches set the state, so a recycled cell drops a
        // stale highlight. The adapter must be a BaseRecyclerAdapter.
        if (item.pageIndex == ((BaseRecyclerAdapter)getAdapter()).selectedPosition) {
            itemView.setSelected(true);
        } else {
            itemView.setSelected(false);
        }
    }
}
