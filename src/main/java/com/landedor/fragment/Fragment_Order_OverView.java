/*
 * The order values arrive as arguments and are shown here, with the branch photo cropped by
 * Adapter_pickup_place.CircleTransform. On confirm the same raw values, with the stored user id
 * and access token, are posted to Api.user_order_confirm. A success flag replaces this screen with
 * Fragment_Receipt and passes on the server's receipt fields together with this screen's name,
 * address and image. Any other flag shows the server message in the app's language. onCreateView
 * must find the views before main and GetBundle write to them, and GetBundle fills the fields that
 * the request later sends.
 */
package com.landedor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.landedor.App;
import com.landedor.R;
import com.landedor.adapter.Adapter_pickup_place;
import com.landedor.constants.Api;
import com.landedor.constants.Constants;

import cz.msebera.android.httpclient.Header;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the order made from the chosen pickup place and confirms it with the server; a confirmed
 * order opens its receipt.
 */
public class Fragment_Order_OverView extends Fragment implements View.OnClickListener {
    /**
     * Also sent as the "From" value to Fragment_Receipt.
     */
    String TAG = "Fragment_Order_OverView";
    View view;
    Button btn_back, btn_confirm;
    TextView tv_title, tv_title_name, tv_address, tv_pickup_date, tv_amount_dkk, tv_rate,
            tv_comission, tv_transaction_charge, tv_final_currency_amount, tv_final_currency;
    ImageView img_logo;
    /**
     * Holds the next screen only between building it and handing it to Fragment_Call.
     */
    Fragment FRAGMENT;
    /**
     * Kept as the raw strings from the arguments; the display formats copies of them, and the
     * request sends them unchanged.
     */
    String image, pickup_date, from_amount, branch_id, is_in_dkk, commision, currencycode,
            final_amount, transaction_charge, name, address;
    /**
     * Read with getFloat, which gives 0 when the key is absent.
     */
    float rate;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order_overview, null);
        // The views are looked up first, because SetUpHeaderView, main and GetBundle all write to
        // them.
        FindViewByID();
        SetUpHeaderView();
        main();
        GetBundle();
        return view;
    }

    /**
     * from_amount is in DKK when is_in_dkk is "1" and final_amount is then in the chosen currency;
     * with "0" the two swap. Both must be plain numbers with a dot decimal; they are shown in
     * the German grouping of the receipt, so 1234.5 reads "1.234,50".
     */
    private void GetBundle() {
        Bundle bundle = getArguments();
        // Without arguments every field stays null, and the views keep their layout text.
        if (bundle != null) {
            image = bundle.getString(Constants.image);
            pickup_date = bundle.getString(Constants.pickup_date);
            from_amount = bundle.getString(Constants.from_amount);
            rate = bundle.getFloat(Constants.rate);
            branch_id = bundle.getString(Constants.branch_id);
            is_in_dkk = bundle.getString(Constants.is_in_dkk);
            commision = bundle.getString(Constants.commision);
            currencycode = bundle.getString(Constants.currencycode);
            final_amount = bundle.getString(Constants.final_amount);
            transaction_charge = bundle.getString(Constants.transaction_charge);
            name = bundle.getString(Constants.name);
            address = bundle.getString(Constants.address);

            String amount_dkk, amount_received;
            // is_in_dkk must not be null, and any value other than "1", not only "0", takes the
            // swapped branch.
            if (is_in_dkk.equals("1")) {
                amount_dkk = from_amount;
                amount_received = final_amount;
            } else {
                amount_dkk = final_amount;
                amount_received = from_amount;
            }

            Picasso.with(getActivity())
                    .load("" + image)
                    .error(R.drawable.user_placeholder_big)
                    .placeholder(R.drawable.user_placeholder_big)
                    .transform(new Adapter_pickup_place.CircleTransform())
                    .fit().into(img_logo);

            // The space is part of the suffix, so the amounts below read as "100 kr".
            String kr = " " + getResources().getString(R.string.text_kr);
            tv_title_name.setText(name);
            tv_address.setText(address);
            tv_pickup_date.setText(pickup_date);
            // Float.parseFloat throws on a null or non-numeric amount, and nothing in this method
            // catches it.
            tv_amount_dkk.setText(String.format(Locale.GERMAN, "%,.2f", Float.parseFloat(amount_dkk)) + kr);
            // The rate is rounded to two places with a decimal comma, so 7.4567 shows "7,46".
            tv_rate.setText(String.format(Locale.GERMAN, "%.2f", rate));
            // The commission and the charge are not reformatted, so "25.5" shows "25.5 kr" with
            // its dot.
            tv_comission.setText(commision + kr);
            tv_transaction_charge.setText(transaction_charge + kr);
            tv_final_currency_amount.setText(String.format(Locale.GERMAN, "%,.2f", Float.parseFloat(amount_received)));
            tv_final_currency.setText(currencycode);
        }
    }

    private void SetUpHeaderView() {
        btn_back = (Button) view.findViewById(R.id.btn_back);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        // The shared header's back button is made visible on this screen.
        btn_back.setVisibility(View.VISIBLE);
        tv_title.setText(getResources().getString(R.string.screens_order_overview));
        btn_back.setOnClickListener(this);
    }

    private void main() {
        // btn_confirm is found in FindViewByID, which runs before this method.
        btn_confirm.setOnClickListener(this);
    }

    private void FindViewByID() {
        img_logo = (ImageView) view.findViewById(R.id.img_logo);
        tv_title_name = (TextView) view.findViewById(R.id.tv_title_name);
        tv_address = (TextView) view.findViewById(R.id.tv_address);
        tv_pickup_date = (TextView) view.findViewById(R.id.tv_pickup_date);
        tv_amount_dkk = (TextView) view.findViewById(R.id.tv_amount_dkk);
        tv_rate = (TextView) view.findViewById(R.id.tv_rate);
        tv_comission = (TextView) view.findViewById(R.id.tv_comission);
        tv_transaction_charge = (TextView) view.findViewById(R.id.tv_transaction_charge);
        tv_final_currency_amount = (TextView) view.findViewById(R.id.tv_final_currency_amount);
        tv_final_currency = (TextView) view.findViewById(R.id.tv_final_currency);
        btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
    }

    /**
     * Sends the order as shown. On flag 1, "data" holds the receipt under the Constants names; the
     * branch's name, address and photo are taken from this screen, already in the app's language.
     */
    private void ServiceCall_OrderConfirm() {
        try {
            // Without a connection only the dialog is shown and no request is sent.
            if (App.Utils.IsInternetOn()) {
                // Shown before the post and dismissed in both onSuccess and onFailure.
                App.Utils.showProgressDialog(getActivity());
                RequestParams params = new RequestParams();
                // The user id and access token come from App.Utils storage, not from the
                // arguments.
                params.put(Constants.user_id, App.Utils.getString(Constants.user_id));
                params.put(Constants.access_token, App.Utils.getString(Constants.access_token));
                params.put(Constants.branch_id, branch_id);
                params.put(Constants.pickup_date, pickup_date);
                params.put(Constants.from_amount, from_amount);
                params.put(Constants.is_in_dkk, is_in_dkk);
                params.put(Constants.currencycode, currencycode);
                // The float is sent in its Java string form, e.g. 7.45 is sent as "7.45".
                params.put(Constants.rate, "" + rate);
                params.put(Constants.commision, commision);
                params.put(Constants.transaction_charge, transaction_charge);
                params.put(Constants.final_amount, final_amount);
                Log.e(TAG + " params: ", "" + params);

                App.client.post(getActivity(), Api.user_order_confirm, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // The body is decoded with the platform's default charset.
                        String _response = new String(responseBody);
                        Log.e("_response", "OrderConfirm.." + _response);
                        try {
                            JSONObject objresponse = new JSONObject(_response);
                            // getString turns a numeric flag into text, so a flag of 1 and a flag
                            // of "1" both match.
                            if (objresponse.getString("flag").equalsIgnoreCase("" + Constants.flag_true)) {
                                // A missing or non-object "data" throws JSONException, which is
                                // caught below, so the user stays on this screen.
                                JSONObject data = objresponse.getJSONObject(Constants.data);
                                // Any "From" but "Menu_Receipts" gives the receipt's after-order
                                // path, which reads these keys.
                                FRAGMENT = new Fragment_Receipt();
                                Bundle bundle = new Bundle();
                                bundle.putString("From", TAG);
                                bundle.putString(Constants.receipt_id, data.getString(Constants.receipt_id));
                                bundle.putString(Constants.purchase_date, data.getString(Constants.purchase_date));
                                bundle.putString(Constants.pickup_date, data.getString(Constants.pickup_date));
                                bundle.putString(Constants.buyer_name, data.getString(Constants.buyer_name));
                                bundle.putString(Constants.final_currency, data.getString(Constants.final_currency));
                                bundle.putString(Constants.source_amount, data.getString(Constants.source_amount));
                                bundle.putString(Constants.converted_amount, data.getString(Constants.converted_amount));
                                bundle.putString(Constants.rate, data.getString(Constants.rate));
                                bundle.putString(Constants.commision, data.getString(Constants.commision));
                                bundle.putString(Constants.transaction_charge, data.getString(Constants.transaction_charge));
                                bundle.putString(Constants.branch_name, name);
                                bundle.putString(Constants.address, address);
                                bundle.putString(Constants.image, image);
                                FRAGMENT.setArguments(bundle);
                                // The receipt replaces this screen and goes on the back stack.
                                Fragment_Call(FRAGMENT);
                            } else {
                                // A true CheckLanguage shows msg; anything else shows msg_dan.
                                if (App.Utils.CheckLanguage()) {
                                    App.Utils.CustomDialog(getActivity(), objresponse.getString(Constants.msg), getResources().getString(R.string.text_alert_title));
                                } else {
                                    App.Utils.CustomDialog(getActivity(), objresponse.getString(Constants.msg_dan), getResources().getString(R.string.text_alert_title));
                                }
                            }
                        } catch (JSONException e) {
                            // A parse failure is only printed, and the dismissal after the try
                            // still runs.
                            e.printStackTrace();
                        }
                        // This sits after the try, so it runs on both flag paths and after a JSON
                        // error.
                        App.Utils.dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // Not sent again by itself, so an order is never placed twice; the user
                        // can confirm again.
                        App.Utils.dismissProgressDialog();
                    }
                });
            } else {
                App.Utils.CustomDialog(getActivity(), getResources().getString(R.string.text_internet), getResources().getString(R.string.text_alert_title));
            }
        } catch (Exception e) {
            // Any exception while building or posting the request is only printed.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The bottom back-stack entry is never popped from here, so back does nothing when this is
        // the only entry.
        if (v == btn_back) {
            FragmentManager fm = getFragmentManager();
            if (fm.getBackStackEntryCount() > 1) {
                fm.popBackStack();
            }
        } else if (v == btn_confirm) {
            // Each tap starts its own request.
            ServiceCall_OrderConfirm();
        }
    }

    private void Fragment_Call(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, fragment);
        // A fragment that has not been added yet has no tag, so this back-stack entry has no name.
        ft.addToBackStack(fragment.getTag());
        ft.commit();
    }
}
