/*
 * Shows one channel as a focusable card in a horizontally scrolling list. The constructor attaches
 * the focus behaviour once, because it needs nothing from the data: the focused card grows, its
 * frame is marked selected, and the list scrolls when the card sits at either visible edge. Each
 * call to bind loads the channel thumbnail and replaces the click listener so that a click opens
 * the channel now bound to this holder.
 */
package com.vn.fenrabex.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vn.fenrabex.R;
import com.vn.fenrabex.app.MainActivity;
import com.vn.fenrabex.model.Channel;
import com.vn.fenrabex.utils.RecycleviewUtils;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;

public class ChannelHolder extends BaseViewHolder<Channel> {
	private View groupBound;
	private View contentView;

	public ChannelHolder(final View root) {
		super(root);
		this.imageView = (ImageView) root.findViewById(R.id.thumb);
		this.contentView = root.findViewById(R.id.view_content);
		this.groupBound = root.findViewById(R.id.group_boud);
		// On gaining focus the whole root scales to 1.1 over 200 ms; on losing focus it animates
		// back to 1.
		contentView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					root.animate().scaleX(1.1f).scaleY(1.1f).setDuration(200).start();
					groupBound.setSelected(true);
					try {
						// If the card is the first or last visible item, the list scrolls left or
						// right by the card's measured width plus 30 px, which brings the next
						// card into view.
						if (RecycleviewUtils.isFirstVisible((RecyclerView) root.getParent(), getAdapterPosition())) {
							((RecyclerView) root.getParent()).smoothScrollBy(0 - root.getMeasuredWidth() - 30, 0);
						} else if (RecycleviewUtils.isLastVisible((RecyclerView) root.getParent(), getAdapterPosition())) {
							((RecyclerView) root.getParent()).smoothScrollBy(root.getMeasuredWidth() + 30, 0);
						}
					}catch (Exception e){
						// If the parent is not a RecyclerView, the cast fails, the trace is
						// printed, and the scale and selection already applied stay as they are.
						e.printStackTrace();
					}
				} else {
					root.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
					groupBound.setSelected(false);
				}
			}
		});
	}

	@Override
	public void bind(final Channel channel) {
		ImageLoader.getInstance().displayImage(channel.thumbUrl, imageView,
				vn.com.mimenix.projectbase.util.ImageLoader.loadBitmap(R.drawable.ic_video_default, getContext()));

		// The listener captures the channel from this bind, so it has to be set again on every
		// rebind.
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				channel.showDetail((MainActivity) getContext());
			}
		});

	}
}
