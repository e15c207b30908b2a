/*
 * Collects a username and password, checks that both are non-blank, and passes them to the shared
 * AccountApi singleton for login. The save-password box decides whether the credentials are
 * stored. The register and forgot-password links push new fragments through MainActivity. On a
 * successful login the whole back stack is cleared and MainActivity resumes its pending film.
 */
package com.vn.fenrabex.account;

import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.vn.fenrabex.R;
import com.vn.fenrabex.api.AccountApi;
import com.vn.fenrabex.app.MainActivity;

import org.apache.http.util.TextUtils;

import vn.com.mimenix.projectbase.network.VegaJson;
import vn.com.mimenix.projectbase.network.api.XListener;
import vn.com.mimenix.projectbase.util.KeyboardUtils;

public class FragmentLogin extends FragmentAccountBase implements View.OnClickListener {
	private EditText usernameField;
	private EditText passwordField;
	private CheckBox savePassCheckBox;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_login;
	}

	@Override
	protected void initViewObject() {
		usernameField = (EditText) root.findViewById(R.id.edt_user_name);
		passwordField = (EditText) root.findViewById(R.id.edt_pass);

		root.findViewById(R.id.bt_ok).setOnClickListener(this);
		root.findViewById(R.id.tv_register).setOnClickListener(this);

		TextView tvForgot = (TextView) root.findViewById(R.id.tv_foget_pass);
		// Html.fromHtml turns the u tag into an underline span, so the forgot-password text looks
		// like a link.
		tvForgot.setText(Html.fromHtml("<u>" + getString(R.string.foget_pass) + "</u"));
		tvForgot.setOnClickListener(this);
		savePassCheckBox = (CheckBox) root.findViewById(R.id.cb_save_pass);
		usernameField.requestFocus();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_ok:
			attemptLogin();
			break;
		case R.id.tv_register:
			((MainActivity) getActivity()).navigateTo(new FragmentRegister(), null, true);
			break;
		case R.id.tv_foget_pass:
			((MainActivity) getActivity()).navigateTo(new FragmentForgotPassWord(), null, true);
			break;
		case R.id.bt_cancel:
			cancelLogin();
			break;
		default:
			break;
		}
	}

	private void cancelLogin() {
	}

	/**
	 * Both fields are trimmed before checking, so input of only spaces counts as empty. The
	 * username is checked first, so with both fields blank only the username toast shows and focus
	 * lands there.
	 */
	private void attemptLogin() {
		String userName = usernameField.getText().toString().trim();
		if (TextUtils.isEmpty(userName)) {
			getActivityBase().showToast(R.string.you_need_enter_username);
			usernameField.requestFocus();
			return;
		}
		String pass = passwordField.getText().toString().trim();
		if (TextUtils.isEmpty(pass)) {
			getActivityBase().showToast(R.string.you_need_enter_pass);
			passwordField.requestFocus();
			return;
		}

		XListener listener = new XListener() {

			@Override
			public void onStartRequest() {
			}

			@Override
			public void onRequestError(String error) {
			}

			@Override
			public void onFinish(boolean isSuccess, String description, VegaJson data) {
				if (isSuccess) {
					// Passing a null name with POP_BACK_STACK_INCLUSIVE pops every back stack
					// entry, so the account screens are gone before the pending film opens.
					getActivityBase().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
					((MainActivity) getActivity()).openPendingFilm();
				} else if (!TextUtils.isEmpty(description)) {
					// The description is null when the user cancels the login progress dialog,
					// because AccountApi then reports onFinish(false, null, null). The empty check
					// keeps a blank toast from showing.
					getActivityBase().showToast(description);
				}
			}
		};

		// The fragment itself serves as the request tag. The plain password is passed because
		// AccountApi.login encrypts it.
		AccountApi.getInstant().login(userName, pass, listener, getActivity(), this, savePassCheckBox.isChecked());

		KeyboardUtils.hideKeyboard(getActivity());
	}
}
