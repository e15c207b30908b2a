/*
 * Requests a password reset for an email address. The input must be non-empty and a valid email;
 * it is then sent in an uncached request to account/ForgotPass together with the device name. The
 * server's message is shown for every result, and the screen pops itself only when the reply has
 * an item. Cancel pops the screen without sending anything.
 */
package com.vn.fenrabex.account;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.vn.fenrabex.R;
import com.vn.fenrabex.utils.AppUtils;

import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.request.Param;
import vn.com.mimenix.projectbase.network.request.RequestBuilder;
import vn.com.mimenix.projectbase.network.request.RequestManager;
import vn.com.mimenix.projectbase.network.request.ResponseCallback;
import vn.com.mimenix.projectbase.util.KeyboardUtils;

public class ForgotPasswordFragment extends BaseAccountFragment {
    private EditText userNameEdit;

    private void requestPasswordReset() {
        final String userName = userNameEdit.getText().toString().trim();
        // Both checks focus the field on failure. Emptiness is tested first, so a blank entry gets
        // the enter-email message instead of the invalid-email one.
        if (!checkNotEmpty(userNameEdit, R.string.you_need_enter_email)) {
            userNameEdit.requestFocus();
            return;
        }

        if (!isValidEmail(userName)) {
            getBaseActivity().showToast(R.string.email_not_validate);
            userNameEdit.requestFocus();
            return;
        }

        // The keyboard is hidden before the request, once the input has passed both checks.
        KeyboardUtils.hideKeyboard(getActivity());
        final RequestBuilder request = new RequestBuilder("account/ForgotPass", Object.class, getActivity(),
            this);
        request
            .setShouldCache(false)
            .setParams(RequestManager.toParams(Param.of("user_name", userNameEdit.getText()
                .toString().trim()), Param.of("device_id", AppUtils.getDeviceName())));
        request.callback = new ResponseCallback() {
            @Override
            public void onStart() {
                getBaseActivity().showProgress("Đang yêu cầu khôi phục mật khẩu...", new
                    DialogInterface
                        .OnCancelListener() {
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
                // The message is toasted on both outcomes. Only a reply with an item closes the
                // screen; otherwise the email stays in place so it can be corrected.
                getMainActivity().dismissProgress();
                getMainActivity().showToast(message);
                if (hasItem) {
                    getMainActivity().getSupportFragmentManager().popBackStack();
                }
            }
        };
        request.execute();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_forgot_password;
    }

    @Override
    protected void initViews() {
        userNameEdit = (EditText) rootView.findViewById(R.id.edt_user_name);

        rootView.findViewById(R.id.button_reset_pass).setOnClickListener(new View
            .OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPasswordReset();
            }
        });
        rootView.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMainActivity().getSupportFragmentManager().popBackStack();
            }
        });

        userNameEdit.requestFocus();
    }
}
