/*
 * Runs the second login step, where a user whose name and email came from the previous screen
 * enters a four-digit PIN on an on-screen keypad. Keypad clicks fill four boxes in order: each
 * real digit is kept in the box's tag while the visible text is masked to a dot. When the fourth
 * box fills, the tags are joined and posted to the PIN check endpoint with a persisted attempt
 * counter. Success stores the returned user details and opens the main screen. Each failure bumps
 * the counter, turns the screen to error colours, and a fifth count shows a blocking dialog that
 * resets state and returns to the welcome screen; a forgot-password dialog posts an email address
 * separately.
 */
package com.landedor;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.landedor.Gson.DataLoginSecond;
import com.landedor.Gson.DataLoginSecond_Flag;
import com.landedor.constants.Api;
import com.landedor.constants.Constants;
import com.landedor.model.GsonGeneral;
import com.landedor.utils.MyUtils;

import cz.msebera.android.httpclient.Header;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single click listener for the back button, every keypad key and the forgot-password
 * link, routing them all through onClick.
 */
public class LoginSecondStep extends AppCompatActivity implements View.OnClickListener {
    String TAG = "LoginSecondStep";
    ImageButton btn_next_keyboard, btn_back;
    LinearLayout layout_content;
    EditText et_digit_one, et_digit_two, et_digit_three, et_digit_four;
    TextView tv_name, tv_email, tv_incorrct_pin;
    /**
     * Keypad keys are LinearLayouts, not buttons; main() attaches the click listener and
     * pressed-state background to each one.
     */
    LinearLayout key_1, key_2, key_3, key_4, key_5, key_6, key_7, key_8, key_9, key_0, key_clear;
    RelativeLayout layout_header;
    /**
     * In-memory copy of the attempt counter persisted under Constants.count_flag; it starts at 1
     * and reaches 5 after four wrong PINs, which triggers the lockout dialog.
     */
    int count_flag = 1;  //for display error message and red design
    /**
     * Holds the lockout dialog so the OK handler created alongside it can check isShowing() and
     * dismiss it.
     */
    Dialog CustomDialog = null;
    TextView tv_forgot_password;
    Dialog dialog_forgotpsw;
    EditText et_mail_forgot_psw;
    /**
     * Gate that lets only one PIN check be in flight; it is cleared when a request starts and set
     * again on a wrong PIN, a network failure or no connection.
     */
    boolean IS_SERVIC_CALL = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers this activity with the app-wide crash reporter before the layout is inflated.
        super.onCreate(savedInstanceState);
        App.RegisterActivityForBugsense(this);
        setContentView(R.layout.activity_login_second_step);

        // Views must be looked up first, because every later setup step dereferences these fields.
        FindViewByID();
        // Runs before GetBundle so that GetBundle's choice about the back button's visibility
        // overrides the VISIBLE set here.
        SetUpHeaderView();
        main();
        // The digit watchers are attached last, after the views exist and any initial content is
        // set.
        GetBundle();
        PinNumberInputListner();

        //for api language
        Log.e("Lang...", "!!!" + App.Utils.getString(Constants.languageForApi));
        // When the stored API language already matches the device language, the same value is
        // written back and no request is made; otherwise the new device language is stored and the
        // server is told about the switch.
        if (App.Utils.getString(Constants.languageForApi).equalsIgnoreCase(Locale.getDefault().getLanguage())) {
            App.Utils.putString(Constants.languageForApi, Locale.getDefault().getLanguage());
            Log.e("Lang...", App.Utils.getString(Constants.languageForApi));
        } else {
            App.Utils.putString(Constants.languageForApi, Locale.getDefault().getLanguage());
            ServiceCallForLanguage();
        }

        //for checking pin number is right or not
        Log.e("Flag_", "!!!!Out" + App.Utils.getString(Constants.count_flag));
        Log.e("Flag_Manage", "!!!!Out" + App.Utils.getBoolean(Constants.count_flag_manage));

