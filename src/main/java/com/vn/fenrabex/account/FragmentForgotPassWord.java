/*
 * Requests a password reset for an email address. The field must be non-empty and match Android's
 * email pattern, and then account/ForgotPass is called with the address and the device name.
 * Whatever the outcome, the server's message is shown as a toast, and the screen closes only on
 * success.
 */
package com.vn.fenrabex.account;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.vn.fenrabex.R;
import com.vn.fenrabex.utils.Utils;

import vn.com.mimenix.projectbase.network.VegaJson;
import vn.com.mimenix.projectbase.network.api.NewApiBase;
import vn.com.mimenix.projectbase.network.api.ParaItem;
import vn.com.mimenix.projectbase.network.api.RequestUtil;
import vn.com.mimenix.projectbase.network.api.XListener;
import vn.com.mimenix.projectbase.util.KeyboardUtils;

public class FragmentForgotPassWord extends FragmentAccountBase{
    private EditText emailInput;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_forgot_password;
    }

    @Override
    protected void initViewObject() {
        emailInput = (EditText) root.findViewById(R.id.edt_user_name);
        root.findViewById(R.id.button_reset_pass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitResetPass();
            }
        });
        root.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel removes this screen from the back stack without sending anything.
                getMainActivity().getSupportFragmentManager().popBackStack();
            }
        });
        emailInput.requestFocus();

    }

    private void submitResetPass() {
        final String email = emailInput.getText().toString().trim();

        // validateNullEdiText has already shown the toast and focused the field, so this branch
        // only needs to return.
        if (!validateNullEdiText(emailInput, R.string.you_need_enter_email)) {
            emailInput.requestFocus();
            return;
        }

        // Runs on the same trimmed text; for example, an address with no @ part fails here with a
        // different message than an empty field gets.
        if (!validateEmail(email)) {
            getActivityBase().showToast(R.string.email_not_validate);
            emailInput.requestFocus();
            return;
        }

        // The keyboard is hidden only after both checks pass, so a failed check leaves it up for
        // correction.
        KeyboardUtils.hideKeyboard(getActivity());

        final NewApiBase api = new NewApiBase<Object>("account/ForgotPass", Object.class, getActivity(), FragmentForgotPassWord.this);
        // The email is read from the field again here; it is the same trimmed value as email
        // above.
        api.setNeedCache(false).setPara(RequestUtil.buildPara(
                ParaItem.buildItem("user_name", emailInput.getText().toString().trim()),
                ParaItem.buildItem("device_id", Utils.getDeviceName())));
        api.xListener = new XListener() {
            @Override
            public void onStartRequest() {
                // This dialog overload takes no separate flag; cancelling the dialog still cancels
                // the request by its tag.
                getActivityBase().showProgressDialog("Đang yêu cầu khôi phục mật khẩu...", new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        RequestUtil.getInstant().cancelRequest(api.getRequestTag());
                    }
                });
            }

            @Override
            public void onRequestError(String error) {
                getActivityBase().hideProgressDialog();
                getActivityBase().showToast(error);
            }

            @Override
            public void onFinish(boolean success, String messageError, VegaJson json) {
                // The message is shown as a toast on both success and failure, since the server
                // text is the only feedback either way.
                getMainActivity().dismissProgress();
                getMainActivity().showToast(messageError);
                if (success) {
                    // Only a successful reset closes the screen; on failure the user stays to
                    // correct the address.
                    getMainActivity().getSupportFragmentManager().popBackStack();
                }
            }
        };
        api.xRequest();
    }
}
