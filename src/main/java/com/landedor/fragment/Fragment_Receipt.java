/*
 * Fills an order receipt screen from the fragment's arguments and routes the user onward from it.
 * onCreateView inflates the layout, binds the views and header buttons, sets up a German number
 * format with no currency symbol, then calls GetBundle. In GetBundle, the "From" argument picks
 * one of two paths: a receipt opened from the receipt list, which may forward once to
 * Fragment_PurchaseDone, or a receipt shown right after a payment. ServicaCall_PaymentComplete
 * fills the same views from a server reply but still reads the amounts from the stored arguments.
 * Both back and next go through onClick, and new screens are pushed by Fragment_Call.
 */
package com.landedor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.landedor.App;
import com.landedor.Gson.Data_Temp_Tran_Receipt_Flag;
import com.landedor.MainActivity;
import com.landedor.R;
import com.landedor.adapter.Adapter_pickup_place;
import com.landedor.constants.Api;
import com.landedor.constants.Constants;

import cz.msebera.android.httpclient.Header;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Acts as the click listener for its own header buttons, so onClick tells them apart by comparing
 * the clicked view with btn_back and btn_next.
 */
public class Fragment_Receipt extends Fragment implements View.OnClickListener
{

    /**
     * Root of the inflated layout; every findViewById in FindViewByID and SetUpHeaderView goes
     * through it, so it must be set first.
     */
    View view;
    String TAG = "Fragment_Receipt";

    /**
     * Kept as a field because ServicaCall_PaymentComplete reads source_amount and converted_amount
     * from it after GetBundle has stored it.
     */
    Bundle bundle;
    LinearLayout layout_main;
    ImageView img_logo;

    ImageButton btn_back, btn_next;

    TextView tv_title, tv_title_name, tv_receipt_id, tv_purchased_on, tv_buyer_name, tv_address,
            tv_pickup_date, tv_amount_dkk, tv_rate, tv_comission,
            tv_final_currency, tv_final_currency_amount, tv_total, tv_status;

    Fragment FRAGMENT;
    /**
     * Static, so the value is shared by every instance: GetBundle sets it to false on the
     * receipt-list path and to true on the post-payment path, and the last receipt opened decides
     * it.
     */
    public static boolean IS_PAYMENT_COMPLETE = false;
    /**
     * Instance state that outlives the view: when the user comes back from Fragment_PurchaseDone,
     * onCreateView and GetBundle run again on the same instance, and this flag keeps the forward
     * from firing a second time.
     */
    boolean IS_FORWARD = false;

    /**
     * Currency instance whose symbols are reconfigured in onCreateView so amounts print
     * German-style, with a dot grouping thousands and a comma before at most two decimals.
     */
    NumberFormat format_default = NumberFormat.getCurrencyInstance(Locale.GERMAN);
    /**
     * getDecimalFormatSymbols returns a copy, so changes to this object only take effect after
     * setDecimalFormatSymbols hands it back to the format.
     */
    DecimalFormatSymbols decimalFormatSymbols = ((DecimalFormat) format_default).getDecimalFormatSymbols();
    String final_currency;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflated without a parent, so the container does not supply layout parameters for the
        // root's layout attributes.
        view = inflater.inflate(R.layout.fragment_order_receipt, null);
        FindViewByID();
        SetUpHeaderView();
        main();

        // German number format without a currency symbol, at most two decimals
        decimalFormatSymbols.setCurrencySymbol("");
        format_default.setMaximumFractionDigits(2);
        ((DecimalFormat) format_default).setDecimalFormatSymbols(decimalFormatSymbols);

        // Runs after the format is configured, because GetBundle formats amounts with
        // format_default and needs the empty currency symbol and two-decimal cap already set.
        GetBundle();

        // Hides any soft keyboard left open by the previous screen, using this view's window
        // token.
        if (view != null)
        {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        return view;
    }