        // The persisted count_flag_manage flag is true after a successful login and false after a
        // wrong PIN, so the screen reopens in normal or error colours to match the last outcome.
        if (App.Utils.getBoolean(Constants.count_flag_manage) == true) {
            tv_incorrct_pin.setVisibility(View.GONE);
            layout_content.setBackgroundColor(ContextCompat.getColor(LoginSecondStep.this, R.color.colorPrimary));
            layout_header.setBackgroundColor(ContextCompat.getColor(LoginSecondStep.this, R.color.colorPrimary));
            et_digit_one.setBackgroundResource(R.drawable.input_field_box_enter_pin);
            et_digit_two.setBackgroundResource(R.drawable.input_field_box_enter_pin);
            et_digit_three.setBackgroundResource(R.drawable.input_field_box_enter_pin);
            et_digit_four.setBackgroundResource(R.drawable.input_field_box_enter_pin);

        } else {

            //changed pin textbox color
            et_digit_one.setBackgroundResource(R.drawable.enter_pin_orange);
            et_digit_two.setBackgroundResource(R.drawable.enter_pin_orange);
            et_digit_three.setBackgroundResource(R.drawable.enter_pin_orange);
            et_digit_four.setBackgroundResource(R.drawable.enter_pin_orange);
            layout_content.setBackgroundColor(ContextCompat.getColor(LoginSecondStep.this, R.color.color_error));
            layout_header.setBackgroundColor(ContextCompat.getColor(LoginSecondStep.this, R.color.color_error));

            //for display header text with number of attempt.
            tv_incorrct_pin.setVisibility(View.VISIBLE);
            // The stored counter is one ahead of the number of failures, so subtracting 1 gives
            // the count shown: a stored "3" displays "(2/4)".
            int retry = (Integer.parseInt(App.Utils.getString(Constants.count_flag))) - 1;
            Log.e("retry", "!!!!" + retry);
            tv_incorrct_pin.setText(getResources().getString(R.string.text_incorrect_pin) + "(" + String.valueOf(retry) + "/4" + ")");
        }


