/*
 * Collects an email address as the second registration step, checks its format locally, then asks
 * the server whether the address can be used before moving on. A text watcher switches the
 * indicator drawable on each change according to App.Utils.IsValidEmail. Pressing next repeats the
 * empty and format checks and, if both pass, calls ServiceCall_CheckUserEmail. Its asynchronous
 * response is parsed with Gson into a flag, and only a flag different from Constants.flag_true
 * starts Register_Thrd_step_BirthDate with the names received from the first step plus the email.
 */
package com.landedor;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.landedor.Gson.DataLoginFirst_Flag;
import com.landedor.constants.Api;
import com.landedor.constants.Constants;

import cz.msebera.android.httpclient.Header;

public class Register_SecondStep_Email extends AppCompatActivity implements View.OnClickListener {
    String TAG = "Register_SecondStep_Email";
    EditText et_email;
    ImageButton btn_back, btn_next;
    ImageView iv_indicator;
    /**
     * Set by GetBundle from the first step's extras and passed on unchanged; they stay null if the
     * intent had no extras.
     */
    String First_name, Last_Name;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_second_step_email);
        FindViewByID();
        SetUpHeaderView();
        main();
        emailTextInputListener();
        // Running after the listener setup is enough, since the names are only read when the
        // server response arrives.
        GetBundle();

    }
    private void emailTextInputListener() {

        et_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Runs on every keystroke, so a partly typed address shows the unchecked drawable
                // until it first passes; while the check fails, the field also requests focus.
                if (!App.Utils.IsValidEmail(et_email.getText().toString().trim())) {
                    et_email.requestFocus();
                    iv_indicator.setImageResource(R.drawable.ic_uncheck);

                } else {

                    iv_indicator.setImageResource(R.drawable.ic_checked_dark_green);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void GetBundle() {
        Bundle data = getIntent().getExtras();
        if (data != null) {
            First_name = data.getString(Constants.First_Name);
            Last_Name = data.getString(Constants.Last_Name);
        }
    }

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
            // The empty test comes first so an empty field gets its own message rather than the
            // invalid-format one; both failing paths refocus the field.
            if (et_email.getText().toString().trim().isEmpty()) {
                et_email.requestFocus();
                App.Utils.CustomDialog(Register_SecondStep_Email.this, getResources().getString(R.string.text_email_empty), getResources().getString(R.string.text_alert_title));
            } else if (!App.Utils.IsValidEmail(et_email.getText().toString().trim())) {
                et_email.requestFocus();
                App.Utils.CustomDialog(Register_SecondStep_Email.this, getResources().getString(R.string.text_email_invalid), getResources().getString(R.string.text_alert_title));
            } else {
                ServiceCall_CheckUserEmail();
            }
        } else if (v == btn_back) {
            onBackPressed();
        }
    }

    /**
     * Posts the trimmed email under the Constants.email key to Api.check_user_email through the
     * shared App.client. With no connection, only the internet alert is shown and no request is
     * sent.
     */
    public void ServiceCall_CheckUserEmail() {
        try {
            if (App.Utils.IsInternetOn()) {
                // The dialog opened here is closed at the end of onSuccess, after the branch has
                // run, or at the start of onFailure.
                App.Utils.showProgressDialog(Register_SecondStep_Email.this);
                RequestParams params = new RequestParams();
                params.put(Constants.email, et_email.getText().toString().trim());
                Log.e(TAG + " params: ", "" + params);
                App.client.post(Register_SecondStep_Email.this, Api.check_user_email, params, new AsyncHttpResponseHandler() {

                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] response) {
                        String str = new String(response);
                        Log.e("Server_response", "EmailCheck.." + str);
                        Gson gson = new GsonBuilder().create();
                        DataLoginFirst_Flag Flag = gson.fromJson(str, DataLoginFirst_Flag.class);

                        // A flag equal to Constants.flag_true shows the text_email_register alert
                        // and keeps the user on this screen; any other flag value starts the birth
                        // date step.
                        if (Flag.getFlag() != Constants.flag_true) {
                            Intent i = new Intent(Register_SecondStep_Email.this, Register_Thrd_step_BirthDate.class);
                            i.putExtra(Constants.First_Name, First_name);
                            i.putExtra(Constants.Last_Name, Last_Name);
                            // The email is read again from the field when the response arrives,
                            // not taken from the request parameters.
                            i.putExtra(Constants.email, et_email.getText().toString().trim());
                            startActivity(i);
                        } else {
                            App.Utils.CustomDialog(Register_SecondStep_Email.this, getResources().getString(R.string.text_email_register), getResources().getString(R.string.text_alert_title));
                        }
                        App.Utils.dismissProgressDialog();

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] errorResponse, Throwable e) {
                        // Failure closes the progress dialog and shows the failure; the user stays
                        // on this screen.
                        App.Utils.dismissProgressDialog();
                        App.Utils.CustomDialog(Register_SecondStep_Email.this, getResources().getString(R.string.text_server_error), getResources().getString(R.string.text_alert_title));
                    }
                });
            } else {
                App.Utils.CustomDialog(Register_SecondStep_Email.this, getResources().getString(R.string.text_internet), getResources().getString(R.string.text_alert_title));
            }
        } catch (Exception e) {
            // The handler callbacks run after post returns, so this catch only covers building and
            // sending the request; errors there are printed and nothing else happens.
            e.printStackTrace();
        }
    }

}
