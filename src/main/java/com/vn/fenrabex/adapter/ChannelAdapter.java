/*
 * Shows channels as rows of logo or name in a RecyclerView and lets a remote or keyboard drive
 * them. A key listener set when the adapter is attached keeps its own focusedPosition: left and
 * right move it, redraw the old and new rows and scroll, while the select key becomes a click on
 * release or a long click while held. Both kinds of click end in onItemClick, which switches
 * channel through the TiviActivity or the ChannelFragment, whichever constructor supplied. Each
 * row holder also restyles itself on view focus and mouse hover.
 */
package com.vn.fenrabex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.vn.fenrabex.R;
import com.vn.fenrabex.TiviActivity;
import com.vn.fenrabex.model.MediaLink;
import com.vn.fenrabex.player2.ChannelFragment;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, not copied; getItemCount and binding read this list directly, so changes
     * to it need a notify call.
     */
    protected List<MediaLink> channels = new ArrayList<>();
    /**
     * Overwritten with each bound position, so it ends up as whichever row was bound last.
     */
    protected int selectedPosition = -1;
    /**
     * Only one of activity or fragment is set, by the constructor chosen; onItemClick tries
     * activity first.
     */
    protected TiviActivity activity;
    protected ChannelFragment fragment;
    protected LayoutInflater inflater;
    protected int pageSize = 0;
    /**
     * Row index driven by the left and right keys, starting at the first row; moveFocus keeps it
     * within 0 and getItemCount() - 1.
     */
    protected int focusedPosition = 0;
    protected RecyclerView recyclerView = null;
    /**
     * Set when the held select key produced a long click, so the following key release does not
     * also click.
     */
    protected boolean longPressed = false;

    public ChannelAdapter(TiviActivity activity, List<MediaLink> channels) {
        super();
        this.activity = activity;
        this.channels = channels;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ChannelAdapter(ChannelFragment fragment, List<MediaLink> channels) {
        super();
        this.fragment = fragment;
        this.channels = channels;
        inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Clamps the new position into the list. For five rows, focus 4 moving +1 gives 5, clamped to
     * 4; focus 0 moving -1 gives 0. For an empty list it stays 0. Always returns true so the key
     * counts as handled.
     */
    private boolean moveFocus(RecyclerView.LayoutManager mLayoutManager, int direction) {
        int newFocusedPosition = focusedPosition + direction;
        if (newFocusedPosition <= 0) newFocusedPosition = 0;
        else if (newFocusedPosition >= getItemCount()) newFocusedPosition = Math.max(getItemCount() - 1, 0);
        // notifyItemChanged is given the old position before the update and the new one after, so both rows are
        // passed on.
        notifyItemChanged(focusedPosition);
        focusedPosition = newFocusedPosition;
        notifyItemChanged(focusedPosition);

        mLayoutManager.scrollToPosition(focusedPosition);
        return true;
    }

    /**
     * True for Enter, D-pad centre and gamepad A, the keys that act on the focused row.
     */
    public static boolean isSelectKey(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_BUTTON_A:
                return true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createChannelViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ChannelViewHolder) holder, position);
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView rv) {
        super.onAttachedToRecyclerView(rv);
        recyclerView = rv;
        // Keys this returns false for, such as up and down or other key actions, go on to normal
        // handling.
        rv.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                final RecyclerView.LayoutManager mLayoutManager = rv.getLayoutManager();
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (isSelectKey(event)) {
                        // A held select key repeats its down event; after startTracking one repeat
                        // is flagged as a long press, which long-clicks the focused row. The
                        // listener's result lands in longPressed, so the later release skips the
                        // click.
                        if ((event.getFlags() & KeyEvent.FLAG_LONG_PRESS) == KeyEvent.FLAG_LONG_PRESS) {
                            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(focusedPosition);
                            // findViewHolderForAdapterPosition gives null when the focused row is
                            // not laid out, for instance scrolled off screen, and the press then
                            // does nothing.
                            if (holder != null) longPressed = holder.itemView.performLongClick();
                            return true;
                        }
                        // First down of a press: clear any earlier long press and start tracking
                        // so a long press can be flagged later.
                        longPressed = false;
                        event.startTracking();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        return moveFocus(mLayoutManager, +1);
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        return moveFocus(mLayoutManager, -1);
                    }
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    // On release, the focused row is clicked unless this press already made a
                    // long click (release events never carry the long-press flag).
                    if (isSelectKey(event)) {
                        if (!longPressed) {
                            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(focusedPosition);
                            if (holder != null) holder.itemView.performClick();
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * The position stored in the holder is what onItemClick later passes on as the channel index.
     */
    public void bindViewHolder(ChannelViewHolder holder, int position) {
        selectedPosition = position;
        holder.bind(channels.get(position), position);
    }

    public ChannelViewHolder createChannelViewHolder(ViewGroup parent, int viewType) {
        View channelRow = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.channel_item, parent, false);
        return new ChannelViewHolder(channelRow);
    }

    public class ChannelViewHolder extends RecyclerView.ViewHolder {

        protected View itemView;
        protected ImageView logo;
        protected TextView nameText;
        protected CardView card;
        protected MediaLink channel;
        protected int position;

        public ChannelViewHolder(final View itemView) {
            super(itemView);

            this.itemView = itemView;
            card = (CardView) itemView.findViewById(R.id.cv_channel);
            logo = (ImageView) itemView.findViewById(R.id.iv_channelLogo);
            nameText = (TextView) itemView.findViewById(R.id.txt_channelName);
            // Transparent is the unfocused look set in onFocusChanged.
            card.setCardBackgroundColor(Color.TRANSPARENT);

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onItemClick();
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // A long press switches channel just like a click. Returning true consumes the
                    // long click, so no click follows when the key is let go.
                    onItemClick();
                    return true;
                }
            });

            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    onFocusChanged(v, hasFocus);
                }
            });

            // Returning false leaves hover events unconsumed, so other hover handling still runs.
            itemView.setOnHoverListener(new View.OnHoverListener() {

                @Override
                public boolean onHover(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_HOVER_ENTER:
                            onHoverChanged(view, true);
                            break;
                        case MotionEvent.ACTION_HOVER_EXIT:
                            onHoverChanged(view, false);
                            break;
                    }
                    return false;
                }
            });
        }

        /**
         * Focused rows get a white card, black text and an 11.5% larger scale; unfocused ones
         * return to a transparent card, white text and normal size. Elevation is 1 in both cases.
         */
        private void onFocusChanged(View view, boolean active) {
            if (active) {
                card.setCardBackgroundColor(Color.WHITE);
                nameText.setTextColor(Color.BLACK);
                view.animate().scaleX(1.115f);
                view.animate().scaleY(1.115f);
                ViewCompat.setElevation(itemView, 1.0f);
            } else {
                card.setCardBackgroundColor(Color.TRANSPARENT);
                nameText.setTextColor(Color.WHITE);
                view.animate().scaleX(1.0f);
                view.animate().scaleY(1.0f);
                ViewCompat.setElevation(itemView, 1.0f);
            }
        }

        /**
         * Hover uses a gray card with the same scale but leaves the text colour as it is.
         */
        private void onHoverChanged(View view, boolean active) {
            if (active) {
                card.setCardBackgroundColor(Color.GRAY);
                view.animate().scaleX(1.115f);
                view.animate().scaleY(1.115f);
                ViewCompat.setElevation(itemView, 1.0f);
            } else {
                card.setCardBackgroundColor(Color.TRANSPARENT);
                view.animate().scaleX(1.0f);
                view.animate().scaleY(1.0f);
                ViewCompat.setElevation(itemView, 1.0f);
            }
        }

        /**
         * Uses the position saved at bind time, so it is the adapter index of the channel in this
         * row.
         */
        protected void onItemClick() {
            if (activity != null) activity.switchToChannel(position);
            else fragment.loadChannel(position);
        }

        public void bind(MediaLink channel, int position) {
            this.channel = channel;
            this.position = position;
            refresh();
        }

        /**
         * Resets to logo shown and name hidden, then swaps them when the channel has no image URL;
         * Picasso loads the logo asynchronously into the ImageView. The name text is set in both
         * cases, even when hidden.
         */
        public void refresh() {
            logo.setVisibility(View.VISIBLE);
            nameText.setVisibility(View.GONE);

            if (channel.getImage() == null || channel.getImage().equals("")) {
                logo.setVisibility(View.GONE);
                nameText.setVisibility(View.VISIBLE);
            } else {
                Picasso.with(itemView.getContext()).load(channel.getImage()).into(logo);
            }
            nameText.setText(channel.getName());
        }
    }

}