    private void GetBundle()
    {
        bundle = getArguments();
        if (bundle != null)
        {
            // The "From" argument must be present; "Menu_Receipts" in any letter case selects the
            // receipt-list path, and every other value selects the post-payment path.
            if (bundle.getString("From").equalsIgnoreCase("Menu_Receipts"))
            {
                IS_PAYMENT_COMPLETE = false;

                // Status "0" shows pending on red, "1" shows completed on green, and any other
                // value, including an unknown one, shows cancelled on red.
                if (bundle.getString(Constants.status).equals("0"))
                {
                    tv_status.setText(getResources().getString(R.string.tex_pending));
                    tv_status.setBackgroundResource(R.drawable.bg_round_red);
                }
                else if (bundle.getString(Constants.status).equals("1"))
                {
                    tv_status.setText(getResources().getString(R.string.tex_completed));
                    tv_status.setBackgroundResource(R.drawable.bg_round_green);
                }
                else
                {
                    tv_status.setText(getResources().getString(R.string.tex_cancelled));
                    tv_status.setBackgroundResource(R.drawable.bg_round_red);
                }

                // A review flag of "0" opens Fragment_PurchaseDone with the branch and receipt
                // ids; the local bundle shadows the field, so this.bundle is used to read the
                // source values.
                if (bundle.getString(Constants.is_review) != null && bundle.getString(Constants.is_review).equalsIgnoreCase("0"))
                {
                    if (!IS_FORWARD)
                    {
                        IS_FORWARD = true;
                        FRAGMENT = new Fragment_PurchaseDone();
                        Bundle bundle = new Bundle();
                        bundle.putString(Constants.branch_id, this.bundle.getString(Constants.branch_id));
                        bundle.putString(Constants.receipt_id, this.bundle.getString(Constants.receipt_id));
                        FRAGMENT.setArguments(bundle);
                        Fragment_Call(FRAGMENT);
                    }

                    Log.e("Fragment_PurchaseDone", "Call");
                }
                else
                {
                    // Any other or absent review flag clears the guard, so a later "0" can forward
                    // again.
                    IS_FORWARD = false;
                }

                // On this path only the back button remains in the header; the post-payment path
                // does the reverse.
                btn_next.setVisibility(View.GONE);

                // A null image falls back to the placeholder background instead of starting a
                // Picasso load.
                if (bundle.getString(Constants.image) != null)
                {
                    Picasso.with(getActivity())
                            .load("" + bundle.getString(Constants.image))
                            .error(R.drawable.user_placeholder_big)
                            .placeholder(R.drawable.user_placeholder_big)
                            .transform(new Adapter_pickup_place.CircleTransform())
                            .fit().into(img_logo);
                }
                else
                {
                    img_logo.setBackgroundResource(R.drawable.user_placeholder_big);
                }

                tv_buyer_name.setText(bundle.getString(Constants.buyer_name));

                if (bundle.getString(Constants.address).equalsIgnoreCase(""))
                {
                    tv_address.setVisibility(View.GONE);
                }
                else
                {
                    tv_address.setText(bundle.getString(Constants.address));
                    tv_address.setVisibility(View.VISIBLE);
                }

                // Here the rate arrives as a float argument, unlike the post-payment path, which
                // parses it from a string; 7.4567 renders as "7,46" because of the German locale.
                tv_rate.setText(String.format(Locale.GERMAN, "%.2f", bundle.getFloat(Constants.rate)));

                tv_title_name.setText(bundle.getString(Constants.title_name));
                tv_receipt_id.setText(bundle.getString(Constants.receipt_id));
                tv_purchased_on.setText(bundle.getString(Constants.purchase_date));
                tv_pickup_date.setText(bundle.getString(Constants.pickup_date));
                // Float.parseFloat expects a dot decimal, so a source amount such as "12,5" would
                // throw NumberFormatException; 1234.5 displays as "1.234,5" or "1.234,50" followed
                // by "kr".
                tv_amount_dkk.setText(format_default.format(Float.parseFloat(bundle.getString(Constants.source_amount))) + "kr");
                tv_purchased_on.setText(bundle.getString(Constants.purchase_date));

                // Commission is shown as sent, then trimmed and suffixed with " kr" on the next
                // line.
                tv_comission.setText(bundle.getString(Constants.commision));
                tv_comission.setText(tv_comission.getText().toString().trim() + " kr");

                tv_final_currency_amount.setText(format_default.format(Float.parseFloat(bundle.getString(Constants.converted_amount))));
                tv_final_currency.setText(bundle.getString(Constants.final_currency));
                // The transaction charge, not a computed sum, is what appears as the total.
                tv_total.setText(bundle.getString(Constants.transaction_charge) + " kr");
            }
            else
            {
                // Post-payment path: shows the next button to continue and hides back, so the user
                // cannot return into the payment flow from here.
                IS_PAYMENT_COMPLETE = true;
                btn_next.setVisibility(View.VISIBLE);
                btn_back.setVisibility(View.GONE);

                // The final currency is kept in a field as well as shown in the view.
                final_currency = bundle.getString(Constants.final_currency);

                layout_main.setVisibility(View.VISIBLE);

                tv_amount_dkk.setText(format_default.format(Float.parseFloat(bundle.getString(Constants.source_amount))) + "kr");
                tv_final_currency_amount.setText(format_default.format(Float.parseFloat(bundle.getString(Constants.converted_amount))));
                tv_final_currency.setText(bundle.getString(Constants.final_currency));
                tv_total.setText(bundle.getString(Constants.transaction_charge));

                tv_buyer_name.setText(bundle.getString(Constants.buyer_name));

                if (bundle.getString(Constants.address).equalsIgnoreCase(""))
                {
                    tv_address.setVisibility(View.GONE);
                }
                else
                {
                    tv_address.setText(bundle.getString(Constants.address));
                    tv_address.setVisibility(View.VISIBLE);
                }

                // The rate is parsed from a string here, so a non-numeric value throws before the
                // remaining fields are filled.
                tv_rate.setText(String.format(Locale.GERMAN, "%.2f", Float.parseFloat(bundle.getString(Constants.rate))));

                tv_title_name.setText(bundle.getString(Constants.branch_name));
                tv_receipt_id.setText(bundle.getString(Constants.receipt_id));
                tv_purchased_on.setText(bundle.getString(Constants.purchase_date));
                tv_pickup_date.setText(bundle.getString(Constants.pickup_date));

                tv_comission.setText(bundle.getString(Constants.commision));
                tv_comission.setText(tv_comission.getText().toString().trim() + " kr");
                // Setting the text again only removes surrounding whitespace; the value is already
                // formatted above.
                tv_rate.setText(tv_rate.getText().toString().trim());

                Picasso.with(getActivity())
                        .load("" + bundle.getString(Constants.image))
                        .error(R.drawable.user_placeholder_big)
                        .placeholder(R.drawable.user_placeholder_big)
                        .transform(new Adapter_pickup_place.CircleTransform())
                        .centerCrop().fit().into(img_logo);
            }
        }
    }

