/*
 * First login step, where the user enters an email and an icon shows whether it currently passes
 * IsValidEmail. On next, an empty or invalid email gets a dialog; otherwise the email is posted to
 * check_user_email through App.client. On a success flag, the code stores the names, the user JSON
 * and the PIN-validation user id, and sets count_flag_manage. It then opens LoginSecondStep with
 * the email, names and origin. Any other flag shows the server message in the language chosen by
 * CheckLanguage.
 */
package com.landedor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.landedor.Gson.DataLoginFirst_Flag;
import com.landedor.constants.Api;
import com.landedor.constants.Constants;
import com.landedor.utils.MyUtils;

import cz.msebera.android.httpclient.Header;

public class LoginFirstStep extends AppCompatActivity implements View.OnClickListener {
    ImageButton btn_back, btn_next;
    EditText et_email;
    ImageView iv_indicator;
    Button btn_login;
    TextView tv_sign_up, tv_forgot_password;
    String TAG = "LoginFirstStep";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.RegisterActivityForBugsense(this);
        setContentView(R.layout.activity_login_first_step);
        FindViewByID();
        SetUpHeaderView();
        main();
        // Added after FindViewByID because the watcher uses et_email and iv_indicator.
        emailTextInputListener();
    }

    private void emailTextInputListener() {
        et_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each change re-validates the trimmed text, so the icon tracks every keystroke;
                // an invalid value also keeps focus on the field.
                if (!App.Utils.IsValidEmail(et_email.getText().toString().trim())) {
                    et_email.requestFocus();
                    iv_indicator.setImageResource(R.drawable.ic_uncheck);
                } else {
                    iv_indicator.setImageResource(R.drawable.ic_checked_dark_green);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The back button comes from the shared header layout; it is made visible and routed to
     * onClick, which calls onBackPressed.
     */
    private void SetUpHeaderView() {
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
    }

    private void main() {
        btn_next.setOnClickListener(this);
    }

    private void FindViewByID() {
        btn_next = (ImageButton) findViewById(R.id.btn_next);
        et_email = (EditText) findViewById(R.id.et_email);
        iv_indicator = (ImageView) findViewById(R.id.iv_indicator);
    }

    @Override
    public void onClick(View v) {
        if (v == btn_next) {

            // The empty check comes first so an empty field gets its own message rather than the
            // invalid-email one.
            if (et_email.getText().toString().trim().isEmpty()) {
                et_email.requestFocus();
                App.Utils.CustomDialog(LoginFirstStep.this, getResources().getString(R.string.text_email_empty), getResources().getString(R.string.text_alert_title));
            } else if (!App.Utils.IsValidEmail(et_email.getText().toString().trim())) {
                et_email.requestFocus();
                MyUtils.CustomDialog(LoginFirstStep.this, getResources().getString(R.string.text_email_invalid), getResources().getString(R.string.text_alert_title));
            } else {
                ServiceCall_CheckUserEmail();
            }


        } else if (v == btn_back) {
            onBackPressed();
        }

    }

    /**
     * Offline, only a dialog is shown and no request is made. Online, the progress dialog opens
     * before the post and is dismissed in both callbacks. Exceptions thrown while building the
     * request are printed.
     */
    public void ServiceCall_CheckUserEmail() {

        try {
            if (App.Utils.IsInternetOn()) {
                MyUtils.showProgressDialog(this);
                RequestParams params = new RequestParams();
                params.put(Constants.email, et_email.getText().toString().trim());
                Log.e(TAG + " params: ", "" + params);

                App.client.post(LoginFirstStep.this, Api.check_user_email, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // The body is decoded with the platform default charset and parsed into
                        // DataLoginFirst_Flag.
                        String responseString = new String(responseBody);
                        Log.e("Server_response", "SalesItem.." + responseString);
                        Gson gson = new GsonBuilder().create();

                        DataLoginFirst_Flag Flag = gson.fromJson(responseString, DataLoginFirst_Flag.class);

                        if (Flag.getFlag() == Constants.flag_true) {

                            MyUtils.putString(Constants.firstname_menutitle, Flag.getDataLoginFirst().getFirstname());
                            MyUtils.putString(Constants.lastname_menutitle, Flag.getDataLoginFirst().getLastname());

                            Log.e("user_id_pin_validation", "" + MyUtils.getString(Constants.user_id_pin_validation));
                            Log.e("getDataLoginFirst", "" + Flag.getDataLoginFirst().getUserId());

                            // count_flag_manage is false only when the stored PIN user id equals
                            // the returned one; an empty stored id or a different one sets it
                            // true. For example, stored "12" and returned "12" gives false, while
                            // stored "12" and returned "15" gives true. App.onCreate can empty the
                            // stored id, which leads to true.
                            if (MyUtils.getString(Constants.user_id_pin_validation).equalsIgnoreCase("")) {
                                Log.e("Email_Flag", "" + MyUtils.getBoolean(Constants.count_flag_manage));
                                Log.e("getUserId", "" + Flag.getDataLoginFirst().getUserId());
                                MyUtils.putBoolean(Constants.count_flag_manage, true);
                            } else {
                                if (MyUtils.getString(Constants.user_id_pin_validation).equalsIgnoreCase(Flag.getDataLoginFirst().getUserId())) {
                                    Log.e("Same ID", "" + Flag.getDataLoginFirst().getUserId());
                                    MyUtils.putBoolean(Constants.count_flag_manage, false);
                                } else {
                                    Log.e("Email_Flag", "!!!!" + MyUtils.getBoolean(Constants.count_flag_manage));
                                    Log.e("getUserId", "!!!" + Flag.getDataLoginFirst().getUserId());
                                    MyUtils.putBoolean(Constants.count_flag_manage, true);
                                }
                            }

                            // Written after the comparison, so the next email check compares
                            // against this user.
                            MyUtils.putString(Constants.user_id_pin_validation, Flag.getDataLoginFirst().getUserId());
                            // App.onCreate reads this JSON back into USER_DETAILS on the next
                            // process start.
                            MyUtils.putString(Constants.user_gson, new Gson().toJson(Flag.getDataLoginFirst()));

                            Intent i = new Intent(LoginFirstStep.this, LoginSecondStep.class);
                            i.putExtra(Constants.email, Flag.getDataLoginFirst().getEmail());
                            i.putExtra(Constants.firstname, Flag.getDataLoginFirst().getFirstname());
                            i.putExtra(Constants.lastname, Flag.getDataLoginFirst().getLastname());
                            // Tells LoginSecondStep which screen opened it.
                            i.putExtra(Constants.is_from, "LoginFirstStep");
                            startActivity(i);


                        } else {
                            // CheckLanguage chooses between the msg and msg_dan texts from the
                            // response.
                            if (MyUtils.CheckLanguage()) {
                                App.Utils.CustomDialog(LoginFirstStep.this, Flag.getMsg(), getResources().getString(R.string.text_alert_title));
                            } else {
                                App.Utils.CustomDialog(LoginFirstStep.this, Flag.getMsg_dan(), getResources().getString(R.string.text_alert_title));
                            }
                        }


                        // Reached after both the navigation and the message dialog, so the
                        // progress dialog closes in either case.
                        MyUtils.dismissProgressDialog();

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // On HTTP failure the progress dialog is dismissed and the failure is shown.
                        MyUtils.dismissProgressDialog();
                        App.Utils.CustomDialog(LoginFirstStep.this, getResources().getString(R.string.text_server_error), getResources().getString(R.string.text_alert_title));
                    }
                });
            } else {
                App.Utils.CustomDialog(LoginFirstStep.this, getResources().getString(R.string.text_internet), getResources().getString(R.string.text_alert_title));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
