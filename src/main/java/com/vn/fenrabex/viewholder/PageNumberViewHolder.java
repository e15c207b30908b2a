/*
 * Shows a chapter as a one-based number in a focusable box styled with tv_box_bg_chap; for
 * example, chapIndex 0 appears as "1".
 */
package com.vn.fenrabex.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vn.fenrabex.R;
import com.vn.fenrabex.model.ChapterItem;
import vn.com.mimenix.projectbase.adapter.BaseViewHolder;

public class PageNumberViewHolder extends BaseViewHolder<ChapterItem> {
    public PageNumberViewHolder(View itemView) {
        super(itemView);
        itemView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        primaryText = (TextView) itemView.findViewById(R.id.page_id);
        itemView.setBackgroundResource(R.drawable.tv_box_bg_chap);
        // Setting focusable in code lets the cell take key-driven focus whatever the inflated
        // layout declares.
        itemView.setFocusable(true);
    }

    @Override
    public void bind(final ChapterItem item) {
        primaryText.setText(String.valueOf(item.chapIndex + 1));
    }
}
