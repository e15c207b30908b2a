/*
 * Shows a source and target text pair for one exchange entry, in two text views found once in the
 * constructor.
 */
package com.vn.fenrabex.viewholder;

import android.view.View;
import android.widget.TextView;

import com.vn.fenrabex.R;
import com.vn.fenrabex.model.ExchangeObject;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;

public class ExchangeViewHolder extends BaseViewHolder<ExchangeObject> {
	private TextView sourceView;
	private TextView targetView;

	public ExchangeViewHolder(View view) {
		super(view);

		this.sourceView = (TextView) view.findViewById(R.id.source);
		this.targetView = (TextView) view.findViewById(R.id.target);
	}

	@Override
	public void bind(final ExchangeObject exchange) {
		// Both fields are written on every bind, so a recycled row never keeps text from an
		// earlier entry.
		this.sourceView.setText(exchange.source);
		this.targetView.setText(exchange.target);
	}
}
