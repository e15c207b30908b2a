/*
 * Shows one page number as a focusable box, highlighted when it is the adapter's current page.
 */
package com.vn.fenrabex.viewholder;

import android.view.View;
import android.widget.TextView;

import com.vn.fenrabex.R;
import com.vn.fenrabex.model.PageObject;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.adapter.RecyleViewAdapterLoadMoreReBuild;

public class PageObjectViewholder extends BaseViewHolder<PageObject> {

	private int pageIndexOnePage;

	public PageObjectViewholder(View view) {
		super(view);
		this.primaryText = (TextView) view.findViewById(R.id.page_id);
		itemView.setBackgroundResource(R.drawable.tv_box_bg_chap);
		itemView.setFocusable(true);
		this.pageIndexOnePage = getContext().getResources().getInteger(R.integer.numer_page_index_one_page);
	}

	@Override
	public void bind(final PageObject page) {
		// pageIndex counts from zero, so page 0 is shown as "1".
		primaryText.setText(String.valueOf(page.pageIndex+1));

		// The check compares the page's own index, not this holder's adapter position, with
		// currentPosition.
		if(page.pageIndex==((RecyleViewAdapterLoadMoreReBuild)getAdapter()).currentPosition){
			itemView.setSelected(true);
		} else{
			itemView.setSelected(false);
		}
	}
}
