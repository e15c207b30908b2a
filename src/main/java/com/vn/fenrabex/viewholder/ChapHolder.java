/*
 * Shows one chapter as a focusable box that holds its number.
 */
package com.vn.fenrabex.viewholder;

import android.view.View;
import android.widget.TextView;

import com.vn.fenrabex.R;
import com.vn.fenrabex.model.FilmChap;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;

public class ChapHolder extends BaseViewHolder<FilmChap> {

	public ChapHolder(View view) {
		super(view);

		this.primaryText = (TextView) view.findViewById(R.id.page_id);
		itemView.setBackgroundResource(R.drawable.tv_box_bg_chap);
		itemView.setFocusable(true);
	}

	@Override
	public void bind(final FilmChap chap) {
		// chapIndex counts from zero, so chapter 0 is shown as "1".
		primaryText.setText(String.valueOf(chap.chapIndex+1));
	}
}
