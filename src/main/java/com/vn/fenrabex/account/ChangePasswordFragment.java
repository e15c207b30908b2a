/*
 * Changes the account password. All three fields must be filled, the new password must match its
 * confirmation, and both old and new passwords are AES-encrypted before an uncached request to
 * account/changepass. On success the whole back stack is cleared, the stored credentials are
 * removed and the login screen opens, so the user signs in again with the new password; on failure
 * the server's message is shown. Cancel just pops this screen.
 */
package com.vn.fenrabex.account;

import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.vn.fenrabex.R;
import com.vn.fenrabex.api.LoginManager;
import com.vn.fenrabex.app.MainActivity;
import com.vn.fenrabex.utils.AesEncryptor;

import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.request.Param;
import vn.com.mimenix.projectbase.network.request.RequestBuilder;
import vn.com.mimenix.projectbase.network.request.RequestManager;
import vn.com.mimenix.projectbase.network.request.ResponseCallback;
import vn.com.mimenix.projectbase.util.KeyboardUtils;

public class ChangePasswordFragment extends BaseAccountFragment {
    private EditText oldPassEdit;
    private EditText newPassEdit;
    private EditText reenterPassEdit;
    private Button cancelButton;
    private Button registerButton;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_cancel:
                    getBaseActivity().getSupportFragmentManager().popBackStack();
                    break;
                case R.id.bt_register:
                    submitChangePassword();
                    break;
            }
        }
    };

    private void submitChangePassword() {
        // Values are trimmed before they are compared and sent, matching the trimmed emptiness
        // test in checkNotEmpty, so surrounding spaces never reach the request.
        String oldPass = this.oldPassEdit.getText().toString().trim();
        String pass = newPassEdit.getText().toString().trim();
        String repass = reenterPassEdit.getText().toString().trim();
        // Checks run top to bottom and stop at the first empty field, which receives focus.
        if (!checkNotEmpty(oldPassEdit, R.string.you_need_enter_old_pass)) {
            return;
        }
        if (!checkNotEmpty(newPassEdit, R.string.you_need_enter_new_pass)) {
            return;
        }
        if (!checkNotEmpty(reenterPassEdit, R.string.you_need_enter_confirm_new_pass)) {
            return;
        }

        // The comparison is exact and case-sensitive after trimming: "Abc1 " and "Abc1" match, but
        // "abc1" and "Abc1" do not.
        if (!pass.equals(repass)) {
            getBaseActivity().showToast(R.string.password_new_not_confirm);
            reenterPassEdit.requestFocus();
            return;
        }

        String encryptOldPass = null, encryptNewPass = null;
        // Raw RequestBuilder with Object as the response type; only the reply's hasItem flag and
        // message are used.
        final RequestBuilder request = new RequestBuilder("account/changepass", Object.class, getActivity(),
            this);
        try {
            // Each password is encrypted through its own AesEncryptor instance.
            encryptNewPass = new AesEncryptor().encrypt(pass);
            encryptOldPass = new AesEncryptor().encrypt(oldPass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request.params = RequestManager.toParams(Param.of("old_pass", encryptOldPass), Param.of
            ("new_pass", encryptNewPass));
        // With caching off, a repeated change is never answered from a stored response.
        request.shouldCache = false;

        request.callback = new ResponseCallback() {
            @Override
            public void onStart() {
                getBaseActivity().showProgress(getBaseActivity().getString(R.string
                    .change_passing), true, new DialogInterface.OnCancelListener() {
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
            public void onResult(boolean hasItem, String message, ApiResponse response) {
                getBaseActivity().dismissProgress();
                // Success clears every back-stack entry before opening login, so pressing back
                // cannot return to screens of the signed-out session.
                if (hasItem) {
                    getBaseActivity().showToast("Đổi mật khẩu thành công!");
                    getBaseActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    LoginManager.getInstance().clearCredentials(getActivity());
                    ((MainActivity) getActivity()).navigateTo(new LoginFragment(), null);
                } else {
                    getBaseActivity().showToast(message);
                }
            }
        };
        request.execute();

        // The keyboard is hidden as soon as the request has been started, not when it finishes.
        KeyboardUtils.hideKeyboard(getActivity());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_change_pass;
    }

    @Override
    protected void initViews() {
        oldPassEdit = (EditText) rootView.findViewById(R.id.edt_old_pass);
        newPassEdit = (EditText) rootView.findViewById(R.id.edt_pass);
        reenterPassEdit = (EditText) rootView.findViewById(R.id.edt_reenter_pass);
        cancelButton = (Button) rootView.findViewById(R.id.bt_cancel);
        registerButton = (Button) rootView.findViewById(R.id.bt_register);

        cancelButton.setOnClickListener(clickListener);
        registerButton.setOnClickListener(clickListener);

        // Focus starts on the old-password field, which is the first one checked.
        oldPassEdit.requestFocus();
    }
}
