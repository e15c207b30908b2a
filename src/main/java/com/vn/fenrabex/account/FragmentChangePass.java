/*
 * Changes the signed-in user's password. The three fields are checked in turn, the new password
 * must match its confirmation, and both the old and the new password are encrypted with
 * AesEncryptor before being sent to account/changepass. A progress dialog covers the request and
 * can cancel it. On success the session ends the same way as the account screen's logout: the back
 * stack and the saved account are cleared and the login screen opens. On failure the server's
 * message is shown as a toast.
 */
package com.vn.fenrabex.account;

import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.vn.fenrabex.R;
import com.vn.fenrabex.api.AccountApi;
import com.vn.fenrabex.app.MainActivity;
import com.vn.fenrabex.utils.AesEncryptor;

import vn.com.mimenix.projectbase.network.VegaJson;
import vn.com.mimenix.projectbase.network.api.NewApiBase;
import vn.com.mimenix.projectbase.network.api.ParaItem;
import vn.com.mimenix.projectbase.network.api.RequestUtil;
import vn.com.mimenix.projectbase.network.api.XListener;
import vn.com.mimenix.projectbase.util.KeyboardUtils;

public class FragmentChangePass extends FragmentAccountBase{
    private EditText oldPassInput;
    private EditText newPassInput;
    private EditText confirmPassInput;
    private Button cancelButton;
    private Button registerButton;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_change_pass;
    }

    @Override
    protected void initViewObject() {

        oldPassInput = (EditText) root.findViewById(R.id.edt_old_pass);
        newPassInput = (EditText) root.findViewById(R.id.edt_pass);
        confirmPassInput = (EditText) root.findViewById(R.id.edt_reenter_pass);
        cancelButton = (Button) root.findViewById(R.id.bt_cancel);
        registerButton = (Button) root.findViewById(R.id.bt_register);

        cancelButton.setOnClickListener(buttonClickListener);
        registerButton.setOnClickListener(buttonClickListener);

        // Focus starts on the old password, the first field the checks below look at.
        oldPassInput.requestFocus();
    }
    private void submitChangePass() {
        final String oldPass = oldPassInput.getText().toString().trim();
        final String newPass = newPassInput.getText().toString().trim();
        String confirmNewPass = confirmPassInput.getText().toString().trim();

        // The short-circuit OR stops at the first empty field, so only one toast appears and focus
        // lands on that field.
        if (!validateNullEdiText(oldPassInput, R.string.you_need_enter_old_pass)
                || !validateNullEdiText(newPassInput, R.string.you_need_enter_new_pass)
                || !validateNullEdiText(confirmPassInput, R.string.you_need_enter_confirm_new_pass))
            return;

        // The comparison uses trimmed values, so passwords that differ only in surrounding spaces
        // count as equal, and those trimmed values are also what gets encrypted and sent.
        if (!newPass.equals(confirmNewPass)) {
            getActivityBase().showToast(R.string.password_new_not_confirm);
            confirmPassInput.requestFocus();
            return;
        }

        final NewApiBase api = new NewApiBase<Object>("account/changepass", Object.class
                , getActivity(), this);
        String encryptNewPass = null;
        String encryptOldPass = null;
        // The request carries AesEncryptor output for both passwords rather than the typed text.
        try {
            // A new AesEncryptor is created for each value.
            encryptNewPass = new AesEncryptor().encrypt(newPass);
            encryptOldPass = new AesEncryptor().encrypt(oldPass);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fields are set directly on the NewApiBase instance here rather than through the chained
        // setters the other screens use.
        api.paras = RequestUtil.buildPara(ParaItem.buildItem("old_pass", encryptOldPass), ParaItem.buildItem("new_pass", encryptNewPass));
        api.needCache = false;
        api.xListener = new XListener() {
            @Override
            public void onStartRequest() {
                getActivityBase().showProgressDialog(getActivityBase().getString(R.string.change_passing), true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling the dialog cancels the request by its tag; api is final so
                        // this inner class can capture it.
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
                getActivityBase().hideProgressDialog();
                if (success) {
                    getActivityBase().showToast("Đổi mật khẩu thành công!");
                    // After a successful change the session is ended, so the user must log in
                    // again with the new password.
                    getActivityBase().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    AccountApi.getInstant().clearAccountInfoWhenLogout(getActivity());
                    ((MainActivity) getActivity()).navigateTo(new FragmentLogin(), null);
                } else {
                    getActivityBase().showToast(messageError);
                }
            }
        };
        api.xRequest();
        // The keyboard is hidden right after the request is started, so it is gone while the
        // progress dialog shows.
        KeyboardUtils.hideKeyboard(getActivity());
    }


    /**
     * Cancel pops only this screen; register runs the full submit flow.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.bt_cancel:
                    getActivityBase().getSupportFragmentManager().popBackStack();
                    break;
                case R.id.bt_register:
                    submitChangePass();
                    break;
            }
        }
    };
}
