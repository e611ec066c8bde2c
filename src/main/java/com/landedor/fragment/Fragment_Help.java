/*
 * Builds a help screen whose menu rows use data from a FAQ request that starts when the fragment
 * is created. The parsed response is kept in Flag and its FAQ list in the static data_faq_lists.
 * The menu button opens the drawer and the FAQ row always opens Fragment_Faq. The contact, call,
 * terms and thresholds rows act only after a response whose flag equals Constants.flag_true. A
 * call first shows a confirmation dialog; if the CALL_PHONE permission is missing it is requested,
 * and a grant places the call in onRequestPermissionsResult.
 */
package com.landedor.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.landedor.App;
import com.landedor.Gson.Data_FAQ_List;
import com.landedor.Gson.Data_Help_Page;
import com.landedor.MainActivity;
import com.landedor.R;
import com.landedor.constants.Api;
import com.landedor.constants.Constants;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class Fragment_Help extends Fragment implements View.OnClickListener {

    View view;
    String TAG = Fragment_Help.class.getSimpleName();
    ImageButton btn_menu;
    TextView tv_title;
    Fragment FRAGMENT;
    LinearLayout layout_faq, layout_contact, layout_call, layout_terms_and_condition, layout_thresolds;
    /**
     * Flag stays null until a response arrives. onClick checks both for null and for the flag
     * value before using any of its getters.
     */
    Data_Help_Page Flag;
    /**
     * Because this list is static, it outlives any single fragment instance; each successful
     * response replaces it.
     */
    public static List<Data_FAQ_List> data_faq_lists = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_help, null);
        FindViewByID();
        SetUpHeaderView();
        main();
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs once per instance and not again when the view is rebuilt after back
        // navigation, so the request is not repeated on return.
        ServiceCall_Faq();
    }

    private void ServiceCall_Faq() {
        try {
            if (App.Utils.IsInternetOn()) {
                // The progress dialog opened here is closed in both the success and failure
                // callbacks.
                App.Utils.showProgressDialog(getActivity());
                RequestParams params = new RequestParams();
                // The stored user_id and access_token are sent as form parameters with the
                // request.
                params.put(Constants.user_id, App.Utils.getString(Constants.user_id));
                params.put(Constants.access_token, App.Utils.getString(Constants.access_token));

                App.client.post(getActivity(), Api.get_faq_list, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // The response can arrive after the fragment is detached; without this
                        // check, getActivity() and getResources() would have no host to use.
                        if (!isAdded()) return;
                        // The response bytes are decoded with the platform default charset before
                        // Gson parses them.
                        String responseString = new String(responseBody);
                        Log.e("_response", "Help.." + responseString);
                        Flag = new GsonBuilder().create().fromJson(responseString, Data_Help_Page.class);
                        // Flag is assigned even when the flag is not flag_true, so the server's
                        // message is shown and the gate in onClick still blocks the data-dependent
                        // rows.
                        if (Flag.getFlag() == Constants.flag_true) {
                            data_faq_lists = Flag.getData_faq_lists();
                        } else {
                            App.Utils.CustomDialog(getActivity(), Flag.getMsg(), getResources().getString(R.string.text_alert_title));
                        }
                        App.Utils.dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        if (!isAdded()) return;
                        App.Utils.dismissProgressDialog();
                        App.Utils.CustomDialog(getActivity(), getResources().getString(R.string.text_server_error), getResources().getString(R.string.text_alert_title));
                    }
                });
            } else {
                // With no connection, no request is made and Flag stays null, so only the menu and
                // FAQ rows respond.
                App.Utils.CustomDialog(getActivity(), getResources().getString(R.string.text_internet), getResources().getString(R.string.text_alert_title));
            }
        } catch (Exception e) {
            // Any exception raised while setting up the request is only printed.
            e.printStackTrace();
        }
    }

    private void SetUpHeaderView() {
        btn_menu = (ImageButton) view.findViewById(R.id.btn_menu);
        tv_title = (TextView) view.findViewById(R.id.tv_title);

        btn_menu.setVisibility(View.VISIBLE);

        tv_title.setText(getResources().getString(R.string.text_help));
        btn_menu.setOnClickListener(this);
    }

    private void main() {
        layout_call.setOnClickListener(this);
        layout_faq.setOnClickListener(this);
        layout_contact.setOnClickListener(this);
        layout_terms_and_condition.setOnClickListener(this);
        layout_thresolds.setOnClickListener(this);
    }

    private void FindViewByID() {
        layout_faq = (LinearLayout) view.findViewById(R.id.layout_faq);
        layout_contact = (LinearLayout) view.findViewById(R.id.layout_contact);
        layout_call = (LinearLayout) view.findViewById(R.id.layout_call);
        layout_terms_and_condition = (LinearLayout) view.findViewById(R.id.layout_terms_and_condition);
        layout_thresolds = (LinearLayout) view.findViewById(R.id.layout_thresolds);
    }

    @Override
    public void onClick(View v) {
        // The menu and FAQ rows are checked before the response gate, so they work even without a
        // loaded response; every later branch may rely on Flag being non-null and successful.
        if (v == btn_menu) {
            // This local shadows the field and holds whichever view has focus; the soft keyboard
            // is hidden from it before the drawer opens.
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            MainActivity.layout_drawer.openDrawer(GravityCompat.START);
        } else if (v == layout_faq) {
            FRAGMENT = new Fragment_Faq();
            Fragment_Call(FRAGMENT);
        } else if (Flag == null || Flag.getFlag() != Constants.flag_true) {
            // Contact, call, terms and thresholds need the response and do nothing without it.
        } else if (v == layout_contact) {
            // An empty email does nothing. Otherwise a mailto URI built with Uri.fromParts is
            // offered through a chooser.
            if (!Flag.getEmail().equalsIgnoreCase("")) {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", Flag.getEmail(), null));
                startActivity(Intent.createChooser(intent, "Send email..."));
            }
        } else if (v == layout_call) {
            Call();
        } else if (v == layout_terms_and_condition) {
            FRAGMENT = new Fragment_Terms_Condition();

            Bundle bundle = new Bundle();
            // The "terms_and_condition" key is always set; it holds an empty string when the
            // response has no terms.
            if (!Flag.getTermsAndCondition().equalsIgnoreCase("")) {
                bundle.putString("terms_and_condition", Flag.getTermsAndCondition());
            } else {
                bundle.putString("terms_and_condition", "");
            }
            FRAGMENT.setArguments(bundle);
            Fragment_Call(FRAGMENT);
        } else if (v == layout_thresolds) {
            FRAGMENT = new Fragment_Thresholds();
            Bundle bundle = new Bundle();
            // Float.parseFloat accepts a trailing f, so a value of 75 becomes "75f" and then 75.0.
            // The other three values are turned into text by concatenation with "", so 100 becomes
            // "100" and then 100.0. Every value must be numeric.
            bundle.putFloat("percentage_used_threshold", Float.parseFloat(Flag.getPercentageUsedThreshold() + "f"));
            bundle.putFloat("personal_threshold", Float.parseFloat("" + Flag.getPersonalThreshold()));
            bundle.putFloat("used_thresholds", Float.parseFloat("" + Flag.getUsedThresholds()));
            bundle.putFloat("remaning_threshold", Float.parseFloat("" + Flag.getRemaningThreshold()));
            FRAGMENT.setArguments(bundle);

            Fragment_Call(FRAGMENT);
        }
    }

    private void Call() {
        // An empty contact number shows no dialog at all.
        if (!Flag.getContactNumber().equalsIgnoreCase("")) {
            final Dialog CustomDialog = new Dialog(getActivity());
            CustomDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            CustomDialog.setCancelable(true);
            // The dialog reuses the dialog_notification layout with no title bar, a transparent
            // window background and the keyboard hidden, and can be dismissed by tapping outside
            // it.
            CustomDialog.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            CustomDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            CustomDialog.setContentView(R.layout.dialog_notification);
            final TextView btn_ok = (TextView) CustomDialog.findViewById(R.id.btn_ok);
            TextView tv_title = (TextView) CustomDialog.findViewById(R.id.tv_title);
            TextView btn_no = (TextView) CustomDialog.findViewById(R.id.btn_dont_allow);
            TextView tv_msg = (TextView) CustomDialog.findViewById(R.id.tv_msg);

            tv_msg.setText(getResources().getString(R.string.tex_would_like_call));
            btn_no.setText(getResources().getString(R.string.text_no_lower_letter));
            btn_ok.setText(getResources().getString(R.string.text_yes_lower_letter));
            tv_title.setText(getResources().getString(R.string.tex_call_landedor));

            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The isShowing check ignores taps that arrive after the dialog has been
                    // dismissed.
                    if (CustomDialog.isShowing()) {
                        // Without the permission, the fragment's own requestPermissions is called
                        // with request code 1 and the dialog stays open; the call is then made in
                        // onRequestPermissionsResult.
                        if (ActivityCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.CALL_PHONE},
                                    1);
                        } else {
                            try {
                                Intent callIntent = new Intent(Intent.ACTION_CALL);
                                callIntent.setData(Uri.parse("tel:" + Flag.getContactNumber()));
                                startActivity(callIntent);
                            } catch (ActivityNotFoundException ex) {
                                ex.printStackTrace();
                            }
                            // The dialog is dismissed only after the call attempt; an
                            // ActivityNotFoundException is printed rather than rethrown.
                            CustomDialog.dismiss();
                        }
                    }
                }
            });


            btn_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CustomDialog.isShowing()) {
                        CustomDialog.dismiss();
                    }
                }
            });

            // Clearing the transformation method removes any styling such as all-caps, so the yes
            // and no labels show exactly as set.
            btn_ok.setTransformationMethod(null);
            btn_no.setTransformationMethod(null);

            CustomDialog.show();
        }
    }

    private void Fragment_Call(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replacing the container and adding to the back stack lets back navigation return to this
        // instance without a new FAQ request.
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.addToBackStack(fragment.getTag());
        fragmentTransaction.commit();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Code 1 matches the request made from the call dialog. A grant places the call to Flag's
        // contact number and swallows any exception. A denial is only logged, and the dialog stays
        // open in both cases.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("Perimssion", "Granted");
                    try {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:" + Flag.getContactNumber()));
                        startActivity(callIntent);
                    } catch (Exception e) {
                    }
                } else Log.e("Not Perimssion", "Granted");
                return;
            }
        }
    }
}
