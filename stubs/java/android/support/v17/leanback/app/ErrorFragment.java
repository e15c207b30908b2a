/*
 * In this stub, each setter stores its value and, once onCreateView has made the vertical root,
 * clears and rebuilds that root. Only the values set so far are shown, whereas the library's
 * fragment inflates its own layout.
 */
package android.support.v17.leanback.app;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for leanback-v17's android.support.v17.leanback.app.ErrorFragment (leanback is not
 * served): a framework fragment showing a title, an image, a message and one button, with only
 * the members the app calls.
 */
public class ErrorFragment extends Fragment {
    private CharSequence title;
    private Drawable imageDrawable;
    private CharSequence message;
    private boolean translucent;
    private String buttonText;
    private View.OnClickListener buttonClickListener;
    private LinearLayout root;

    public void setTitle(CharSequence title) {
        this.title = title;
        updateViews();
    }

    public void setImageDrawable(Drawable drawable) {
        this.imageDrawable = drawable;
        updateViews();
    }

    public void setMessage(CharSequence message) {
        this.message = message;
        updateViews();
    }

    public void setDefaultBackground(boolean translucent) {
        this.translucent = translucent;
        updateViews();
    }

    public void setButtonText(String text) {
        this.buttonText = text;
        updateViews();
    }

    public void setButtonClickListener(View.OnClickListener listener) {
        this.buttonClickListener = listener;
        updateViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        updateViews();
        return root;
    }

    private void updateViews() {
        if (root == null) {
            return;
        }
        root.removeAllViews();
        root.setBackgroundColor(translucent ? 0xCC000000 : Color.BLACK);
        if (title != null) {
            TextView titleView = new TextView(root.getContext());
            titleView.setText(title);
            titleView.setTextColor(Color.WHITE);
            root.addView(titleView);
        }
        if (imageDrawable != null) {
            ImageView imageView = new ImageView(root.getContext());
            imageView.setImageDrawable(imageDrawable);
            root.addView(imageView);
        }
        if (message != null) {
            TextView messageView = new TextView(root.getContext());
            messageView.setText(message);
            messageView.setTextColor(Color.WHITE);
            root.addView(messageView);
        }
        if (buttonText != null) {
            Button button = new Button(root.getContext());
            button.setText(buttonText);
            button.setOnClickListener(buttonClickListener);
            root.addView(button);
        }
    }
}