        //restore the stored attempt counter
        if (App.Utils.getString(Constants.count_flag).equalsIgnoreCase("")) {
            App.Utils.putString(Constants.count_flag, "1");
            Log.e("Flag_", "!!!!" + App.Utils.getString(Constants.count_flag));
        } else {
            Log.e("Flag_", "....." + App.Utils.getString(Constants.count_flag));
            count_flag = Integer.parseInt(App.Utils.getString(Constants.count_flag));
        }
    }

    /*Name: ServiceCallForLanguage
    fFunction: Service call for end user app auto switch on API Language*/
    private void ServiceCallForLanguage() {
        // Any exception while building or sending the request is only printed, so a failure here
        // never interrupts onCreate or the login success path.
        try {
            // With no connection nothing is sent and nothing is shown to the user.
            if (App.Utils.IsInternetOn()) {
                RequestParams params = new RequestParams();
                // Sends the value stored under Constants.language together with the current user's
                // id from App.USER_DETAILS, so that object must be populated before this runs.
                params.put(Constants.user_app_lang, App.Utils.getString(Constants.language));
                params.put(Constants.user_id, App.USER_DETAILS.getUserId());
                Log.e("params:", "" + params);

                // The request is asynchronous; onCreate and the login success handler continue
                // without waiting for it.
                App.client.post(LoginSecondStep.this, Api.user_app_language_change, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] responseBody) {
                        // Dismisses any progress dialog still open, since the success path calls
                        // this request while the PIN check's progress dialog may still be showing.
                        App.Utils.dismissProgressDialog();
                        String response = new String(responseBody);
                        Log.e("Response_AppLanguage", "..." + response);
                        // The reply is parsed into the generic flag model; both outcomes of the
                        // flag check below leave the screen unchanged.
                        GsonGeneral Flag = new GsonBuilder().create().fromJson(response, GsonGeneral.class);
                        if (Flag.getFlag() == Constants.flag_true) {

                        } else {
                            // Not resent: the next login sends it again.
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] responseBody, Throwable e) {
                        // Not resent: the next login sends it again.
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*Name:PinNumberInputListner
      Function:Pin input digits change listner*/
    private void PinNumberInputListner() {
        //1st edittext
        et_digit_one.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Fires for every text change; when the box holds any digit 0 to 9, the visible
                // text is replaced by a dot. The real digit was already saved in the tag by
                // inputValueToEditText.
                if (et_digit_one.getText().toString().trim().contains("1") || et_digit_one.getText().toString().trim().contains("2")
                        || et_digit_one.getText().toString().trim().contains("3") || et_digit_one.getText().toString().trim().contains("4")
                        || et_digit_one.getText().toString().trim().contains("5") || et_digit_one.getText().toString().trim().contains("6")
                        || et_digit_one.getText().toString().trim().contains("7") || et_digit_one.getText().toString().trim().contains("8")
                        || et_digit_one.getText().toString().trim().contains("9") || et_digit_one.getText().toString().trim().contains("0")) {
                    // Setting the dot re-enters this callback, but a dot contains no digit, so the
                    // recursion stops after one extra call.
                    et_digit_one.setText(".");

                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //Second edittext
        et_digit_two.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Same masking as the first box: a typed digit is swapped for a dot while the tag
                // keeps the value.
                if (et_digit_two.getText().toString().trim().contains("1") || et_digit_two.getText().toString().trim().contains("2")
                        || et_digit_two.getText().toString().trim().contains("3") || et_digit_two.getText().toString().trim().contains("4")
                        || et_digit_two.getText().toString().trim().contains("5") || et_digit_two.getText().toString().trim().contains("6")
                        || et_digit_two.getText().toString().trim().contains("7") || et_digit_two.getText().toString().trim().contains("8")
                        || et_digit_two.getText().toString().trim().contains("9") || et_digit_two.getText().toString().trim().contains("0")) {
                    et_digit_two.setText(".");


                }


            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //Third edittext
        et_digit_three.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Same masking as the first box: a typed digit is swapped for a dot while the tag
                // keeps the value.
                if (et_digit_three.getText().toString().trim().contains("1") || et_digit_three.getText().toString().trim().contains("2")
                        || et_digit_three.getText().toString().trim().contains("3") || et_digit_three.getText().toString().trim().contains("4")
                        || et_digit_three.getText().toString().trim().contains("5") || et_digit_three.getText().toString().trim().contains("6")
                        || et_digit_three.getText().toString().trim().contains("7") || et_digit_three.getText().toString().trim().contains("8")
                        || et_digit_three.getText().toString().trim().contains("9") || et_digit_three.getText().toString().trim().contains("0")) {
                    et_digit_three.setText(".");

                }


            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //Fourth edittext
        et_digit_four.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Same masking as the other boxes, and also the trigger point for submitting the
                // PIN.
                if (et_digit_four.getText().toString().trim().contains("1") || et_digit_four.getText().toString().trim().contains("2")
                        || et_digit_four.getText().toString().trim().contains("3") || et_digit_four.getText().toString().trim().contains("4")
                        || et_digit_four.getText().toString().trim().contains("5") || et_digit_four.getText().toString().trim().contains("6")
                        || et_digit_four.getText().toString().trim().contains("7") || et_digit_four.getText().toString().trim().contains("8")
                        || et_digit_four.getText().toString().trim().contains("9") || et_digit_four.getText().toString().trim().contains("0")) {
                    et_digit_four.setText(".");

                }


                // Length 1 means the last box has just been filled. Clearing the box gives length
                // 0, so deleting a digit never submits.
                if (et_digit_four.length() == 1) {
                    String enteredPin = "";
                    // The setText(".") above re-enters this callback from inside itself, so the
                    // length check runs twice for one key press. For example, pressing 7 gives the
                    // outer call "7" and the inner call "."; the inner call sends the request and
                    // clears the flag, and the outer call then finds it false and skips.
                    if (IS_SERVIC_CALL) {
                        // Builds the PIN from the four tags in box order. For tags "1", "9", "0",
                        // "4" the result is "1904"; the dots in the visible text are never used.
                        enteredPin = et_digit_one.getTag().toString().trim() + et_digit_two.getTag().toString().trim() + et_digit_three.getTag().toString().trim() + et_digit_four.getTag().toString().trim();
                        Log.e("enteredPin", "psw entered");
                        // Cleared before the request is made so that no second request can start
                        // until a response or error sets it back.
                        IS_SERVIC_CALL = false;
                        ServiceCall_CheckUserPincode(enteredPin);

                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /*Name: GetBundle()
    Function:Get data from previous screen*/
    private void GetBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // When extras are present, is_from must be among them. Coming from the splash screen
            // hides the back button, so the user can't leave the PIN step; any other source shows
            // it.
            if (bundle.getString(Constants.is_from).equalsIgnoreCase("Splash")) {
                btn_back.setVisibility(View.GONE);
            } else {
                btn_back.setVisibility(View.VISIBLE);
            }

            // The email shown here is also what the PIN check sends, so this view doubles as the
            // holder of the login identity.
            tv_name.setText(bundle.getString(Constants.firstname) + " " + bundle.getString(Constants.lastname));
            tv_email.setText(bundle.getString(Constants.email));
        }
    }


    /*Name: SetUpHeaderView
    Function:Set up header view*/
    private void SetUpHeaderView() {
        // The back button is looked up here rather than in FindViewByID, so it exists only once
        // this method has run.
        btn_back = findViewById(R.id.btn_back);
        layout_header = findViewById(R.id.layout_header);
        //imageViews
        btn_back.setVisibility(View.VISIBLE);
        //listener
        btn_back.setOnClickListener(this);
    }

    /*Name: main()
    Function: onClick of event*/
    private void main() {
        // Each key routes to onClick, which maps the view to its digit or to the clear action.
        key_1.setOnClickListener(this);
        key_2.setOnClickListener(this);
        key_3.setOnClickListener(this);
        key_4.setOnClickListener(this);
        key_5.setOnClickListener(this);
        key_6.setOnClickListener(this);
        key_7.setOnClickListener(this);
        key_8.setOnClickListener(this);
        key_9.setOnClickListener(this);
        key_0.setOnClickListener(this);
        key_clear.setOnClickListener(this);

        // Gives each key the same selector background for its pressed and idle states.
        key_1.setBackgroundResource(R.drawable.keyboard_selector2);
        key_2.setBackgroundResource(R.drawable.keyboard_selector2);
        key_3.setBackgroundResource(R.drawable.keyboard_selector2);
        key_4.setBackgroundResource(R.drawable.keyboard_selector2);
        key_5.setBackgroundResource(R.drawable.keyboard_selector2);
        key_6.setBackgroundResource(R.drawable.keyboard_selector2);
        key_7.setBackgroundResource(R.drawable.keyboard_selector2);
        key_8.setBackgroundResource(R.drawable.keyboard_selector2);
        key_9.setBackgroundResource(R.drawable.keyboard_selector2);
        key_0.setBackgroundResource(R.drawable.keyboard_selector2);
        key_clear.setBackgroundResource(R.drawable.keyboard_selector2);

        // The forgot-password link shares the same onClick dispatcher as the keypad.
        tv_forgot_password.setOnClickListener(this);
    }

    /*Name: FindViewByID
       Function: Find XMLView*/
    private void FindViewByID() {
        // All four digit boxes and the keypad keys must be found here before main() and
        // PinNumberInputListner use them.
        btn_next_keyboard = findViewById(R.id.btn_next_keyboard);
        layout_content = findViewById(R.id.layout_content);
        et_digit_one = findViewById(R.id.et_digit_one);
        et_digit_two = findViewById(R.id.et_digit_two);
        et_digit_three = findViewById(R.id.et_digit_three);
        et_digit_four = findViewById(R.id.et_digit_four);
        tv_name = findViewById(R.id.tv_name);
        tv_email = findViewById(R.id.tv_email);
        tv_forgot_password = findViewById(R.id.tv_forgot_password);
        tv_incorrct_pin = findViewById(R.id.tv_incorrct_pin);

        //LinearLayouts
        key_1 = findViewById(R.id.key_1);
        key_2 = findViewById(R.id.key_2);
        key_3 = findViewById(R.id.key_3);
        key_4 = findViewById(R.id.key_4);
        key_5 = findViewById(R.id.key_5);
        key_6 = findViewById(R.id.key_6);
        key_7 = findViewById(R.id.key_7);
        key_8 = findViewById(R.id.key_8);
        key_9 = findViewById(R.id.key_9);
        key_0 = findViewById(R.id.key_0);
        key_clear = findViewById(R.id.key_clear);

        // The separate next button is hidden because a PIN is submitted automatically once the
        // fourth digit is entered.
        btn_next_keyboard.setVisibility(View.GONE);


    }

    /*Name: onClick
       Function: Perform click event*/
    @Override
    public void onClick(View v) {
        // Views are matched by identity against the stored fields; a click on any other view does
        // nothing.
        if (v == btn_back) {
            onBackPressed();
        } else if (v == key_0) {
            inputValueToEditText(0);
        } else if (v == key_1) {
            inputValueToEditText(1);
        } else if (v == key_2) {
            inputValueToEditText(2);
        } else if (v == key_3) {
            inputValueToEditText(3);
        } else if (v == key_4) {
            inputValueToEditText(4);
        } else if (v == key_5) {
            inputValueToEditText(5);
        } else if (v == key_6) {
            inputValueToEditText(6);
        } else if (v == key_7) {
            inputValueToEditText(7);
        } else if (v == key_8) {
            inputValueToEditText(8);
        } else if (v == key_9) {
            inputValueToEditText(9);
        } else if (v == key_clear) {
            // Clear removes one digit at a time, starting from the last filled box.
            clearValueFromEditText();
        } else if (v == tv_forgot_password) {
            Dialog_Forgotpassword();
        }
    }

    /*Name: Dialog_Forgotpassword()
     Function: Forgot Password*/
    private void Dialog_Forgotpassword() {
        // A new dialog is built on each tap of the link, and the field references below are
        // replaced with those of the newest dialog.
        dialog_forgotpsw = new Dialog(LoginSecondStep.this);
        dialog_forgotpsw.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the dialog closes only through Cancel or after a forgot-password
        // response.
        dialog_forgotpsw.setCancelable(false);
        // Shows the soft keyboard straight away so the user can type the email.
        dialog_forgotpsw.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog_forgotpsw.setContentView(R.layout.dialog_forgot_password);
        dialog_forgotpsw.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        //TextViews
        TextView btn_send = dialog_forgotpsw.findViewById(R.id.btn_send);
        TextView btn_cancel = dialog_forgotpsw.findViewById(R.id.btn_cancel);

        //EditText
        et_mail_forgot_psw = dialog_forgotpsw.findViewById(R.id.et_mail);

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: empty first, then format. Only a non-empty address that
                // passes App.Utils.IsValidEmail is sent.
                if (et_mail_forgot_psw.getText().toString().trim().isEmpty()) {
                    et_mail_forgot_psw.requestFocus();
                    App.Utils.CustomDialog(LoginSecondStep.this, getResources().getString(R.string.text_email_empty), getResources().getString(R.string.text_alert_title));
                } else if (!App.Utils.IsValidEmail(et_mail_forgot_psw.getText().toString().trim())) {
                    et_mail_forgot_psw.requestFocus();
                    App.Utils.CustomDialog(LoginSecondStep.this, getResources().getString(R.string.text_email_invalid), getResources().getString(R.string.text_alert_title));
                    et_mail_forgot_psw.setText("");
                    et_mail_forgot_psw.setHint(getResources().getString(R.string.text_email));
                } else {
                    // The trimmed address is sent; the dialog stays open until the response
                    // handler dismisses it.
                    ServiceCall_ForgotPassword(et_mail_forgot_psw.getText().toString().trim());
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_forgotpsw.dismiss();
            }
        });
        dialog_forgotpsw.show();

    }

    /*Name: ServiceCall_ForgotPassword()
      Function: Forgot Password: service call
      URL:forget Password */
    private void ServiceCall_ForgotPassword(String email_id) {
        try {
            // With no connection, an alert is shown and no progress dialog is opened.
            if (App.Utils.IsInternetOn()) {
                // The progress dialog opened here is closed at the end of both onSuccess and
                // onFailure.
                App.Utils.showProgressDialog(this);
                RequestParams params = new RequestParams();
                params.put(Constants.email, email_id);
                params.put(Constants.lang, App.Utils.getString(Constants.language));
                Log.e(TAG + " params:", "" + params);

                App.client.post(LoginSecondStep.this, Api.forgotPassword, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] responseBody) {
                        String response = new String(responseBody);
                        Log.e(TAG, "Check_pin_code" + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            // The server flag is compared as text with the string form of
                            // Constants.flag_true, since it is read through JSONObject.getString.
                            if (object.getString("flag").equalsIgnoreCase(Constants.flag_true + "")) {
                                //pick message by app language
                                if (App.Utils.CheckLanguage()) {
                                    App.Utils.CustomDialog(LoginSecondStep.this, object.getString(Constants.msg), getResources().getString(R.string.text_alert_title));
                                } else {
                                    App.Utils.CustomDialog(LoginSecondStep.this, object.getString(Constants.msg_dan), getResources().getString(R.string.text_alert_title));
                                }
                                // Guarded with isShowing so that dismissing an already closed
                                // dialog is skipped.
                                if (dialog_forgotpsw.isShowing())
                                    dialog_forgotpsw.dismiss();
                            } else {
                                //pick message by app language
                                if (App.Utils.CheckLanguage()) {
                                    App.Utils.CustomDialog(LoginSecondStep.this, object.getString(Constants.msg), getResources().getString(R.string.text_alert_title));
                                } else {
                                    App.Utils.CustomDialog(LoginSecondStep.this, object.getString(Constants.msg_dan), getResources().getString(R.string.text_alert_title));
                                }
                                // On a negative flag the email field is emptied and its hint
                                // restored before the dialog is closed.
                                et_mail_forgot_psw.setText("");
                                et_mail_forgot_psw.setHint(getResources().getString(R.string.text_email));
                                if (dialog_forgotpsw.isShowing()) {
                                    dialog_forgotpsw.dismiss();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that is not valid JSON, or lacks the expected keys, shows
                            // the generic server error; the progress dialog is still dismissed
                            // below.
                            App.Utils.CustomDialog(LoginSecondStep.this, getResources().getString(R.string.text_server_error), getResources().getString(R.string.text_alert_title));
                        }
                        App.Utils.dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] responseBody, Throwable throwable) {
                        // The response body can be null on a failure, so it becomes an empty
                        // string before logging.
                        String response = responseBody == null ? "" : new String(responseBody);
                        Log.e("Server response", "ERROR.." + response);
                        App.Utils.dismissProgressDialog();
                        App.Utils.CustomDialog(LoginSecondStep.this, getResources().getString(R.string.text_server_error), getResources().getString(R.string.text_alert_title));
                    }
                });
            } else {
                // With no connection the request is not attempted and the forgot-password dialog
                // stays open.
                App.Utils.CustomDialog(this, getResources().getString(R.string.text_internet), getResources().getString(R.string.text_alert_title));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //Name: inputValueToEditText(int digit)
    private void inputValueToEditText(int digit) {
        // Fills the first empty box, looking from first to fourth. The tag is set before the text
        // because setting the text fires that box's watcher, which for the fourth box reads all
        // four tags at once.
        if (et_digit_one.getText().toString().trim().isEmpty()) {
            // If all four boxes are already filled, none of the branches match and the key press
            // is ignored.
            et_digit_one.setTag("" + digit);
            et_digit_one.setText("" + digit);
        } else if (et_digit_two.getText().toString().trim().isEmpty()) {
            et_digit_two.setTag("" + digit);
            et_digit_two.setText("" + digit);
        } else if (et_digit_three.getText().toString().trim().isEmpty()) {
            et_digit_three.setTag("" + digit);
            et_digit_three.setText("" + digit);
        } else if (et_digit_four.getText().toString().trim().isEmpty()) {
            et_digit_four.setTag("" + digit);
            et_digit_four.setText("" + digit);
        }
    }

    //Name:: clearValueFromEditText
    private void clearValueFromEditText() {
        // Looks from last to first, so clear undoes digits in reverse order; with every box empty
        // it does nothing.
        if (!et_digit_four.getText().toString().trim().isEmpty()) {
            // Text is emptied before the tag; an empty box has length 0, so the fourth watcher
            // does not submit.
            et_digit_four.setText("");
            et_digit_four.setTag("");
        } else if (!et_digit_three.getText().toString().trim().isEmpty()) {
            et_digit_three.setText("");
            et_digit_three.setTag("");
        } else if (!et_digit_two.getText().toString().trim().isEmpty()) {
            et_digit_two.setText("");
            et_digit_two.setTag("");
        } else if (!et_digit_one.getText().toString().trim().isEmpty()) {
            et_digit_one.setText("");
            et_digit_one.setTag("");
        }
    }

    //Name:: clearAllValuesFromEditText: empties all four boxes and their tags
    private void clearAllValuesFromEditText() {
        // Empties every box without the one-at-a-time ordering of clearValueFromEditText; used
        // after each PIN check so the next attempt starts blank.
        et_digit_four.setText("");
        et_digit_three.setText("");
        et_digit_two.setText("");
        et_digit_one.setText("");
        et_digit_four.setTag("");
        et_digit_three.setTag("");
        et_digit_two.setTag("");
        et_digit_one.setTag("");
    }

    /*Service call for Check pin code
    Name: ServiceCall_CheckUserPincode(String Password)
    Function:For Check user pin code is right or not
    URL:check_user_pincode */
    public void ServiceCall_CheckUserPincode(String pin) {

        try {
            if (App.Utils.IsInternetOn()) {
                // Shown before the request; closed at the end of onSuccess and in onFailure.
                App.Utils.showProgressDialog(this);
                RequestParams params = new RequestParams();
                // The email comes from the on-screen text filled in by GetBundle, not from stored
                // preferences.
                params.put(Constants.email, tv_email.getText().toString().trim());
                params.put(Constants.password, pin);
                // Sends the current persisted attempt counter, so the server receives the attempt
                // number along with the PIN.
                params.put(Constants.count_flag, App.Utils.getString(Constants.count_flag));
                // Sends the stored push registration id and the device id with the platform type
                // so the server can link this login to the device.
                params.put(Constants.register_id, App.Utils.getString(Constants.gcm_registration_id));
                params.put(Constants.token_id, App.Utils.GetDeviceID());
                params.put(Constants.device_type, Constants.DEVICE_TYPE_ANDROID);

                App.client.post(LoginSecondStep.this, Api.check_user_pincode, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] responseBody) {
                        String response = new String(responseBody);
                        Log.e(TAG, "Check_pin_code" + response);
                        // Parsed straight into the login model; the flag, the user data and both
                        // language messages are read from this object below.
                        DataLoginSecond_Flag Flag = new GsonBuilder().create().fromJson(response, DataLoginSecond_Flag.class);

                        // The boxes are cleared on every response, right or wrong, so a stale PIN
                        // is never shown or resent.
                        clearAllValuesFromEditText();

                        if (Flag.getFlag() == Constants.flag_true) {
                            Log.e(TAG, "LoginInfo.." + Flag.getDataLoginSecond().toString());

                            // On success the counter is reset to 1, the pending auto-login id and
                            // the previous user JSON are cleared, and count_flag_manage is set to
                            // true so the next visit opens in normal colours.
                            App.Utils.putString(Constants.count_flag, "1");
                            App.Utils.putString(Constants.user_id_pin_validation, "");
                            App.Utils.putString(Constants.user_gson, "");
                            App.Utils.putBoolean(Constants.count_flag_manage, true);

                            //store logged in user details
                            App.Utils.putString(Constants.user_gson, new Gson().toJson(Flag.getDataLoginSecond()));
                            // The user JSON is written to preferences and then read back into
                            // App.USER_DETAILS, so the in-memory details and the stored copy
                            // always come from the same string.
                            Gson gson = new GsonBuilder().create();
                            App.USER_DETAILS = gson.fromJson(App.Utils.getString(Constants.user_gson), DataLoginSecond.class);
                            // Saves the phone number, user id and access token under their own
                            // keys as well as inside the stored user JSON.
                            App.Utils.putString(Constants.Phone_Number_pre, Flag.getDataLoginSecond().getPhonenumber());
                            App.Utils.putString(Constants.user_id, Flag.getDataLoginSecond().getUserId());
                            App.Utils.putString(Constants.access_token, Flag.getDataLoginSecond().getAccessToken());
                            // Called only after App.USER_DETAILS is set, because the language
                            // request reads the user id from it.
                            ServiceCallForLanguage();

                            // Switches back to normal colours before leaving.
                            tv_incorrct_pin.setVisibility(View.GONE);
                            layout_content.setBackgroundColor(ContextCompat.getColor(LoginSecondStep.this, R.color.colorPrimary));
                            layout_header.setBackgroundColor(ContextCompat.getColor(LoginSecondStep.this, R.color.colorPrimary));
                            et_digit_one.setBackgroundResource(R.drawable.input_field_box_enter_pin);
                            et_digit_two.setBackgroundResource(R.drawable.input_field_box_enter_pin);
                            et_digit_three.setBackgroundResource(R.drawable.input_field_box_enter_pin);
                            et_digit_four.setBackgroundResource(R.drawable.input_field_box_enter_pin);

                            // Opens the main screen and finishes this one so the user cannot come
                            // back to the PIN step with Back.
                            Intent in = new Intent(LoginSecondStep.this, MainActivity.class);
                            startActivity(in);
                            finish();

                        } else {
                            // A wrong PIN lets the next complete entry submit again.
                            IS_SERVIC_CALL = true;

                            //changed  pin textbox color
                            et_digit_one.setBackgroundResource(R.drawable.enter_pin_orange);
                            et_digit_two.setBackgroundResource(R.drawable.enter_pin_orange);
                            et_digit_three.setBackgroundResource(R.drawable.enter_pin_orange);
                            et_digit_four.setBackgroundResource(R.drawable.enter_pin_orange);

                            //for display header text with number of attempt.
                            tv_incorrct_pin.setVisibility(View.VISIBLE);
                            // The message uses the stored counter before it is incremented: on a
                            // first failure the stored "1" shows "(1/4)" and then becomes 2, which
                            // matches the value minus one that onCreate shows when the screen
                            // reopens.
                            tv_incorrct_pin.setText(getResources().getString(R.string.text_incorrect_pin) + "(" + App.Utils.getString(Constants.count_flag) + "/4" + ")");
                            // The field and the stored string advance together, so a restart picks
                            // up the same count through onCreate.
                            ++count_flag;
                            Log.e("Count_Flag", "" + count_flag);

                            App.Utils.putString(Constants.count_flag, "" + count_flag); //code for increment count of flage
                            // False makes onCreate reopen the screen in error colours.
                            App.Utils.putBoolean(Constants.count_flag_manage, false);
                            layout_content.setBackgroundColor(ContextCompat.getColor(LoginSecondStep.this, R.color.color_error));
                            layout_header.setBackgroundColor(ContextCompat.getColor(LoginSecondStep.this, R.color.color_error));

                            /*Dialog for logout when 4 attempts are done*/
                            if (count_flag >= 5) {
                                //Move to First Screen
                                CustomDialog = new Dialog(LoginSecondStep.this);
                                // At a count of 5, which is the fourth wrong PIN counted from 1, a
                                // blocking dialog with no title and no cancel replaces the normal
                                // alert.
                                CustomDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                CustomDialog.setCancelable(false);
                                CustomDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                CustomDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                CustomDialog.setContentView(R.layout.dialog_comman);
                                //Linear layout
                                LinearLayout btn_ok = (LinearLayout) CustomDialog.findViewById(R.id.btn_ok);
                                //Textview
                                TextView tv_title = CustomDialog.findViewById(R.id.tv_title);
                                TextView tv_msg = CustomDialog.findViewById(R.id.tv_msg);
                                //check for error msg
                                if (App.Utils.CheckLanguage()) {
                                    // The server's message is shown in the app language, as with
                                    // the other server messages.
                                    tv_msg.setText(Flag.getMsg());
                                } else {
                                    tv_msg.setText(Flag.getMsg_dan());
                                }
                                tv_title.setText(getResources().getString(R.string.text_alert_title));

                                // OK is the only way out: it resets the counter to 1, clears the
                                // stored auto-login id, then opens the welcome screen and finishes
                                // this one.
                                btn_ok.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (CustomDialog.isShowing()) {
                                            CustomDialog.dismiss();
                                        }
                                        App.Utils.putString(Constants.count_flag, "1");
                                        App.Utils.putString(Constants.user_id_pin_validation, "");   //remove auto login id

                                        Intent in = new Intent(LoginSecondStep.this, Welcome.class);
                                        startActivity(in);
                                        finish();
                                    }
                                });
                                CustomDialog.show();
                            } else {
                                // Below the limit, the server's message is shown in an ordinary
                                // alert and the user can enter another PIN.
                                if (App.Utils.CheckLanguage()) {
                                    App.Utils.CustomDialog(LoginSecondStep.this, Flag.getMsg(), getResources().getString(R.string.text_alert_title));
                                } else {
                                    App.Utils.CustomDialog(LoginSecondStep.this, Flag.getMsg_dan(), getResources().getString(R.string.text_alert_title));
                                }
                            }

                        }
                        // Runs after either branch. On success, finish() has already been called
                        // and this only closes the progress dialog.
                        App.Utils.dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] responseBody, Throwable throwable) {
                        // A network or server failure clears the boxes and lets a new entry
                        // submit, but leaves the attempt counter unchanged.
                        clearAllValuesFromEditText();
                        IS_SERVIC_CALL = true;
                        App.Utils.dismissProgressDialog();
                        App.Utils.CustomDialog(LoginSecondStep.this, getResources().getString(R.string.text_server_error), getResources().getString(R.string.text_alert_title));
                    }
                });
            } else {
                // With no connection, the entered PIN is discarded and submitting is allowed
                // again, so the user can retry once back online.
                App.Utils.CustomDialog(this, getResources().getString(R.string.text_internet), getResources().getString(R.string.text_alert_title));
                clearAllValuesFromEditText();
                IS_SERVIC_CALL = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
