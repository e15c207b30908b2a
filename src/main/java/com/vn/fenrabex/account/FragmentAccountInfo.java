/*
 * Shows the signed-in account's details and a list of exchange entries, and routes its three
 * buttons to logout, password change and VIP purchase. initViewObject wires the focus order, the
 * views, the click handlers and a paging adapter that loads the exchange list from the server.
 * Account fields are filled from the shared AccountApi instance on every resume, so a value
 * changed by another screen, such as a VIP purchase, appears when the user returns. If no account
 * is held, the screen pops itself off the back stack.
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
import com.vn.fenrabex.api.AccountApi;
import com.vn.fenrabex.app.MainActivity;
import com.vn.fenrabex.model.AccountObject;
import com.vn.fenrabex.model.ExchangeObject;

import vn.com.mimenix.projectbase.adapter.EndlessListViewAdapter;
import vn.com.mimenix.projectbase.adapter.RecyleViewAdapterLoadMoreReBuild;
import vn.com.mimenix.projectbase.network.VegaJson;

public class FragmentAccountInfo extends FragmentAccountBase {
    private RecyclerView listExchange;

    private TextView textDeviceId;
    private TextView textAccountName;
    private TextView textAccountType;
    private TextView textTimeActive;
    private TextView textTimeEnd;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account_info;
    }

    @Override
    protected void initViewObject() {
        // The account button belongs to the activity, not this fragment's root, so it is looked up
        // through getActivity(); moving down from it lands on logout.
        getActivity().findViewById(R.id.bt_account).setNextFocusDownId(R.id.bt_logout);
        root.findViewById(R.id.bt_logout).setNextFocusUpId(R.id.bt_account);
        // Pointing left and right at the button itself keeps directional focus from leaving it
        // sideways; the VIP button below gets the same treatment.
        root.findViewById(R.id.bt_logout).setNextFocusLeftId(R.id.bt_logout);
        root.findViewById(R.id.bt_logout).setNextFocusRightId(R.id.bt_logout);

        root.findViewById(R.id.bt_buy_vip).setNextFocusLeftId(R.id.bt_buy_vip);
        root.findViewById(R.id.bt_buy_vip).setNextFocusRightId(R.id.bt_buy_vip);



        listExchange = (RecyclerView) root.findViewById(R.id.list_exchange);
        listExchange.setLayoutManager(new LinearLayoutManager(getActivity()));


        textDeviceId = (TextView) root.findViewById(R.id.text_device_id);
        textAccountName = (TextView) root.findViewById(R.id.name_account);
        textAccountType = (TextView) root.findViewById(R.id.account_type);
        textTimeActive = (TextView) root.findViewById(R.id.time_active);
        textTimeEnd = (TextView) root.findViewById(R.id.time_end);



        root.findViewById(R.id.bt_logout).setOnClickListener(buttonClickListener);
        root.findViewById(R.id.bt_buy_vip).setOnClickListener(buttonClickListener);
        root.findViewById(R.id.bt_change_pass).setOnClickListener(buttonClickListener);


        RecyleViewAdapterLoadMoreReBuild<ExchangeObject> adapter
                = new RecyleViewAdapterLoadMoreReBuild<ExchangeObject>(getActivity());

        // The adapter fetches pages of ExchangeObject from the billing/getlistExchange method and
        // tags its requests with this fragment. Error and no-data warnings are turned off, so an
        // empty list stays silent.
        adapter.setMethod("billing/getlistExchange")
                .setAddRequestTag(this)
                .setClassLoadMoreType(ExchangeObject.class)
                .setItemViewTypeMoreType(R.id.bt_buy_vip)

                .setMarginItemLeft(0).setMarginItemRight(0).setMarginItemTop(4).setMarginItemBottom(0)
                .setShowErrorWhenloadingFail(false).setShowWarningNodata(false)
                .setLoadDataListener(new EndlessListViewAdapter.OnloadDataCallback() {
                    @Override
                    public void onStartLoad() {

                    }

                    @Override
                    public void onLoadFinish(boolean success, int total, VegaJson json) {
                        TextView tvSupportPhone = (TextView) root.findViewById(R.id.tv_support_phone);
                        // Set List exchange Height
                            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
                            listExchange.getLayoutParams().height = total * height;

                    }


                });
        listExchange.setAdapter(adapter);


    }

    private void openChangePass() {
        ((MainActivity) getActivity()).navigateTo(new FragmentChangePass(), null, true);
    }

    private void showLogoutDialog() {
        AlertDialog.Builder confirmLogoutDialog = new AlertDialog.Builder(getActivity());
        confirmLogoutDialog.setMessage(R.string.confirm_logout_account)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The whole back stack is cleared first, so no earlier account screen
                        // stays stacked under the login screen.
                        getActivityBase().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        AccountApi.getInstant().clearAccountInfoWhenLogout(getActivity());
                        ((MainActivity) getActivity()).navigateTo(new FragmentLogin(), null);
                    }
                })
                .setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        confirmLogoutDialog.create().show();
    }

    private void openBuyVip() {
        ((MainActivity) getActivity()).navigateTo(new FragmentBuyVip(), null, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here rather than in initViewObject means that returning from the buy-VIP
        // screen, which replaces AccountApi's account, shows the new status.
        refreshAccountInfo();
    }

    private void refreshAccountInfo() {
        AccountObject account = AccountApi.getInstant().account;
        if (account == null) {
            // With no account held, the screen removes itself instead of showing empty fields.
            getActivityBase().getSupportFragmentManager().popBackStack();
        } else {
            textDeviceId.setText(account.deviceId);
            textAccountName.setText(account.name);
            // isVip picks between two fixed labels written in the code; neither comes from string
            // resources.
            textAccountType.setText(account.isVip ? "VIP" : "Không phải VIP");
            textTimeActive.setText(account.timeActive);
            textTimeEnd.setText(account.timeExpried);
        }
    }

    /**
     * One shared listener dispatches on the clicked view's id; any other id matches no case and
     * does nothing.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.bt_logout:
                    showLogoutDialog();
                    break;
                case R.id.bt_change_pass:
                    openChangePass();
                    break;
                case R.id.bt_buy_vip:
                    openBuyVip();
                    break;
            }
        }
    };
}
