/*
 * Collects an email and a password typed twice, checks them, and posts an "account/register"
 * request with the password AES-encrypted. On a successful registration it logs in with the same
 * email and the plain password through LoginManager. Control runs from the register button through
 * clickListener to submitRegistration. The request callback there drives a progress dialog and,
 * after success, a nested login callback that decides which back-stack entries to pop. initViews
 * must run before any click, since it binds the fields and listeners that submitRegistration
 * reads.
 */
package com.vn.fenrabex.account;

import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.vn.fenrabex.R;
import com.vn.fenrabex.app.MainActivity;
import com.vn.fenrabex.api.LoginManager;
import com.vn.fenrabex.utils.AesEncryptor;

import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.request.Param;
import vn.com.mimenix.projectbase.network.request.RequestBuilder;
import vn.com.mimenix.projectbase.network.request.RequestManager;
import vn.com.mimenix.projectbase.network.request.ResponseCallback;
import vn.com.mimenix.projectbase.util.KeyboardUtils;

/**
 * MainActivity treats this as an account screen: menu taps pop it because it extends
 * BaseAccountFragment, and updateCheckedMenu checks the account button while it is shown.
 */
public class RegisterFragment extends BaseAccountFragment {

	private EditText userNameEdit;
	private EditText passwordEdit;
	private EditText confirmPasswordEdit;
	private Button cancelButton;
	private Button registerButton;

	/**
	 * Reads the three fields trimmed and stops at the first failed check, so each tap shows at
	 * most one message. The && chain short-circuits: with the email empty, the password fields are
	 * not checked at all.
	 */
	private void submitRegistration() {
		final String email = userNameEdit.getText().toString().trim();
		final String password = passwordEdit.getText().toString().trim();
		final String confirmPassword = confirmPasswordEdit.getText().toString().trim();
		if (checkNotEmpty(userNameEdit, R.string.you_need_enter_email) &&
							checkNotEmpty(passwordEdit, R.string.you_need_enter_password) &&
									checkNotEmpty(confirmPasswordEdit, R.string.you_need_enter_pass_confirm))
		{
			// Check email.
			if (!isValidEmail(email)) {
				getBaseActivity().showToast(R.string.email_not_validate);
				userNameEdit.requestFocus();
				return;
			}
			// Both values are compared after trimming, so "abc " and "abc" count as a match.
			if (!password.equals(confirmPassword)) {
				getBaseActivity().showToast(R.string.password_not_confirm);
				confirmPasswordEdit.requestFocus();
				return;
			}
			// encrypt runs inside try; on an exception the stack trace is printed and
			// encryptedPass keeps its initial null when the params are built.
			String encryptedPass = null;
			final RequestBuilder<Object> request = new RequestBuilder<>("account/register", Object.class, getActivity(), this);
			try {
				encryptedPass = new AesEncryptor().encrypt(password);
			} catch (Exception e) {
				e.printStackTrace();
			}
			request.params = RequestManager.toParams(
					Param.of("user_name", email),
					Param.of("pass_word", encryptedPass)
			);

			request.shouldCache = false;
			request.callback = new ResponseCallback() {
				@Override
				public void onStart() {
					// The progress dialog can be cancelled; its cancel handler looks up the
					// requests tagged with this request's resolved URL.
					getBaseActivity().showProgress(getBaseActivity().getString(R.string.registering), true, new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							RequestManager.getInstance().getRequestsByTag(request.resolveUrl());
						}
					});
				}

				@Override
				public void onError(String message) {
					getBaseActivity().dismissProgress();
					getBaseActivity().showToast(message);
				}

				@Override
				public void onResult(boolean success, String message, ApiResponse response) {
					getBaseActivity().dismissProgress();
					if (success) {
						getBaseActivity().showToast("Đăng ký thành công!");
						// The login callback's onStart and onError are empty, so only onResult
						// changes the screen after registration.
						ResponseCallback loginCallback = new ResponseCallback() {
							@Override
							public void onStart() {

							}

							@Override
							public void onError(String message) {

							}

							@Override
							public void onResult(boolean success, String message, ApiResponse response) {
								if (success) {
									// On login success the whole back stack is cleared and the
									// host opens the pending film or the retail list; the cast
									// requires the host activity to be MainActivity.
									getBaseActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
									((MainActivity)getBaseActivity()).openPendingFilm();
								}
								else {
									// On login failure only the top back-stack entry is popped.
									getBaseActivity().getSupportFragmentManager().popBackStack();
								}
							}
						};
						// Logs in with the plain password read from the field, not encryptedPass;
						// the last argument is false here, while MainActivity's saved-credentials
						// login passes true.
						LoginManager.getInstance().login(email, password, loginCallback, getActivity(),
								RegisterFragment.this, false);
					}
					else {
						getBaseActivity().showToast(message);
					}
				}
			};
			request.execute();
			// The keyboard is hidden only after the request has been started.
			KeyboardUtils.hideKeyboard(getActivity());
		}
	}

	/**
	 * Shared by both buttons and dispatched on view id; any other id falls through the switch with
	 * no action.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId())
			{
				case R.id.bt_cancel:
					// Cancel pops one back-stack entry, returning to the screen underneath.
					getBaseActivity().getSupportFragmentManager().popBackStack();
					break;
				case R.id.bt_register:
					submitRegistration();
					break;
			}
		}
	};

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_register;
	}

	@Override
	protected void initViews() {
		userNameEdit = (EditText) rootView.findViewById(R.id.edt_user_name);
		passwordEdit = (EditText) rootView.findViewById(R.id.edt_pass);
		confirmPasswordEdit = (EditText) rootView.findViewById(R.id.edt_reenter_pass);
		cancelButton = (Button) rootView.findViewById(R.id.bt_cancel);
		registerButton = (Button) rootView.findViewById(R.id.bt_register);
		cancelButton.setOnClickListener(clickListener);
		registerButton.setOnClickListener(clickListener);

		// Focus starts on the email field so a remote or keyboard can type at once.
		userNameEdit.requestFocus();
	}
}
