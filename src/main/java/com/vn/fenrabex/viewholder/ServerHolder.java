/*
 * Shows one server as a one-based number in an item of fixed width.
 */
package com.vn.fenrabex.viewholder;

import android.view.View;
import android.widget.TextView;

import com.vn.fenrabex.R;
import com.vn.fenrabex.model.ServerObject;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;

public class ServerHolder extends BaseViewHolder<ServerObject> {
	public ServerHolder(View view) {
		super(view);
		this.primaryText = (TextView) view.findViewById(R.id.view_content);
	}

	@Override
	public void bind(final ServerObject server) {
		primaryText.setText(String.valueOf(server.serverIndex+1));
		// The width is set from the chap_item_size dimension on every bind, so the layout's own
		// width is always replaced.
		itemView.getLayoutParams().width = getContext().getResources().getDimensionPixelSize(R.dimen.chap_item_size);
	}
}