    /**
     * Sends the stored user_id and access_token to the transaction-receipt endpoint and fills the
     * receipt from the JSON reply; the progress dialog is dismissed on success and on failure.
     */
    private void ServicaCall_PaymentComplete(String temp_trans_id)
    {
        try
        {
            // With no connection, no request is made and only the alert at the else branch is
            // shown.
            if (App.Utils.IsInternetOn())
            {
                App.Utils.showProgressDialog(getActivity());
                RequestParams params = new RequestParams();
                params.put(Constants.user_id, App.Utils.getString(Constants.user_id));
                params.put(Constants.access_token, App.Utils.getString(Constants.access_token));
                App.client.post(getActivity(), Api.get_transaction_receipt, params, new AsyncHttpResponseHandler()
                {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                    {
                        String str = new String(responseBody);
                        Log.e("_response", "ConfirmOrder.." + str);
                        // Gson maps the whole reply onto Data_Temp_Tran_Receipt_Flag; the views
                        // are filled only when its flag equals Constants.flag_true.
                        Data_Temp_Tran_Receipt_Flag Flag = new GsonBuilder().create().fromJson(str, Data_Temp_Tran_Receipt_Flag.class);
                        if (Flag.getFlag() == Constants.flag_true)
                        {
                            layout_main.setVisibility(View.VISIBLE);

                            // The amounts still come from the fragment arguments, not from the
                            // reply, so GetBundle must have stored the bundle first.
                            tv_amount_dkk.setText(format_default.format(Float.parseFloat(bundle.getString(Constants.source_amount))) + "kr");
                            tv_final_currency_amount.setText(format_default.format(Float.parseFloat(bundle.getString(Constants.converted_amount))));
                            tv_final_currency.setText(bundle.getString(Constants.final_currency));
                            // The total here is the source amount again, formatted the same way as
                            // tv_amount_dkk.
                            tv_total.setText(format_default.format(Float.parseFloat(bundle.getString(Constants.source_amount))) + "kr");

                            tv_buyer_name.setText(Flag.getData_temp_tran_receipt().getUserName());

                            if (Flag.getData_temp_tran_receipt().getAddress().equalsIgnoreCase(""))
                            {
                                tv_address.setVisibility(View.GONE);
                            }
                            else
                            {
                                tv_address.setText(Flag.getData_temp_tran_receipt().getAddress());
                                tv_address.setVisibility(View.VISIBLE);
                            }

                            tv_rate.setText(String.format(Locale.GERMAN, "%.2f", Float.parseFloat(Flag.getData_temp_tran_receipt().getRate())));

                            tv_title_name.setText(Flag.getData_temp_tran_receipt().getBranch_name());
                            tv_receipt_id.setText(Flag.getData_temp_tran_receipt().getReceiptId());
                            tv_purchased_on.setText(Flag.getData_temp_tran_receipt().getPurchasedDatetime());
                            tv_pickup_date.setText(Flag.getData_temp_tran_receipt().getPickupDate());
                            tv_purchased_on.setText(Flag.getData_temp_tran_receipt().getPickupDate());
                            tv_comission.setText(Flag.getData_temp_tran_receipt().getCommission());
                            tv_comission.setText(tv_comission.getText().toString().trim() + " kr");
                            tv_rate.setText(tv_rate.getText().toString().trim());

                            Picasso.with(getActivity())
                                    .load("" + Flag.getData_temp_tran_receipt().getProfile_photo())
                                    .error(R.drawable.user_placeholder_big)
                                    .placeholder(R.drawable.user_placeholder_big)
                                    .transform(new Adapter_pickup_place.CircleTransform())
                                    .centerCrop().fit().into(img_logo);
                        }
                        else
                        {
                            // A reply whose flag is not true shows the server's message in an
                            // alert and leaves the views unchanged.
                            App.Utils.CustomDialog(getActivity(), Flag.getMsg(), getResources().getString(R.string.text_alert_title));
                        }
                        App.Utils.dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
                    {
                        // A failed request only closes the progress dialog; no message is shown.
                        App.Utils.dismissProgressDialog();
                    }
                });
            }
            else
            {
                App.Utils.CustomDialog(getActivity(), getResources().getString(R.string.text_internet), getResources().getString(R.string.text_alert_title));
            }
        }
        catch (Exception e)
        {
            // Only catches errors raised while the request is built; the callbacks run later,
            // outside this try block.
            e.printStackTrace();
        }
    }

    /**
     * Shows the activity's shared header, titles it, and wires both header buttons to onClick;
     * GetBundle later hides one of the buttons depending on the path.
     */
    private void SetUpHeaderView()
    {
        MainActivity.layout_header.setVisibility(View.VISIBLE);

        btn_back = (ImageButton) view.findViewById(R.id.btn_back);
        btn_back.setVisibility(View.VISIBLE);

        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.text_order_receipt));

