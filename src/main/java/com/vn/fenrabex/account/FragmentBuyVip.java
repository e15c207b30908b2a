/*
 * Lets the user gain VIP status either by redeeming a code or by paying with a card number and
 * serial from a selected Telco provider. The Telco list is fetched once when the view is set up
 * and fills a spinner whose selection is tracked in selectedTelco. Each button checks its inputs,
 * then sends a billing request while a progress dialog is shown, and cancelling that dialog
 * cancels the request by its tag. On a successful reply that carries an account, that account
 * replaces the one held by AccountApi and the screen goes back, where the account screen reads it
 * on resume.
 */
package com.vn.fenrabex.account;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.vn.fenrabex.R;
import com.vn.fenrabex.api.AccountApi;
import com.vn.fenrabex.model.AccountObject;
import com.vn.fenrabex.model.Telco;

import java.util.ArrayList;
import java.util.List;

import vn.com.mimenix.projectbase.network.VegaJson;
import vn.com.mimenix.projectbase.network.api.ListObjectRequestListener;
import vn.com.mimenix.projectbase.network.api.LoadObjectListener;
import vn.com.mimenix.projectbase.network.api.NewApiBase;
import vn.com.mimenix.projectbase.network.api.ParaItem;
import vn.com.mimenix.projectbase.network.api.RequestUtil;

public class FragmentBuyVip extends FragmentAccountBase {

