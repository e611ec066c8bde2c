/*
 * Shows the details of one receipt opened from a notification, or hands off to the purchase
 * summary when the notification is not about a cancellation. onCreate reads the arguments and, for
 * a cancellation, starts an asynchronous POST for the receipt details. onCreateView binds the
 * views. The parsed reply is kept in Flag, and SetDetails copies it into the text views and then
 * reveals the main layout, so SetDetails needs both a successful Flag and bound views. Back pops
 * the stack and opens the receipts menu.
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
import com.landedor.Gson.Data_Receipt_Noti_Flag;
import com.landedor.Gson.Data_Receipt_Notification;
import com.landedor.R;
import com.landedor.adapter.Adapter_pickup_place;
import com.landedor.constants.Api;
import com.landedor.constants.Constants;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Fragment_Receipt_Notification extends Fragment implements View.OnClickListener {

    View view;
    String TAG = Fragment_Receipt_Notification.class.getSimpleName();
    ImageButton btn_back, btn_next;
    TextView tv_title;
    Fragment FRAGMENT;
    LinearLayout layout_main;

    TextView tv_title_name, tv_address, tv_receipt_id, tv_purchased_on, tv_buyer_name,
            tv_pickup_date, tv_amount_dkk, tv_rate, tv_comission, tv_final_currency,
            tv_final_currency_amount, tv_total, tv_status;

    ImageView img_left, img_logo;

    List<Data_Receipt_Notification> ReceiptsList = new ArrayList<Data_Receipt_Notification>();

    String receipt_id;
    boolean IS_FORWARD = false;
    /**
     * Parsed reply of the details request; null until a reply is received, whether or not its flag
     * reports success.
     */
    Data_Receipt_Noti_Flag Flag;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order_receipt, null);
        // Views must be bound before SetUpHeaderView and any SetDetails call, since both write to
        // them.
        FindViewByID();
        SetUpHeaderView();
        main();

        // Flag holds the last response; only a successful one carries details. When the view is
        // rebuilt, for example on returning through the back stack, the details already fetched
        // are shown again without a new request.
        if (Flag != null && Flag.getFlag() == Constants.flag_true) {
            SetDetails();
        }
        if (view != null) {
            // Closes any soft keyboard still open when this screen is shown.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read in onCreate, not onCreateView, so returning through the back stack to
        // this instance does not send the request again.
        GetBundle();
    }

    private void GetBundle() {
        // The arguments carry message, branch_id and receipt_id. The receipt is fetched only for a
        // cancellation; any other message opens the purchase summary instead.
        Bundle bundle = getArguments();

        // Notifications that are not about a cancellation open the purchase summary
        if (!bundle.getString(Constants.message).contains(getResources().getString(R.string.tex_cancelled))) {
            // The test is a substring match against the localized cancelled text, so the message
            // has to be in the same language as the app's resources to match.
            FRAGMENT = new Fragment_PurchaseDone();
            Bundle bundle1 = new Bundle();
            bundle1.putString(Constants.branch_id, bundle.getString(Constants.branch_id));
            bundle1.putString(Constants.receipt_id, bundle.getString(Constants.receipt_id));
            FRAGMENT.setArguments(bundle1);
            // Fragment_Call replaces this fragment in the container while it is still being
            // created, and the return skips the details request.
            Fragment_Call(FRAGMENT);
            return;
        }

        if (bundle != null) {
            receipt_id = bundle.getString(Constants.receipt_id);
            // The request is asynchronous; its reply fills the views later through SetDetails.
            ServiceCall_ReceiptDetails(bundle.getString(Constants.receipt_id));
        }
    }

    private void SetUpHeaderView() {
        btn_back = (ImageButton) view.findViewById(R.id.btn_back);
        btn_back.setVisibility(View.VISIBLE);

        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.text_order_receipt));

        btn_back.setOnClickListener(this);

        btn_next = (ImageButton) view.findViewById(R.id.btn_next);
        btn_next.setBackgroundResource(R.drawable.ic_true_circle);
        btn_next.setVisibility(View.GONE);
    }

    private void main() {
    }

    private void FindViewByID() {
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
        layout_main = (LinearLayout) view.findViewById(R.id.layout_main);
        // The details block stays hidden until SetDetails has filled every field and passes it to
        // App.ToggleView.
        layout_main.setVisibility(View.GONE);
    }

    private void ServiceCall_ReceiptDetails(String receipt) {
        try {
            // Without a connection only an alert is shown; no progress dialog is opened and Flag
            // is left unchanged.
            if (App.Utils.IsInternetOn()) {
                // The progress dialog opened here is dismissed in either callback.
                App.Utils.showProgressDialog(getActivity());
                RequestParams params = new RequestParams();
                // Credentials come from stored values read through App.Utils.getString, sent
                // alongside the receipt id and the stored language.
                params.put(Constants.user_id, App.Utils.getString(Constants.user_id));
                params.put(Constants.access_token, App.Utils.getString(Constants.access_token));
                params.put(Constants.receipt_id, receipt);
                params.put(Constants.lang,App.Utils.getString(Constants.language));

                App.client.post(getActivity(), Api.get_user_receipts_details, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // Replies that arrive after the fragment has been detached are dropped,
                        // since getActivity and getResources need an attached fragment.
                        if (!isAdded()) return;
                        String _response = new String(responseBody);
                        Log.e("_response", "ReceiptsNotification.." + _response);
                        App.Utils.dismissProgressDialog();
                        // The whole body is parsed into Data_Receipt_Noti_Flag; the nested receipt
                        // data is read only when the flag equals Constants.flag_true.
                        Flag = new GsonBuilder().create().fromJson(_response, Data_Receipt_Noti_Flag.class);
                        if (Flag.getFlag() == Constants.flag_true) {
                            SetDetails();
                        } else {
                            // Otherwise the server's msg is shown in an alert and the details
                            // block stays hidden.
                            App.Utils.CustomDialog(getActivity(), Flag.getMsg(), getResources().getString(R.string.text_alert_title));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        if (!isAdded()) return;
                        App.Utils.dismissProgressDialog();
                        // HTTP error statuses and network failures both end here with the generic
                        // server error alert.
                        App.Utils.CustomDialog(getActivity(), getResources().getString(R.string.text_server_error), getResources().getString(R.string.text_alert_title));
                    }
                });
            } else {
                App.Utils.CustomDialog(getActivity(), getResources().getString(R.string.text_internet), getResources().getString(R.string.text_alert_title));
            }
        } catch (Exception e) {
            // Exceptions while building or sending the request are logged and not rethrown.
            e.printStackTrace();
        }
    }

    /**
     * Numbers arrive as strings and are parsed with Float.parseFloat, so a null or non-numeric
     * rate, source amount, commission or paid amount throws NullPointerException or
     * NumberFormatException.
     */
    private void SetDetails() {
        // The result of App.Utils.CheckLanguage picks between the plain and the Dan-suffixed name
        // and address fields.
        if (App.Utils.CheckLanguage()) {
            Log.e("Notifoaction_!!!Name",".."+Flag.getData_Receipt_Notification().getName());
            tv_address.setText(Flag.getData_Receipt_Notification().getAddress());
            tv_title_name.setText(Flag.getData_Receipt_Notification().getName());
        } else {
            tv_address.setText(Flag.getData_Receipt_Notification().getAddressDan());
            tv_title_name.setText(Flag.getData_Receipt_Notification().getNameDan());
        }

        // Status "0" shows the pending badge, "1" the completed badge, and any other value,
        // including an empty one, the cancelled badge; a null status throws.
        if (Flag.getData_Receipt_Notification().getStatus().equals("0")) {
            tv_status.setBackgroundResource(R.drawable.ic_pending_order);
        } else if (Flag.getData_Receipt_Notification().getStatus().equals("1")) {
            tv_status.setBackgroundResource(R.drawable.ic_completed_order);
        } else {
            tv_status.setBackgroundResource(R.drawable.ic_canceled_order);
        }
        // Locale.GERMAN formats with a comma as decimal separator and two places, so a rate of
        // "7.4567" shows as "7,46".
        tv_rate.setText(String.format(Locale.GERMAN, "%.2f", Float.parseFloat(Flag.getData_Receipt_Notification().getRate())));
        tv_buyer_name.setText(Flag.getData_Receipt_Notification().getUserName());
        tv_receipt_id.setText(Flag.getData_Receipt_Notification().getReceiptId());
        tv_purchased_on.setText(Flag.getData_Receipt_Notification().getPurchasedDatetime());
        tv_pickup_date.setText(Flag.getData_Receipt_Notification().getPickupDate());

        // For example a source amount of "100" becomes "100,00" here, and the lines below append
        // the source currency sign after a space.
        tv_amount_dkk.setText(String.format(Locale.GERMAN, "%.2f", Float.parseFloat(Flag.getData_Receipt_Notification().getSourceAmount())));
        tv_comission.setText(String.format(Locale.GERMAN, "%.2f", Float.parseFloat(Flag.getData_Receipt_Notification().getCommission())));

        // The sign is appended by rereading the formatted text, so this has to run after the
        // numeric setText calls above.
        tv_amount_dkk.setText(tv_amount_dkk.getText().toString().trim() + " " + Flag.getData_Receipt_Notification().getFromCurrencySign());
        tv_comission.setText(tv_comission.getText().toString().trim() + " " + Flag.getData_Receipt_Notification().getFromCurrencySign());

        tv_final_currency_amount.setText(String.format(Locale.GERMAN, "%.2f", Float.parseFloat(Flag.getData_Receipt_Notification().getPaidAmount())));
        tv_final_currency.setText(Flag.getData_Receipt_Notification().getToCurrency());

        tv_final_currency_amount.setText(tv_final_currency_amount.getText().toString().trim() + " " + Flag.getData_Receipt_Notification().getFromCurrencySign());
        // The transaction charge is shown as received, without the two-decimal formatting,
        // followed by the sign.
        tv_total.setText(Flag.getData_Receipt_Notification().getTransaction_charge());
        tv_total.setText(tv_total.getText().toString() + " " + Flag.getData_Receipt_Notification().getFromCurrencySign());

        // With a photo URL, Picasso loads it cropped to a circle, showing the placeholder while
        // loading and on error; without one the placeholder is set as the background.
        if (Flag.getData_Receipt_Notification().getProfilePhoto() != null) {
            Picasso.with(getActivity())
                    .load("" + Flag.getData_Receipt_Notification().getProfilePhoto())
                    .error(R.drawable.user_placeholder_big)
                    .placeholder(R.drawable.user_placeholder_big)
                    .transform(new Adapter_pickup_place.CircleTransform())
                    .centerCrop()
                    .fit().into(img_logo);
        }else{
            img_logo.setBackgroundResource(R.drawable.user_placeholder_big);
        }

        // Shown only after every field above has been set.
        App.ToggleView(true, layout_main);
    }

    @Override
    public void onClick(View v) {
        // Back pops the current entry, then opens the receipts menu as a new back stack entry.
        if (v == btn_back) {

            FragmentManager fm = getActivity().getSupportFragmentManager();
            fm.popBackStack();
            FRAGMENT = new Fragment_Menu_receipts();
            Fragment_Call(FRAGMENT);

        } else if (v == btn_next) {

            // This branch opens Fragment_Landedor with IS_FROM set to MAIN_ACTIVITY and empty
            // receipt_id, type and message arguments.
            FragmentManager fm = getActivity().getSupportFragmentManager();
            fm.popBackStack();
            FRAGMENT = new Fragment_Landedor();
            Bundle bundle = new Bundle();
            bundle.putString("IS_FROM", "MAIN_ACTIVITY");
            bundle.putString(Constants.receipt_id, "");
            bundle.putString(Constants.type, "");
            bundle.putString(Constants.message, "");
            FRAGMENT.setArguments(bundle);
            Fragment_Call(FRAGMENT);
        }
    }

    /**
     * Replaces whatever is in R.id.container and records the change on the back stack, so Back
     * restores the previous fragment. A freshly created fragment has no tag yet, so the entry name
     * is null.
     */
    private void Fragment_Call(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, fragment);
        ft.addToBackStack(fragment.getTag());
        ft.commit();
    }
}
