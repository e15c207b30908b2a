/*
 * Validates an email-style username and a password typed twice, then sends them to the register
 * endpoint with the password AES-encrypted. On success it logs in at once through AccountApi with
 * the plain values. One listener serves both buttons: cancel pops this fragment and register runs
 * the checks. A cancelable progress dialog covers the registration request. After the follow-up
 * login, success clears the whole back stack and opens the pending film, while failure pops only
 * this fragment.
 */
package com.vn.fenrabex.account;

import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.vn.fenrabex.R;
import com.vn.fenrabex.api.APIConstant;
import com.vn.fenrabex.api.AccountApi;
import com.vn.fenrabex.app.MainActivity;
import com.vn.fenrabex.utils.AesEncryptor;

import vn.com.mimenix.projectbase.network.VegaJson;
import vn.com.mimenix.projectbase.network.api.NewApiBase;
import vn.com.mimenix.projectbase.network.api.ParaItem;
import vn.com.mimenix.projectbase.network.api.RequestUtil;
import vn.com.mimenix.projectbase.network.api.XListener;
import vn.com.mimenix.projectbase.util.KeyboardUtils;

public class FragmentRegister extends FragmentAccountBase {
	private EditText usernameField;
	private EditText passwordField;
	private EditText reenterPasswordField;
	private Button cancelButton;
	private Button registerButton;

	private View.OnClickListener buttonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_cancel:
				getActivityBase().getSupportFragmentManager().popBackStack();
				break;
			case R.id.bt_register:
				attemptRegister();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_register;
	}

	@Override
	protected void initViewObject() {
		usernameField = (EditText) root.findViewById(R.id.edt_user_name);
		passwordField = (EditText) root.findViewById(R.id.edt_pass);
		reenterPasswordField = (EditText) root.findViewById(R.id.edt_reenter_pass);

		cancelButton = (Button) root.findViewById(R.id.bt_cancel);
		registerButton = (Button) root.findViewById(R.id.bt_register);

		cancelButton.setOnClickListener(buttonClickListener);
		registerButton.setOnClickListener(buttonClickListener);

		usernameField.requestFocus();
	}

	/**
	 * The checks run in a fixed order and stop at the first failure: each field non-empty, then
	 * email format, then matching passwords. Values are trimmed, so "abc " and "abc" count as the
	 * same password.
	 */
	private void attemptRegister() {
		final String username = usernameField.getText().toString().trim();
		final String pass = passwordField.getText().toString().trim();
		String rePass = reenterPasswordField.getText().toString().trim();

		if (!validateNullEdiText(usernameField, R.string.you_need_enter_email)) {
			return;
		}

		if (!validateNullEdiText(passwordField, R.string.you_need_enter_password)) {
			return;
		}

		if (!validateNullEdiText(reenterPasswordField, R.string.you_need_enter_pass_confirm)) {
			return;
		}

		if (!validateEmail(username)) {
			getActivityBase().showToast(R.string.email_not_validate);
			usernameField.requestFocus();
			return;
		}

		if (!pass.equals(rePass)) {
			getActivityBase().showToast(R.string.password_not_confirm);
			reenterPasswordField.requestFocus();
			return;
		}

		final NewApiBase request = new NewApiBase<Object>(APIConstant.REGISTER, Object.class, getActivity(), this);
		String encryptedPass = null;
		// If encryption throws, the trace is printed and encryptedPass is still null when the
		// parameters are built.
		try {
			encryptedPass = new AesEncryptor().encrypt(pass);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		request.paras = RequestUtil.buildPara(ParaItem.buildItem(APIConstant.PARAM_USER_NAME, username),
				ParaItem.buildItem(APIConstant.PARAM_PASS_WORD, encryptedPass));
		request.needCache = false;
		request.xListener = new XListener() {

			@Override
			public void onStartRequest() {
				getActivityBase().showProgressDialog(getActivityBase().getString(R.string.registering), true,
						new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								// Dismissing the progress dialog cancels this registration request
								// through RequestUtil, using the request's own tag.
								RequestUtil.getInstant().cancelRequest(request.getRequestTag());
							}

						});

			}

			@Override
			public void onRequestError(String error) {
				getActivityBase().hideProgressDialog();
				getActivityBase().showToast(error);
			}

			@Override
			public void onFinish(boolean isSuccess, String description, VegaJson data) {
				// The dialog is hidden before branching, so it never stays up once a reply
				// arrives.
				getActivityBase().hideProgressDialog();
				if (isSuccess) {
					getActivityBase().showToast("Đăng ký thành công!");
					XListener xLogin = new XListener() {

						@Override
						public void onStartRequest() {
						}

						@Override
						public void onRequestError(String error) {
						}

						@Override
						public void onFinish(boolean isSuccess, String description, VegaJson data) {
							if (isSuccess) {
								getActivityBase().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
								((MainActivity) getActivity()).openPendingFilm();
							} else {
								// Login failed after a successful registration, so only this
								// fragment is popped and the user is left on the previous screen.
								getActivityBase().getSupportFragmentManager().popBackStack();
							}
						}
					};
					// Logs in with the plain password because AccountApi.login encrypts it itself,
					// and save-password is off. The inner isSuccess shadows the registration
					// result.
					AccountApi.getInstant().login(username, pass, xLogin, getActivity(), FragmentRegister.this, false);
				} else {
					getActivityBase().showToast(description);
				}
			}
		};
		request.xRequest();
		KeyboardUtils.hideKeyboard(getActivity());
	}
}
