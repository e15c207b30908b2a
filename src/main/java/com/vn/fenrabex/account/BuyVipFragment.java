/*
 * Activates VIP either from a typed VIP code or from a prepaid card number, serial and carrier.
 * Both paths send uncached requests that return the updated account. On success the returned
 * AccountInfo replaces the one cached in LoginManager and the screen goes back, so the account
 * screen re-reads it on resume. The carrier choice lives in selectedTelco, which is first set when
 * the carrier list loads and later by the spinner listener; the card button does nothing while it
 * is null. initViews wires the buttons and then starts loading the carrier list.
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
import com.vn.fenrabex.api.LoginManager;
import com.vn.fenrabex.model.AccountInfo;
import com.vn.fenrabex.model.NamedCode;

import java.util.ArrayList;
import java.util.List;

import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.request.ListCallback;
import vn.com.mimenix.projectbase.network.request.ObjectCallback;
import vn.com.mimenix.projectbase.network.request.Param;
import vn.com.mimenix.projectbase.network.request.RequestBuilder;
import vn.com.mimenix.projectbase.network.request.RequestManager;

public class BuyVipFragment extends BaseAccountFragment {
    /**
     * Despite its name, this field holds the VIP code that the code-activation button reads.
     */
    private EditText userNameEdit;
    private EditText cardNumberEdit;
    private EditText serialNumberEdit;
    private Spinner telcoSpinner;
    /**
     * Stays null until the carrier list loads with at least one entry; the card request sends its
     * code.
     */
    private NamedCode selectedTelco = null;
    private View.OnClickListener activeCodeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String vipCode = userNameEdit.getText().toString().trim();
            // A blank or whitespace-only code stops here with focus and a toast, and no request is
            // built.
            if (TextUtils.isEmpty(vipCode)) {
                userNameEdit.requestFocus();
                getBaseActivity().showToast(R.string.you_need_enter_vip_code);
            } else {
                final RequestBuilder<AccountInfo> request = new RequestBuilder<>(
                    "billing/activeVipByCode", AccountInfo.class, getActivity(),
                    BuyVipFragment.this);
                // With caching off, a repeated activation is not answered from an earlier stored
                // response.
                request
                    .setParams(RequestManager.toParams(Param.of("vip_code", vipCode)))
                    .setShouldCache(false);

                request.objectCallback = new ObjectCallback<AccountInfo>() {
                    @Override
                    public void onStart() {
                        getBaseActivity().showProgress(getString(R.string.doing_some_thing), true, new
                            DialogInterface
                                .OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    RequestManager.getInstance().getRequestsByTag(request.resolveUrl());
                                }
                            });
                    }

                    @Override
                    public void onError(String errorMessage) {
                        getBaseActivity().dismissProgress();
                        getBaseActivity().showToast(errorMessage);
                    }

                    @Override
                    public void onResult(boolean hasItem, AccountInfo data, ApiResponse response) {
                        getBaseActivity().dismissProgress();
                        // A reply without an item, or with null data, counts as a failure, and the
                        // server's message is shown.
                        if (!hasItem || data == null) {
                            getBaseActivity().showToast(response.message);
                        } else {
                            getBaseActivity().showToast(R.string.message_buy_vip_success);
                            // Replacing the shared account makes the new VIP state and expiry
                            // visible to AccountInfoFragment when it resumes after the back press.
                            LoginManager.getInstance().response = data;
                            getBaseActivity().onBackPressed();
                        }
                    }
                };
                request.executeObject();
            }
        }
    };
    private View.OnClickListener buyCardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignores the tap while no carrier is known, for example before the carrier list
            // arrives or when it came back empty.
            if (selectedTelco == null) return;
            // Checks run in screen order, card code first and then serial; the first blank field
            // takes focus and stops the submit.
            final String cardCode = cardNumberEdit.getText().toString().trim();
            if (TextUtils.isEmpty(cardCode)) {
                getBaseActivity().showToast("Bạn chưa nhập mã thẻ");
                cardNumberEdit.requestFocus();
                return;
            }

            final String cardSerial = serialNumberEdit.getText().toString().trim();
            if (TextUtils.isEmpty(cardSerial)) {
                getBaseActivity().showToast("Bạn chưa nhập số seri");
                serialNumberEdit.requestFocus();
                return;
            }

            final RequestBuilder<AccountInfo> request = new RequestBuilder<>(
                "billing/activeVipBuyCard", AccountInfo.class, getActivity(),
                BuyVipFragment.this);
            // The carrier is sent by its code, not by the name shown in the spinner.
            request
                .setParams(RequestManager.toParams(
                    Param.of("provider", selectedTelco.code),
                    Param.of("card_code", cardCode),
                    Param.of("card_serial", cardSerial)
                ))
                .setShouldCache(false);

            request.objectCallback = new ObjectCallback<AccountInfo>() {
                @Override
                public void onStart() {
                    getBaseActivity().showProgress(getString(R.string.doing_some_thing), true, new
                        DialogInterface
                            .OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                RequestManager.getInstance().getRequestsByTag(request.resolveUrl());
                            }
                        });
                }

                @Override
                public void onError(String errorMessage) {
                    getBaseActivity().dismissProgress();
                    getBaseActivity().showToast(errorMessage);
                }

                @Override
                public void onResult(boolean hasItem, AccountInfo data, ApiResponse response) {
                    getBaseActivity().dismissProgress();
                    // Uses the same success rule as code activation: the item flag and non-null
                    // data are both needed before the cached account is replaced and the screen
                    // closes.
                    if (!hasItem || data == null) {
                        getBaseActivity().showToast(response.message);
                    } else {
                        getBaseActivity().showToast(R.string.message_buy_vip_success);
                        LoginManager.getInstance().response = data;
                        getBaseActivity().onBackPressed();
                    }
                }
            };
            request.executeObject();
        }
    };

    /**
     * Fetches the carrier list for the spinner. Errors and empty lists are ignored, leaving the
     * spinner without entries and selectedTelco null.
     */
    private void loadTelcoList() {
        RequestBuilder<NamedCode> request = new RequestBuilder<>(
            "billing/getListTelco", NamedCode.class, getActivity(), this);
        request
            .setResponseClass(NamedCode.class)
            .setListCallback(new ListCallback<NamedCode>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onError(String message) {
                }

                @Override
                public void onResult(boolean hasItem, String message, ArrayList<NamedCode> data,
                                     ApiResponse response) {
                    if (hasItem && data != null && data.size() > 0) {
                        Spinner spinner = (Spinner) rootView.findViewById(R.id.spinner_list_telco);
                        spinner.setAdapter(new TelcoAdapter(getActivity(), data));
                        // Preselects the first carrier so a card can be submitted before the
                        // spinner reports a selection through its listener.
                        selectedTelco = data.get(0);
                    }
                }
            });
        request.executeList();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_buy_vip;
    }

    @Override
    protected void initViews() {
        userNameEdit = (EditText) rootView.findViewById(R.id.edt_user_name);
        cardNumberEdit = (EditText) rootView.findViewById(R.id.edt_card_number);
        serialNumberEdit = (EditText) rootView.findViewById(R.id.seri_number);
        telcoSpinner = (Spinner) rootView.findViewById(R.id.spinner_list_telco);
        // Keeps selectedTelco in step with the spinner; onNothingSelected leaves the last value in
        // place.
        telcoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedTelco = (NamedCode) parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        rootView.findViewById(R.id.bt_active_buy_vip_code).setOnClickListener
            (activeCodeClickListener);
        rootView.findViewById(R.id.bt_buy_vip_by_card).setOnClickListener(buyCardClickListener);
        // Loading starts only after the views and listeners exist, because the result callback
        // fills the spinner.
        loadTelcoList();
    }

    /**
     * Passing resource id 0 to the ArrayAdapter works here because both view methods inflate
     * item_filter themselves rather than using the adapter's default layout. Each row shows only
     * the carrier name.
     */
    private static class TelcoAdapter extends ArrayAdapter<NamedCode> {
        public TelcoAdapter(Context context, List<NamedCode> telcoList) {
            super(context, 0, 0, telcoList);
        }

        /**
         * Holds the label view in the row's tag so that recycled rows skip findViewById.
         */
        private class ViewHolder {
            TextView label;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_filter, parent,
                    false);
                holder = new ViewHolder();
                holder.label = (TextView) convertView.findViewById(R.id.tv_filter_label);
                convertView.setTag(holder);
            }
            // The holder is read from the tag on both paths, so a freshly inflated row and a
            // recycled one are bound the same way.
            holder = (ViewHolder) convertView.getTag();
            NamedCode item = getItem(position);
            holder.label.setText(item.name);
            return convertView;
        }

        /**
         * Uses the same binding as the dropdown, so the closed spinner shows the chosen carrier's
         * name in the same row layout.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_filter, parent,
                    false);
                holder = new ViewHolder();
                holder.label = (TextView) convertView.findViewById(R.id.tv_filter_label);
                convertView.setTag(holder);
            }
            holder = (ViewHolder) convertView.getTag();
            NamedCode item = getItem(position);
            holder.label.setText(item.name);
            return convertView;
        }
    }
}
