/*
 * Binds a YouTube video to a thumbnail card with its name and plays the video on click. On focus,
 * the card grows 10%, and if it is at a visible edge the horizontal list scrolls. The focus
 * listener is set once in the constructor because it doesn't use the item. The click listener is
 * reset in bind to capture the current video.
 */
package com.vn.fenrabex.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.vn.fenrabex.R;
import com.vn.fenrabex.utils.RecyclerViewFocusHelper;
import com.vn.fenrabex.model.YoutubeVideo;
import vn.com.mimenix.projectbase.BaseActivity;
import vn.com.mimenix.projectbase.adapter.BaseViewHolder;

public class VideoViewHolder extends BaseViewHolder<YoutubeVideo> {

    private View contentView;
    private View infoView;
    private View groupView;

    public VideoViewHolder(final View itemView) {
        super(itemView);
        itemView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        imageView = (ImageView) itemView.findViewById(R.id.thumb);
        secondaryText = (TextView) itemView.findViewById(R.id.tv_short_info);
        primaryText = (TextView) itemView.findViewById(R.id.film_title);
        contentView = itemView.findViewById(R.id.view_content);
        infoView = itemView.findViewById(R.id.view_info);
        groupView = itemView.findViewById(R.id.group_boud);
        // getAdapterPosition is read when focus arrives, so the edge check uses the holder's
        // current position. A failed parent cast or helper call only prints a stack trace.
        contentView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    itemView.animate().scaleX(1.1f).scaleY(1.1f).setDuration(200).start();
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
                    groupView.setSelected(false);
                }
            }
        });
    }

    @Override
    public void bind(final YoutubeVideo item) {
        // ic_video_default covers both loading and failed loads.
        Picasso.with(getContext()).load(item.getThumbUrl()).placeholder(R.drawable.ic_video_default).error(R.drawable.ic_video_default).into(imageView);
        primaryText.setText(item.name);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getContext() must be a BaseActivity, or the cast throws when the card is
                // clicked.
                item.playVideo((BaseActivity) getContext());
            }
        });
    }
}
