/*
 * Shows a filter name in a vertical list and highlights the row whose adapter position equals the
 * adapter's selectedPosition. When a row at the visible edge gains focus, it scrolls the parent
 * RecyclerView vertically.
 */
package com.vn.fenrabex.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vn.fenrabex.R;
import com.vn.fenrabex.utils.RecyclerViewFocusHelper;
import com.vn.fenrabex.model.MainFilter;
import vn.com.mimenix.projectbase.adapter.BaseRecyclerAdapter;
import vn.com.mimenix.projectbase.adapter.BaseViewHolder;

public class TextItemViewHolder extends BaseViewHolder<MainFilter> {
    public TextItemViewHolder(View itemView) {
        super(itemView);
        primaryText = (TextView) itemView.findViewById(R.id.view_content);
        primaryText.setClickable(true);
    }

    @Override
    public void bind(MainFilter item) {
        final BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) getAdapter();
        // Selection is recomputed on every bind, so a recycled row loses a stale highlight.
        primaryText.setSelected(getAdapterPosition() == adapter.selectedPosition);
        primaryText.setText(item.name);
        primaryText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    try {
                        // The scroll is vertical, by the row's measured height plus 30 px; for
                        // example, a 60 px row at the top edge scrolls up 90 px. Failures in the
                        // cast or helper only print a stack trace.
                        if (RecyclerViewFocusHelper.isFirstVisible((RecyclerView) itemView.getParent(), getAdapterPosition())) {
                            ((RecyclerView) itemView.getParent()).smoothScrollBy(0, 0 - itemView.getMeasuredHeight() - 30);
                        } else if (RecyclerViewFocusHelper.isLastVisible((RecyclerView) itemView.getParent(), getAdapterPosition())) {
                            ((RecyclerView) itemView.getParent()).smoothScrollBy(0, itemView.getMeasuredHeight() + 30);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        primaryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clickable text view takes the click itself, so it forwards it to itemView
                // and listeners set on the row still run.
                itemView.performClick();
            }
        });

    }
}