    private EditText vipCodeInput;
    private EditText cardNumberInput;
    private EditText serialNumberInput;
    private Spinner telcoSpinner;
    /**
     * Stays null until the Telco list loads with at least one entry; while it is null, the card
     * purchase button does nothing.
     */
    private Telco selectedTelco = null;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_buy_vip;
    }

    @Override
    protected void initViewObject() {


        vipCodeInput = (EditText) root.findViewById(R.id.edt_user_name);
        cardNumberInput = (EditText) root.findViewById(R.id.edt_card_number);
        serialNumberInput = (EditText) root.findViewById(R.id.seri_number);
        telcoSpinner = (Spinner) root.findViewById(R.id.spinner_list_telco);
        telcoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The spinner holds Telco objects through TelCoListAdapter, so the selected item
                // can be cast straight back to Telco.
                selectedTelco = (Telco) adapterView.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        root.findViewById(R.id.bt_active_buy_vip_code).setOnClickListener(activeVipCodeListener);
        root.findViewById(R.id.bt_buy_vip_by_card).setOnClickListener(buyCardListener);


        // The spinner has no adapter until this request answers.
        loadTelcoList();
    }


    private void loadTelcoList() {
        NewApiBase<Telco> apiGetTelcoList = new NewApiBase<Telco>("billing/getListTelco",
                Telco.class, getActivity(), FragmentBuyVip.this);
        apiGetTelcoList.setClass(Telco.class).setListObjectRequestListener(new ListObjectRequestListener<Telco>() {
            @Override
            public void onStartRequest() {

            }

            @Override
            public void onRequestError(String error) {

            }

            @Override
            public void onFinshRequestListObject(boolean success, String message, ArrayList<Telco> listObject, VegaJson json) {
                // A failed or empty reply leaves the spinner without an adapter and selectedTelco
                // null; onRequestError above likewise does nothing.
                if (success && listObject != null && listObject.size() > 0) {
                    Spinner spinner = (Spinner) root.findViewById(R.id.spinner_list_telco);
                    spinner.setAdapter(new TelCoListAdapter(getActivity(), listObject));
                    // Preselecting the first entry makes the card button usable even before the
                    // spinner reports a selection.
                    selectedTelco = listObject.get(0);
                }

            }
        });
        apiGetTelcoList.loadListObject();
    }


    private View.OnClickListener activeVipCodeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only surrounding whitespace is removed; any non-empty code is sent without further
            // format checks.
            final String code = vipCodeInput.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                vipCodeInput.requestFocus();
                getActivityBase().showToast(R.string.you_need_enter_vip_code);
                return;
            }

            final NewApiBase apiActiveVipCode = new NewApiBase<AccountObject>("billing/activeVipByCode",
                    AccountObject.class, getActivity(), FragmentBuyVip.this);
            apiActiveVipCode.setPara(RequestUtil.buildPara(ParaItem.buildItem("vip_code", code))).setNeedCache(false);
            apiActiveVipCode.loadObjectListener = new LoadObjectListener<AccountObject>() {
                @Override
                public void onStartRequest() {
                    // A cancel listener on the progress dialog cancels the in-flight request by
                    // its tag; apiActiveVipCode is final so this inner class can capture it.
                    getActivityBase().showProgressDialog(getString(R.string.doing_some_thing), true, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            RequestUtil.getInstant().cancelRequest(apiActiveVipCode.getRequestTag());
                        }
                    });
                }

                @Override
                public void onRequestError(String error) {
                    getActivityBase().hideProgressDialog();
                    getActivityBase().showToast(error);
                }

                @Override
                public void onFinish(boolean success, AccountObject accountObject, VegaJson json) {
                    handleResult(success, accountObject, json);
                }

                // Both outcomes close the progress dialog first. Success needs a non-null account
                // as well as the success flag; otherwise the message from the reply JSON is shown.
                public void handleResult(boolean success, AccountObject account, VegaJson json) {
                    getActivityBase().hideProgressDialog();
                    if (success && account != null) {
                        getActivityBase().showToast(R.string.message_buy_vip_success);
                        // Replacing the shared account is what the account screen picks up in
                        // onResume after the back navigation below.
                        AccountApi.getInstant().account = account;
                        getActivityBase().onBackPressed();
                    } else {
                        getActivityBase().showToast(json.message);
                    }
                }
            };

            apiActiveVipCode.loadObject();
        }
    };


    private View.OnClickListener buyCardListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no Telco loaded there is no provider code to send, so the click is ignored
            // without a message.
            if (selectedTelco == null)
                return;
            // Checks run in order, card number then serial, and stop at the first empty field,
            // which gets the focus.
            final String cardNumber = cardNumberInput.getText().toString().trim();
            if (TextUtils.isEmpty(cardNumber)) {
                getActivityBase().showToast("Bạn chưa nhập mã thẻ");
                cardNumberInput.requestFocus();
                return;
            }
            final String serialNumber = serialNumberInput.getText().toString().trim();
            if (TextUtils.isEmpty(serialNumber)) {
                getActivityBase().showToast("Bạn chưa nhập số seri");
                serialNumberInput.requestFocus();
                return;
            }

            final NewApiBase apiActiveVipCode = new NewApiBase<AccountObject>("billing/activeVipBuyCard",
                    AccountObject.class, getActivity(), FragmentBuyVip.this);
            // The provider parameter carries the selected Telco's code, while the spinner displays
            // only its name.
            apiActiveVipCode.setPara(RequestUtil.buildPara(
                    ParaItem.buildItem("provider", selectedTelco.code),
                    ParaItem.buildItem("card_code", cardNumber),
                    ParaItem.buildItem("card_serial", serialNumber)
            )).setNeedCache(false);
            // Result handling matches the VIP code flow. On success the dialog is closed, the
            // shared account replaced and the screen left; otherwise the server's message is
            // shown.
            apiActiveVipCode.loadObjectListener = new LoadObjectListener<AccountObject>() {
                @Override
                public void onStartRequest() {
                    getActivityBase().showProgressDialog(getString(R.string.doing_some_thing), true, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            RequestUtil.getInstant().cancelRequest(apiActiveVipCode.getRequestTag());
                        }
                    });
                }

                @Override
                public void onRequestError(String error) {
                    getActivityBase().hideProgressDialog();
                    getActivityBase().showToast(error);
                }

                @Override
                public void onFinish(boolean success, AccountObject accountObject, VegaJson json) {
                    handleResult(success, accountObject, json);
                }

                public void handleResult(boolean success, AccountObject account, VegaJson json) {
                    getActivityBase().hideProgressDialog();
                    if (success && account != null) {
                        getActivityBase().showToast(R.string.message_buy_vip_success);
                        AccountApi.getInstant().account = account;
                        getActivityBase().onBackPressed();
                    } else {
                        getActivityBase().showToast(json.message);
                    }
                }
            };

            apiActiveVipCode.loadObject();
        }
    };


    /**
     * Shows each Telco by name in both the closed spinner and its drop-down, reusing rows through
     * a view holder kept in the view's tag.
     */
    private static class TelCoListAdapter extends ArrayAdapter<Telco> {
        public TelCoListAdapter(Context context, List<Telco> data) {
            // Resource ids of 0 are passed because getView and getDropDownView inflate item_filter
            // themselves instead of letting ArrayAdapter do it.
            super(context, 0, 0, data);
        }

        private class ViewHolder {
            TextView label;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // A recycled view already carries its ViewHolder in the tag, so inflation and the view
            // lookup happen only for new rows.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_filter, parent, false);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.label = (TextView) convertView.findViewById(R.id.tv_filter_label);
                convertView.setTag(viewHolder);
            }
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            Telco telco = getItem(position);
            viewHolder.label.setText(telco.name);
            return convertView;
        }

        /**
         * Same binding as getDropDownView, so the collapsed spinner uses the same label layout as
         * the drop-down list.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_filter, parent, false);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.label = (TextView) convertView.findViewById(R.id.tv_filter_label);
                convertView.setTag(viewHolder);
            }
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            Telco telco = getItem(position);
            viewHolder.label.setText(telco.name);
            return convertView;
        }

    }
}
