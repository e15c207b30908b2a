/*
 * Copies an exchange item's source and target strings into two text views. The views are looked up
 * once in the constructor and reused when the holder is recycled.
 */
package com.vn.fenrabex.viewholder;

import android.view.View;
import android.widget.TextView;

import com.vn.fenrabex.R;
import com.vn.fenrabex.model.ExchangeItem;
import vn.com.mimenix.projectbase.adapter.BaseViewHolder;

public class SourceTargetViewHolder extends BaseViewHolder<ExchangeItem> {

    private TextView sourceView;
    private TextView targetView;

    public SourceTargetViewHolder(View itemView) {
        super(itemView);
        sourceView = (TextView) itemView.findViewById(R.id.source);
        targetView = (TextView) itemView.findViewById(R.id.target);
    }

    @Override
    public void bind(final ExchangeItem item) {
        sourceView.setText(item.source);
        targetView.setText(item.target);
    }
}
