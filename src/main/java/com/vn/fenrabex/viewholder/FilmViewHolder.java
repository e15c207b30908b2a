/*
 * Binds a Film to a card with a thumbnail, a title, a year | duration | profile line and a VIP or
 * free badge. The card is sized by the film's kind and animated on focus or mouse hover.
 * Coming-soon films get a double-width card; in a StaggeredGridLayoutManager, premium films span
 * the full row at double height and the rest get normal thumbnail size. On focus at a visible
 * edge, the parent RecyclerView scrolls horizontally via RecyclerViewFocusHelper. All listeners
 * are reattached on each bind so they capture the current item.
 */
package com.vn.fenrabex.viewholder;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.vn.fenrabex.R;
import com.vn.fenrabex.app.MainActivity;
import com.vn.fenrabex.utils.RecyclerViewFocusHelper;
import com.vn.fenrabex.model.Film;
import vn.com.mimenix.projectbase.adapter.BaseViewHolder;

public class FilmViewHolder extends BaseViewHolder<Film> {

    private View contentView;
    private View infoView;
    private FrameLayout groupView;
    private ImageView vipIconView;

    public FilmViewHolder(View itemView) {
        super(itemView);
        itemView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        imageView = (ImageView) itemView.findViewById(R.id.thumb);
        secondaryText = (TextView) itemView.findViewById(R.id.tv_short_info);
        primaryText = (TextView) itemView.findViewById(R.id.film_title);
        contentView = itemView.findViewById(R.id.view_content);
        infoView = itemView.findViewById(R.id.view_info);
        groupView = (FrameLayout) itemView.findViewById(R.id.group_boud);
        vipIconView = (ImageView) itemView.findViewById(R.id.ic_markvip);

    }

    /**
     * Coming-soon cards are already twice as wide, so they widen only 2% on focus instead of 10%.
     */
    private float getFocusScaleX(Film item) {
        if (item.isComingSoon()) {
            return 1.02f;
        }
        return 1.1f;
    }

    /**
     * Premium cards are double height in a staggered grid, so their vertical growth is held to 2%.
     */
    private float getFocusScaleY(Film item) {
        if (item.isPremium()) {
            return 1.02f;
        }
        return 1.1f;
    }

    @Override
    public void bind(final Film item) {
        // Picasso shows ic_film_default both while loading and when loading fails.
        Picasso.with(getContext()).load(item.getThumbUrl()).error(R.drawable.ic_film_default).placeholder(R.drawable.ic_film_default).into(imageView);
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(item.yearPublish)) {
            sb.append(item.yearPublish);
            sb.append(" | ");
        }
        if (!TextUtils.isEmpty(item.duration)) {
            sb.append(item.duration);
            sb.append(" | ");
        }
        if (!TextUtils.isEmpty(item.profileName)) {
            sb.append(item.profileName);
        }
        // The trailing " | " (3 characters) is cut only when no profile ends the line. For
        // example, year "2019" and duration "120p" give "2019 | 120p | ", which is trimmed to
        // "2019 | 120p".
        if (sb.length() > 0 && TextUtils.isEmpty(item.profileName)) {
            sb.setLength(sb.length() - 3);
        }
        secondaryText.setText(sb.toString());
        primaryText.setText(item.title);
        if (item.isVip()) {
            vipIconView.setImageResource(R.drawable.icon_vip);
        } else {
            vipIconView.setImageResource(R.drawable.icon_free);
        }
        // getContext() must be a MainActivity, or the cast throws when the card is clicked.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.openDetail((MainActivity) getContext());
            }
        });

        // A recycled holder starts from the normal card, whatever size an earlier film gave it.
        groupView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        imageView.getLayoutParams().width = getContext().getResources().getDimensionPixelSize(R.dimen.film_thumb_width);
        // Staggered-grid cards also reset full span and height, which a premium film bound earlier
        // may have changed.
        if (itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams()).setFullSpan(false);
            groupView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            imageView.getLayoutParams().height = getContext().getResources().getDimensionPixelSize(R.dimen.film_thumb_height);
        }
        // The width is two thumbnails plus the gap, so the card lines up with two normal cards;
        // for example, 150 px thumbnails and a 10 px pad give 310 px.
        if (item.isComingSoon()) {
            int width = getContext().getResources().getDimensionPixelSize(R.dimen.film_thumb_width) * 2 +
                    getContext().getResources().getDimensionPixelSize(R.dimen.padding_standart_normal);
            groupView.getLayoutParams().width = width;
            imageView.getLayoutParams().width = width;
        } else if (itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            // The height is two thumbnails plus padding_standart, matching two stacked normal
            // cards across the full row.
            if (item.isPremium()) {
                ((StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams()).setFullSpan(true);
                int height = getContext().getResources().getDimensionPixelSize(R.dimen.film_thumb_height) * 2 +
                        getContext().getResources().getDimensionPixelSize(R.dimen.padding_standart);
                groupView.getLayoutParams().height = height;
                imageView.getLayoutParams().height = height;
            } else {
                ((StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams()).setFullSpan(false);
                groupView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                imageView.getLayoutParams().height = getContext().getResources().getDimensionPixelSize(R.dimen.film_thumb_height);
                imageView.getLayoutParams().width = getContext().getResources().getDimensionPixelSize(R.dimen.film_thumb_width);
            }
        }
        // On focus, the card scales and marks its text, info and frame views selected. If the card
        // is the first or last visible item, the list scrolls by the card's measured width plus 30
        // px toward that edge. The cast and helper calls sit in the try, so a failure only prints
        // a stack trace.
        contentView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    itemView.animate().scaleX(getFocusScaleX(item)).scaleY(getFocusScaleY(item)).setDuration(200).start();
                    secondaryText.setSelected(true);
                    infoView.setSelected(true);
                    groupView.setSelected(true);
                    try {
                        if (RecyclerViewFocusHelper.isFirstVisible((RecyclerView) itemView.getParent(), getAdapterPosition())) {
                            ((RecyclerView) itemView.getParent()).smoothScrollBy(0 - itemView.getMeasuredWidth() - 30, 0);
                        } else if (RecyclerViewFocusHelper.isLastVisible((RecyclerView) itemView.getParent(), getAdapterPosition())) {
                            ((RecyclerView) itemView.getParent()).smoothScrollBy(itemView.getMeasuredWidth() + 30, 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    itemView.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
                    secondaryText.setSelected(false);
                    infoView.setSelected(false);
                    groupView.setSelected(false);
                }
            }
        });
        contentView.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                // Hover enter and exit mirror focus gain and loss but never scroll. Returning
                // false leaves the event to other handlers.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_HOVER_ENTER:
                        itemView.animate().scaleX(getFocusScaleX(item)).scaleY(getFocusScaleY(item)).setDuration(200).start();
                        secondaryText.setSelected(true);
                        infoView.setSelected(true);
                        groupView.setSelected(true);
                        break;
                    case MotionEvent.ACTION_HOVER_EXIT:
                        itemView.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
                        secondaryText.setSelected(false);
                        infoView.setSelected(false);
                        groupView.setSelected(false);
                        break;
                }
                return false;
            }
        });
    }
}
