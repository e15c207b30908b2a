/*
 * A frameless, Holo-themed DialogFragment that shows a progress layout with an optional message.
 * setMessage can be called before the view exists, because the text is stored and copied in later.
 * onCreateView inflates the layout, finds the bar and the text view, then calls refreshMessage to
 * apply the stored text. It also makes sure the message view is shown.
 */
package ui.progress;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.core.AppResources;

public class ProgressDialogFragment extends DialogFragment {

	protected ProgressBar progressBar;
	protected String message;
	protected TextView messageView;
	protected View rootView;
	protected boolean messageVisible = true;
	protected boolean cancelable = true;
	
	protected ProgressDialogFragment refreshMessage() {
		// Before onCreateView has run, messageView is null, so only the stored message changes.
		if (this.messageView != null) {
			this.messageView.setText(this.message);
			this.showMessage();
		}
		return this;
	}
	
	public ProgressDialogFragment setMessage(String message) {
		this.message = message;
		this.refreshMessage();
		return this;
	}
	
	public ProgressDialogFragment showMessage() {
		// Acts only when the view exists and is marked hidden. Otherwise it changes nothing.
		if ((this.messageView != null) && ! this.messageVisible) {
			this.messageView.setVisibility(View.VISIBLE);
			this.messageVisible = true;
		}
		return this;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Set in onCreate so the style is in place before the dialog is built.
	    this.setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo);
	}
 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater
                .inflate(AppResources.Layouts.fragment_dialog_progress, container, false);
        progressBar = (ProgressBar) rootView.findViewById(AppResources.Ids.progressBar);
        messageView = (TextView) rootView.findViewById(AppResources.Ids.txt_progressMsg);
        this.refreshMessage();
        return rootView;
	}
}
