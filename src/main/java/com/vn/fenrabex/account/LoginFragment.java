/*
 * Signs a user in. Both fields must be non-blank after trimming; LoginManager.login then runs with
 * the save-password choice and reports back through the callback. Success clears the entire back
 * stack and asks MainActivity to open the pending film. A failure shows the message only when it
 * is non-empty, and errors show nothing. The register and forgot-password links push their screens
 * onto the stack.
 */
package com.vn.fenrabex.account;

import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.vn.fenrabex.R;
import com.vn.fenrabex.api.LoginManager;
import com.vn.fenrabex.app.MainActivity;

import org.apache.http.util.TextUtils;

import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.request.ResponseCallback;
import vn.com.mimenix.projectbase.util.KeyboardUtils;

public class LoginFragment extends BaseAccountFragment implements View.OnClickListener {
    private EditText userNameEdit;
    private EditText passwordEdit;
    private CheckBox savePasswordCheckBox;

    private void attemptLogin() {
        // Trimmed input is both checked and sent, so spaces around the name or password are
        // dropped.
        String userName = userNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            getBaseActivity().showToast(R.string.you_need_enter_username);
            userNameEdit.requestFocus();
            return;
        }

        String password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            getBaseActivity().showToast(R.string.you_need_enter_pass);
            passwordEdit.requestFocus();
            return;
        }

        // onStart and onError do nothing here, so only onResult produces any feedback on this
        // screen.
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(String message) {

            }

            @Override
            public void onResult(boolean hasItem, String message, ApiResponse response) {
                if (hasItem) {
                    // The stack is cleared inclusively before openPendingFilm, so the login screen
                    // and whatever led to it are gone and back cannot reach them.
                    getBaseActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    ((MainActivity) getBaseActivity()).openPendingFilm();
                } else if (!TextUtils.isEmpty(message)) {
                    getBaseActivity().showToast(message);
                }
            }
        };
        // The checkbox state is passed as the last argument, and what gets stored is decided
        // inside LoginManager.
        LoginManager.getInstance().login(userName, password,
            callback, getActivity(), this, savePasswordCheckBox
                .isChecked());

        KeyboardUtils.hideKeyboard(getActivity());
    }

    private void cancelLogin() {
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_login;
    }

    @Override
    protected void initViews() {
        userNameEdit = (EditText) rootView.findViewById(R.id.edt_user_name);
        passwordEdit = (EditText) rootView.findViewById(R.id.edt_pass);
        rootView.findViewById(R.id.bt_ok).setOnClickListener(this);
        rootView.findViewById(R.id.tv_register).setOnClickListener(this);
        TextView fogetPassText = (TextView) rootView.findViewById(R.id.tv_foget_pass);
        // Wraps the label in u tags and parses it with Html.fromHtml so the link text renders
        // underlined.
        fogetPassText.setText(Html.fromHtml("<u>" + getString(R.string.foget_pass) +
            "</u>"));
        fogetPassText.setOnClickListener(this);
        savePasswordCheckBox = (CheckBox) rootView.findViewById(R.id.cb_save_pass);
        userNameEdit.requestFocus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_ok:
                attemptLogin();
                break;

            case R.id.bt_cancel:
                cancelLogin();
                break;
            case R.id.tv_register:
                ((MainActivity) getActivity()).navigateTo(new RegisterFragment(), null, true);
                break;
            case R.id.tv_foget_pass:
                ((MainActivity) getActivity()).navigateTo(new ForgotPasswordFragment(), null, true);
                break;
        }
    }
}
