/*
 * Shows the logged-in account's details and a server-loaded list of exchange items, with buttons
 * to log out, change password or buy VIP. The account fields are not fetched here; they are read
 * from the shared LoginManager response on every resume, so whatever another screen stores there
 * appears once this one resumes. initViews must run before onResume, because showAccountInfo
 * writes into the TextView fields that initViews looks up. If no account is cached, the fragment
 * pops itself off the back stack instead of showing blank fields.
 */
package com.vn.fenrabex.account;

import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.vn.fenrabex.R;
import com.vn.fenrabex.api.LoginManager;
import com.vn.fenrabex.app.MainActivity;
import com.vn.fenrabex.model.AccountInfo;
import com.vn.fenrabex.model.ExchangeItem;

import vn.com.mimenix.projectbase.adapter.BaseListAdapter;
import vn.com.mimenix.projectbase.adapter.BaseRecyclerAdapter;
import vn.com.mimenix.projectbase.network.ApiResponse;

public class AccountInfoFragment extends BaseAccountFragment {
    private TextView deviceIdText;
    private TextView accountNameText;
    private TextView accountTypeText;
    private TextView activeTimeText;
    private TextView endTimeText;
    private RecyclerView exchangeList;
    /**
     * One listener serves all three buttons and routes by view id; an id without a case is
     * ignored.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.bt_logout:
                    confirmLogout();
                    break;
                case R.id.bt_change_pass:
                    openChangePassword();
                    break;
                case R.id.bt_buy_vip:
                    openBuyVip();
                    break;
            }
        }
    };

    private void openChangePassword() {
        ((MainActivity) getActivity()).navigateTo(new ChangePasswordFragment(), null, true);
    }

    private void confirmLogout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.confirm_logout_account)
            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The whole back stack is cleared first, including its bottom entry, so the
                    // login screen pushed afterwards is the only screen and back cannot return to
                    // account pages; the stored credentials are cleared in between.
                    getBaseActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    LoginManager.getInstance().clearCredentials(getActivity());
                    ((MainActivity) getActivity()).navigateTo(new LoginFragment(), null);
                }
            })
            .setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        builder.create().show();
    }

    private void openBuyVip() {
        ((MainActivity) getActivity()).navigateTo(new BuyVipFragment(), null, true);
    }

    private void showAccountInfo() {
        // Reads the cached account instead of requesting it, so values set elsewhere, for example
        // after a VIP purchase in BuyVipFragment, show up here without a network call.
        AccountInfo response = LoginManager.getInstance().response;
        // With no logged-in account there is nothing to show, so the screen removes itself and
        // returns before touching any view.
        if (response == null) {
            getBaseActivity().getSupportFragmentManager().popBackStack();
            return;
        }
        deviceIdText.setText(response.deviceId);
        accountNameText.setText(response.name);
        // The type label depends only on the vip flag: true shows "VIP", false shows the other
        // literal.
        accountTypeText.setText(response.vip ? "VIP" : "Không phải VIP");
        activeTimeText.setText(response.timeActive);
        endTimeText.setText(response.timeExpired);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_account_info;
    }

    @Override
    protected void initViews() {
        // Wires focus between the activity's account button and this layout: moving down from that
        // button lands on logout, and moving up from logout returns to it. Pointing left and right
        // at the button itself keeps horizontal moves on logout and buy-VIP from leaving those
        // buttons.
        getActivity().findViewById(R.id.bt_account).setNextFocusDownId(R.id.bt_logout);
        rootView.findViewById(R.id.bt_logout).setNextFocusUpId(R.id.bt_account);
        rootView.findViewById(R.id.bt_logout).setNextFocusLeftId(R.id.bt_logout);
        rootView.findViewById(R.id.bt_logout).setNextFocusRightId(R.id.bt_logout);
        rootView.findViewById(R.id.bt_buy_vip).setNextFocusLeftId(R.id.bt_buy_vip);
        rootView.findViewById(R.id.bt_buy_vip).setNextFocusRightId(R.id.bt_buy_vip);
        // The RecyclerView needs a layout manager before it can lay out any rows.
        exchangeList = (RecyclerView) rootView.findViewById(R.id.list_exchange);
        exchangeList.setLayoutManager(new LinearLayoutManager(getActivity()));
        deviceIdText = (TextView) rootView.findViewById(R.id.text_device_id);
        accountNameText = (TextView) rootView.findViewById(R.id.name_account);
        accountTypeText = (TextView) rootView.findViewById(R.id.account_type);
        activeTimeText = (TextView) rootView.findViewById(R.id.time_active);
        endTimeText = (TextView) rootView.findViewById(R.id.time_end);

        rootView.findViewById(R.id.bt_logout).setOnClickListener(buttonClickListener);
        rootView.findViewById(R.id.bt_buy_vip).setOnClickListener(buttonClickListener);
        rootView.findViewById(R.id.bt_change_pass).setOnClickListener(buttonClickListener);

        // The adapter runs the request to billing/getlistExchange itself and builds ExchangeItem
        // rows from it. Its own error and no-data views are switched off, and the page listener
        // below only resizes the list to the number of rows loaded.
        BaseRecyclerAdapter<ExchangeItem> adapter = new BaseRecyclerAdapter<ExchangeItem>(getActivity());
        adapter
            .setUrl("billing/getlistExchange")
            .setTagProvider(this)
            .setItemClass(ExchangeItem.class)
            .setGroupId(R.id.bt_buy_vip)
            .setPaddingLeft(0)
            .setPaddingRight(0)
            .setPaddingTop(4)
            .setPaddingBottom(0)
            .setShowError(false)
            .setShowNoData(false)
            .setPageListener(new BaseListAdapter.Callback() {
                @Override
                public void onAction() {

                }

                @Override
                public void onResult(final boolean hasError, final int itemCount, ApiResponse
                    response) {
                    TextView supportPhoneText = (TextView) rootView.findViewById(R.id.tv_support_phone);
                    // Size the list to fit all items at 44dp each
                    int height = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
                            getResources().getDisplayMetrics())) *
                        adapter.getDataCount();
                    // Height is 44dp in pixels times the rows loaded so far. At density 2.0 with 3
                    // items that is 88 * 3 = 264 px, and zero items collapses the list to 0.
                    exchangeList.getLayoutParams().height = height;
                }
            });
        exchangeList.setAdapter(adapter);
    }

    /**
     * Refreshes the account fields on each resume, not only the first one, so returning from
     * another screen shows the current values.
     */
    @Override
    public void onResume() {
        super.onResume();
        showAccountInfo();
    }
}
