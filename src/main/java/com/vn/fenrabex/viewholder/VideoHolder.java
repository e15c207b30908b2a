/*
 * Shows one video as a card with its thumbnail and title. The constructor sets the focus behaviour
 * once: the root scales to 1.1, the frame is marked selected, and the list scrolls horizontally
 * when the card sits at the first or last visible position. Each bind loads the thumbnail with a
 * default video image and sets a new click listener that opens the bound video's detail.
 */
package com.vn.fenrabex.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vn.fenrabex.R;
import com.vn.fenrabex.model.VideoObject;
import com.vn.fenrabex.utils.RecycleviewUtils;

import vn.com.mimenix.projectbase.ActivitiBase;
import vn.com.mimenix.projectbase.adapter.BaseViewHolder;

public class VideoHolder extends BaseViewHolder<VideoObject> {
	private View contentView;
	private View infoView;
	private View groupBound;

	public VideoHolder(final View root) {
		super(root);
		this.imageView = (ImageView) root.findViewById(R.id.thumb);
		this.secondaryText = (TextView) root.findViewById(R.id.tv_short_info);
		this.primaryText = (TextView) root.findViewById(R.id.film_title);
		contentView = root.findViewById(R.id.view_content);
		infoView = root.findViewById(R.id.view_info);
		groupBound = root.findViewById(R.id.group_boud);
		// The listener reads only the view and getAdapterPosition at the time of the event, so it
		// stays correct after the holder is recycled.
		contentView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					root.animate().scaleX(1.1f).scaleY(1.1f).setDuration(200).start();
					groupBound.setSelected(true);
					try {
						// At either visible edge the list scrolls by the card's measured width
						// plus 30 px. If the parent is not a RecyclerView, the cast exception is
						// printed.
						if (RecycleviewUtils.isFirstVisible((RecyclerView) root.getParent(), getAdapterPosition())) {
							((RecyclerView) root.getParent()).smoothScrollBy(0 - root.getMeasuredWidth() - 30, 0);
						} else if (RecycleviewUtils.isLastVisible((RecyclerView) root.getParent(), getAdapterPosition())) {
							((RecyclerView) root.getParent()).smoothScrollBy(root.getMeasuredWidth() + 30, 0);
						}
					} catch (Exception e) {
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
	public void bind(final VideoObject video) {
		ImageLoader.getInstance().displayImage(video.getThumb(), imageView,
				vn.com.mimenix.projectbase.util.ImageLoader.loadBitmap(R.drawable.ic_video_default, getContext()));
		primaryText.setText(video.title);
		// Unlike the channel and film cards, this casts the context to ActivitiBase, not
		// MainActivity, before passing it to showDetail.
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				video.showDetail((ActivitiBase) getContext());
			}
		});

	}
}
