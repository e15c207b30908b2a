/*
 * Shows a server entry as a one-based number in a fixed-width cell; for example, serverIndex 0
 * displays "1".
 */
package com.vn.fenrabex.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vn.fenrabex.R;
import com.vn.fenrabex.model.ServerItem;
import vn.com.mimenix.projectbase.adapter.BaseViewHolder;

public class ChapterViewHolder extends BaseViewHolder<ServerItem> {
    public ChapterViewHolder(View itemView) {
        super(itemView);
        // In bind, this WRAP_CONTENT width is replaced by the chap_item_size dimension.
        itemView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        primaryText = (TextView) itemView.findViewById(R.id.view_content);
    }

    @Override
    public void bind(final ServerItem item) {
        primaryText.setText(String.valueOf(item.serverIndex + 1));
        itemView.getLayoutParams().width = getContext().getResources().getDimensionPixelSize(R.dimen.chap_item_size);
    }
}
