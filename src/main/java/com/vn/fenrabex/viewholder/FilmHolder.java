/*
 * Shows one film as a card with its thumbnail, title, a short info line and a VIP or free badge.
 * Each bind first puts the card back to the normal thumbnail size, then widens it for horizontal
 * VIP films or, in a staggered grid, makes it full-span and taller for vertical VIP films. The
 * focus listener is set in bind, not in the constructor, because the zoom on each axis depends on
 * the bound film. Focus also marks the info views as selected and scrolls the list at either
 * visible edge.
 */
package com.vn.fenrabex.viewholder;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vn.fenrabex.R;
import com.vn.fenrabex.app.MainActivity;
import com.vn.fenrabex.model.FilmObject;
import com.vn.fenrabex.utils.RecycleviewUtils;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;

public class FilmHolder extends BaseViewHolder<FilmObject> {
	private View contentView;
	private View infoView;
	private ImageView vipIcon;
	private View groupBound;

	public FilmHolder(View view) {
		super(view);
		this.imageView = (ImageView) view.findViewById(R.id.thumb);
		this.secondaryText = (TextView) view.findViewById(R.id.tv_short_info);
		this.primaryText = (TextView) view.findViewById(R.id.film_title);
		contentView = view.findViewById(R.id.view_content);
		infoView = view.findViewById(R.id.view_info);
		groupBound = view.findViewById(R.id.group_boud);
		vipIcon = (ImageView) view.findViewById(R.id.ic_markvip);
	}

	@Override
	public void bind(final FilmObject film) {
		ImageLoader.getInstance().displayImage(film.getThumb(), imageView,
				vn.com.mimenix.projectbase.util.ImageLoader.loadBitmap(R.drawable.ic_film_default, getContext()));
		// Each non-empty part is followed by " | ". Example: year "2015", duration "90 min" and no
		// profile give "2015 | 90 min | ".
		StringBuilder description = new StringBuilder();
		if (!TextUtils.isEmpty(film.yearPublish)) {
			description.append(film.yearPublish);
			description.append(" | ");
		}
		if (!TextUtils.isEmpty(film.duration)) {
			description.append(film.duration);
			description.append(" | ");
		}
		if (!TextUtils.isEmpty(film.profileName)) {
			description.append(film.profileName);
		}
		// With no profile name the text ends in a 3-character separator, which is cut off here, so
		// the example above becomes "2015 | 90 min". With a profile name the text already ends in
		// that name.
		if (description.length() > 0 && TextUtils.isEmpty(film.profileName)) {
			description.setLength(description.length() - 3);
		}
		this.secondaryText.setText(description.toString());
		primaryText.setText(film.title);

		if (film.isVip()) {
			vipIcon.setImageResource(R.drawable.icon_vip);
		} else {
			vipIcon.setImageResource(R.drawable.icon_free);
		}

		// The click opens the film that is bound now, so the listener is replaced on every bind.
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				film.showDetail((MainActivity) getContext());
			}
		});

		// A recycled holder starts from the normal card, whatever size an earlier VIP film gave it.
		groupBound.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
		imageView.getLayoutParams().width = getContext().getResources().getDimensionPixelSize(R.dimen.film_thumb_width);
		// Only staggered-grid items have a span and height to reset. Other layouts keep the
		// heights they already have.
		if(itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams){
			((StaggeredGridLayoutManager.LayoutParams)itemView.getLayoutParams()).setFullSpan(false);
			groupBound.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
			imageView.getLayoutParams().height = getContext().getResources().getDimensionPixelSize(R.dimen.film_thumb_height);
		}
		// A horizontal VIP card is two thumbnails wide plus one normal padding, which matches the
		// room that two side-by-side cards take up.
		if(film.isVipHorizon()){
			int expectWidth = getContext().getResources().getDimensionPixelSize(R.dimen.film_thumb_width)*2+
							  getContext().getResources().getDimensionPixelSize(R.dimen.padding_standart_normal);

			groupBound.getLayoutParams().width = expectWidth;
			imageView.getLayoutParams().width = expectWidth;
		} else if(itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams){
			// In a staggered grid a vertical VIP card spans every column and is two thumbnails
			// tall plus the standard padding.
			if(film.isVipVertical()){
				((StaggeredGridLayoutManager.LayoutParams)itemView.getLayoutParams()).setFullSpan(true);
				int expectHeight = getContext().getResources().getDimensionPixelSize(R.dimen.film_thumb_height)*2+
						getContext().getResources().getDimensionPixelSize(R.dimen.padding_standart);
				groupBound.getLayoutParams().height = expectHeight;
				imageView.getLayoutParams().height = expectHeight;
			}else{
				((StaggeredGridLayoutManager.LayoutParams)itemView.getLayoutParams()).setFullSpan(false);
				groupBound.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
				imageView.getLayoutParams().height = getContext().getResources().getDimensionPixelSize(R.dimen.film_thumb_height);
				imageView.getLayoutParams().width = getContext().getResources().getDimensionPixelSize(R.dimen.film_thumb_width);
			}
		}

		// On gaining focus the card scales to 1.1 on each axis, or 1.02 on an axis where a VIP
		// card is already doubled. If the card is at the first or last visible position, the list
		// scrolls by its width plus 30 px.
		contentView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					itemView.animate().scaleX(horizonScale(film)).scaleY(verticalScale(film)).setDuration(200).start();
					FilmHolder.this.secondaryText.setSelected(true);
					infoView.setSelected(true);
					groupBound.setSelected(true);
					try{
						if(RecycleviewUtils.isFirstVisible((RecyclerView) itemView.getParent(), getAdapterPosition())){
							((RecyclerView)itemView.getParent()).smoothScrollBy(0-itemView.getMeasuredWidth()-30,0);
						}else if(RecycleviewUtils.isLastVisible((RecyclerView) itemView.getParent(), getAdapterPosition())){
							((RecyclerView)itemView.getParent()).smoothScrollBy(itemView.getMeasuredWidth()+30,0);
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				} else {
					itemView.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
					FilmHolder.this.secondaryText.setSelected(false);
					infoView.setSelected(false);
					groupBound.setSelected(false);
				}
			}
		});
	}

	/**
	 * Returns the focus scale for width: 1.02 for horizontal VIP films, whose card is already
	 * double width, otherwise 1.1.
	 */
	private float horizonScale(FilmObject film){
		return film.isVipHorizon()?1.02f:1.1f;
	}

	/**
	 * Returns the focus scale for height: 1.02 for vertical VIP films, whose card is already
	 * double height, otherwise 1.1.
	 */
	private float verticalScale(FilmObject film){
		return film.isVipVertical()?1.02f:1.1f;
	}
}
