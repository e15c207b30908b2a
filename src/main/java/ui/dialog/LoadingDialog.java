/*
 * A ProgressDialog switched to indeterminate mode at construction, so it shows no percentage.
 */
package ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
		this.setIndeterminate(true);
	}
}