        btn_back.setOnClickListener(this);

        btn_next = (ImageButton) view.findViewById(R.id.btn_next);
        // The next button gets its icon through its background drawable.
        btn_next.setBackgroundResource(R.drawable.ic_true_circle);
        btn_next.setOnClickListener(this);
    }

    private void main()
    {

    }

    /**
     * Binds every receipt field from fragment_order_receipt; it must run before GetBundle, which
     * writes to all of these views.
     */
    private void FindViewByID()
    {
        layout_main = (LinearLayout) view.findViewById(R.id.layout_main);
        img_logo = (ImageView) view.findViewById(R.id.img_logo);

        tv_title_name = (TextView) view.findViewById(R.id.tv_title_name);
        tv_receipt_id = (TextView) view.findViewById(R.id.tv_receipt_id);
        tv_purchased_on = (TextView) view.findViewById(R.id.tv_purchased_on);
        tv_buyer_name = (TextView) view.findViewById(R.id.tv_buyer_name);
        tv_address = (TextView) view.findViewById(R.id.tv_address);
        tv_pickup_date = (TextView) view.findViewById(R.id.tv_pickup_date);
        tv_amount_dkk = (TextView) view.findViewById(R.id.tv_amount_dkk);
        tv_rate = (TextView) view.findViewById(R.id.tv_rate);
        tv_comission = (TextView) view.findViewById(R.id.tv_comission);
        tv_final_currency = (TextView) view.findViewById(R.id.tv_final_currency);
        tv_final_currency_amount = (TextView) view.findViewById(R.id.tv_final_currency_amount);
        tv_total = (TextView) view.findViewById(R.id.tv_total);
        tv_status = (TextView) view.findViewById(R.id.tv_status);
    }

    @Override
    public void onClick(View v)
    {
        // Back pops only when the stack holds more than one entry; with a count of 1 the press
        // does nothing, so the first screen is never popped from here.
        if (v == btn_back)
        {
            FragmentManager fm = getFragmentManager();
            if (fm.getBackStackEntryCount() > 1)
            {
                fm.popBackStack();
            }
        }
        else if (v == btn_next)
        {
            // The pop is queued before the new transaction, so this receipt's entry is removed
            // before Fragment_Landedor is added. Back from Fragment_Landedor then skips this receipt.
            FragmentManager fm1 = getActivity().getSupportFragmentManager();
            fm1.popBackStack();

            // The Landedor screen is told it was opened from the main activity.
            FRAGMENT = new Fragment_Landedor();
            Bundle bundle = new Bundle();
            // Fragment_Landedor gets empty strings, not absent keys, for the ids and the message.
            bundle.putString("IS_FROM", "MAIN_ACTIVITY");
            bundle.putString(Constants.access_token, "");
            bundle.putString(Constants.user_id, "");
            bundle.putString(Constants.receipt_id, "");
            bundle.putString(Constants.branch_id, "");
            bundle.putString(Constants.message, "");
            FRAGMENT.setArguments(bundle);
            Fragment_Call(FRAGMENT);
        }
    }

    /**
     * Replaces whatever fills R.id.container and records the change on the back stack, so back
     * returns to the previous screen.
     */
    private void Fragment_Call(Fragment fragment)
    {

        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, fragment);
        // A newly created fragment has no tag before it is added, so the back-stack entry is
        // unnamed.
        ft.addToBackStack(fragment.getTag());
        // commit only schedules the transaction; the swap happens later on the main thread.
        ft.commit();
    }
}
