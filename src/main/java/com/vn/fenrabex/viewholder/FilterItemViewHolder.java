/*
 * Shows one filter label in a vertical list. The label is marked selected when this row's adapter
 * position equals the adapter's currentPosition. Focusing the label scrolls the list up or down
 * when the row is at a visible edge. A click on the label is passed on to the row itself.
 */
package com.vn.fenrabex.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vn.fenrabex.R;
import com.vn.fenrabex.model.FilterItem;
import com.vn.fenrabex.utils.RecycleviewUtils;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.adapter.RecyleViewAdapterLoadMoreReBuild;

public class FilterItemViewHolder extends BaseViewHolder<FilterItem> {
	public FilterItemViewHolder(View view) {
		super(view);
		this.primaryText = (TextView) view.findViewById(R.id.view_content);
		this.primaryText.setClickable(true);
	}

	@Override
	public void bind(final FilterItem filter) {
		// The adapter must be a RecyleViewAdapterLoadMoreReBuild, or this cast throws.
		RecyleViewAdapterLoadMoreReBuild adapter = (RecyleViewAdapterLoadMoreReBuild) getAdapter();
		primaryText.setSelected(getAdapterPosition() == adapter.currentPosition);
		primaryText.setText(filter.labelFilter);
		primaryText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){

					try{
						// This list scrolls vertically by the row's measured height plus 30 px,
						// unlike the horizontal scroll the card holders use.
						if(RecycleviewUtils.isFirstVisible((RecyclerView) itemView.getParent(), getAdapterPosition())){
							((RecyclerView)itemView.getParent()).smoothScrollBy(0,0-itemView.getMeasuredHeight()-30);
						}else if(RecycleviewUtils.isLastVisible((RecyclerView) itemView.getParent(), getAdapterPosition())){
							((RecyclerView)itemView.getParent()).smoothScrollBy(0,itemView.getMeasuredHeight()+30);
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			}
		});
		// The clickable label would take the touch for itself, so it calls performClick on
		// itemView, and any click listener on the row runs.
		primaryText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemView.performClick();
			}
		});
	}
}
