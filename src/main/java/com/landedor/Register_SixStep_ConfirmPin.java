/*
 * Collects a four-digit confirmation PIN on an on-screen keypad and, when it matches the PIN from
 * the previous screen, posts the registration. Each digit box shows only a dot while its tag keeps
 * the real digit, and the fourth box's watcher joins the tags and compares them with Pin. A match
 * sends the profile fields read from the intent extras. An accepted reply stores the returned user
 * data and token in preferences, sends the app language and opens the main screen as a new task.
 * IS_SERVIC_CALL is shared by the watcher and the request callbacks so that only one registration
 * request is pending at a time, and a mismatch clears the boxes and shows an alert.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.landedor.Gson.DataLoginSecond;
import com.landedor.Gson.DataLoginSecond_Flag;
import com.landedor.constants.Api;
import com.landedor.constants.Constants;
import com.landedor.model.GsonGeneral;

import cz.msebera.android.httpclient.Header;

/**
 * The activity is its own click listener, so one onClick serves the back button and every keypad
 * key; SetUpHeaderView and main register it on each of them.
 */
public class Register_SixStep_ConfirmPin extends AppCompatActivity implements View.OnClickListener {
    /**
     * Declaration objects
     */
    String TAG = Register_SixStep_ConfirmPin.class.getSimpleName();

    /**
     * Declaration objects
     */
    EditText et_digit_one, et_digit_two, et_digit_three, et_digit_four;
    RelativeLayout layout_header;
    LinearLayout layout_content;
    ImageButton btn_back, btn_next;
    TextView tv_name, tv_email, tv_forgot_password, tv_clear, tv_clear_right, tv_incorrct_pin;
    ImageView iv_indicator;
    LinearLayout key_1, key_2, key_3, key_4, key_5, key_6, key_7, key_8, key_9, key_0, key_clear, key_clear_right;
    ImageButton btn_next_keyboard;
    /**
     * These are filled only by GetBundle from the intent extras and stay null when the intent has
     * none. Pin is compared with the joined tags and sent as the password, so it must be non-null
     * by the time the fourth box fills, since the watcher calls equals on it.
     */
    String First_name, Last_Name, Email, BirthDate, PhoneNumber, Pin;
    /**
     * True when no registration request is in flight. It is cleared before the request is sent and
     * set back when the server refuses, the request fails or there is no network.
     */
    boolean IS_SERVIC_CALL = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_six_step_confirm_pin);

        IS_SERVIC_CALL = true;

        // The order matters: views are looked up before main and the watchers attach listeners to
        // them, and the watchers are attached after GetBundle has loaded Pin.
        FindViewByID();
        SetUpHeaderView();
        main();
        GetBundle();
        PinNumbeTextInputListner();
    }

    /**
     * Mask the entered digits and check the pin number
     **/
    private void PinNumbeTextInputListner() {

        /*TextWatcher for the first digit of pin number*/
        et_digit_one.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any digit in the box is replaced by a dot. That setText fires this watcher again
                // with ".", which contains no digit, so the recursion stops after one level. The
                // real digit survives only in the tag that inputValueToEditText set before the
                // text.
                if (et_digit_one.getText().toString().trim().contains("1") ||
                        et_digit_one.getText().toString().trim().contains("2") ||
                        et_digit_one.getText().toString().trim().contains("3") ||
                        et_digit_one.getText().toString().trim().contains("4") ||
                        et_digit_one.getText().toString().trim().contains("5") ||
                        et_digit_one.getText().toString().trim().contains("6") ||
                        et_digit_one.getText().toString().trim().contains("7") ||
                        et_digit_one.getText().toString().trim().contains("8") ||
                        et_digit_one.getText().toString().trim().contains("9") ||
                        et_digit_one.getText().toString().trim().contains("0")) {
                    et_digit_one.setText(".");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        /*TextWatcher for the second digit of pin number*/
        et_digit_two.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // This is the same masking as the first box; the digit stays in the tag.
                if (et_digit_two.getText().toString().trim().contains("1") ||
                        et_digit_two.getText().toString().trim().contains("2") ||
                        et_digit_two.getText().toString().trim().contains("3") ||
                        et_digit_two.getText().toString().trim().contains("4") ||
                        et_digit_two.getText().toString().trim().contains("5") ||
                        et_digit_two.getText().toString().trim().contains("6") ||
                        et_digit_two.getText().toString().trim().contains("7") ||
                        et_digit_two.getText().toString().trim().contains("8") ||
                        et_digit_two.getText().toString().trim().contains("9") ||
                        et_digit_two.getText().toString().trim().contains("0")) {
                    et_digit_two.setText(".");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        /*TextWatcher for the third digit of pin number*/
        et_digit_three.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // This is the same masking again, applied to the third box.
                if (et_digit_three.getText().toString().trim().contains("1") ||
                        et_digit_three.getText().toString().trim().contains("2") ||
                        et_digit_three.getText().toString().trim().contains("3") ||
                        et_digit_three.getText().toString().trim().contains("4") ||
                        et_digit_three.getText().toString().trim().contains("5") ||
                        et_digit_three.getText().toString().trim().contains("6") ||
                        et_digit_three.getText().toString().trim().contains("7") ||
                        et_digit_three.getText().toString().trim().contains("8") ||
                        et_digit_three.getText().toString().trim().contains("9") ||
                        et_digit_three.getText().toString().trim().contains("0")) {
                    et_digit_three.setText(".");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        /*TextWatcher when user Click button of Number then Its check the user pin with confirm pin when
        * it's match then move to new activity otherwise it's show message with Dialog alert & Clear all editext*/
        et_digit_four.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Masking here re-enters this method. The nested call sees "." with length 1 and
                // runs the PIN check below before this outer call continues.
                if (et_digit_four.getText().toString().trim().contains("1") ||
                        et_digit_four.getText().toString().trim().contains("2") ||
                        et_digit_four.getText().toString().trim().contains("3") ||
                        et_digit_four.getText().toString().trim().contains("4") ||
                        et_digit_four.getText().toString().trim().contains("5") ||
                        et_digit_four.getText().toString().trim().contains("6") ||
                        et_digit_four.getText().toString().trim().contains("7") ||
                        et_digit_four.getText().toString().trim().contains("8") ||
                        et_digit_four.getText().toString().trim().contains("9") ||
                        et_digit_four.getText().toString().trim().contains("0")) {
                    et_digit_four.setText(".");
                }
                // Length 1 means the box now holds its dot. The nested pass runs the check first,
                // and the outer pass then sees whatever state the nested pass left behind.
                if (et_digit_four.length() == 1) {

                    // The PIN is built from the tags rather than the text, because the text is
                    // only dots. For example, keys 1, 9, 0 and 4 leave tags "1", "9", "0" and "4",
                    // giving pin_confirm "1904".
                    final String pin_confirm = et_digit_one.getTag().toString().trim() +
                            et_digit_two.getTag().toString().trim() +
                            et_digit_three.getTag().toString().trim() +
                            et_digit_four.getTag().toString().trim();

                    // Both conditions are needed. A match while a request is pending falls to the
                    // else branch, which clears the boxes without a dialog, so typing during a
                    // pending request never starts a second registration.
                    if (Pin.equals(pin_confirm) && IS_SERVIC_CALL) {

                        // The flag is cleared before the call so that the outer pass and any
                        // further entry see a pending request; the callbacks or the offline path
                        // set it back.
                        IS_SERVIC_CALL = false;

                        ServiceCall_Register(pin_confirm);

                        // On a match, the outer pass of this method still reaches the check. With
                        // the flag now false it takes the branch below, which empties the boxes
                        // and shows no dialog. Offline, the boxes are already empty and it skips
                        // the check.
                        return;

                    } else {

                        // On a mismatch in the nested pass the boxes and tags are emptied.
                        // Emptying box four re-fires this watcher with length 0, which does
                        // nothing, and the outer pass then also sees length 0 and skips the check,
                        // so only one dialog appears.
                        clearAllValuesFromEditText();

                        if (IS_SERVIC_CALL) {
                            // The alert appears only when no request is pending, that is, for a
                            // real mismatch rather than for the outer pass after a match.
                            App.Utils.CustomDialog(Register_SixStep_ConfirmPin.this, getResources().getString(R.string.text_you_enter_pin_wrong), getResources().getString(R.string.text_alert_title));
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Get bundle value from the previous screen
     **/
    private void GetBundle() {

        // Without extras, every profile field and Pin keep their null defaults.
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            First_name = bundle.getString(Constants.First_Name);
            Last_Name = bundle.getString(Constants.Last_Name);
            Email = bundle.getString(Constants.email);
            BirthDate = bundle.getString(Constants.birthdate);
            PhoneNumber = bundle.getString(Constants.PhoneNumber);
            Pin = bundle.getString(Constants.Pin);
        }
    }

    /**
     * Setup header view of the activity
     **/
    private void SetUpHeaderView() {

        btn_back = (ImageButton) findViewById(R.id.btn_back);
        // The button is made visible and routed to onClick, which calls onBackPressed.
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);

    }

    /**
     * Set Click listner for List of key
     **/
    private void main() {
        // Each digit key and the right-hand clear key send their clicks to onClick, which tells
        // them apart by identity.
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
        key_clear_right.setOnClickListener(this);

        // Every key that gets a listener above also gets the same pressed-state background.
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
        key_clear_right.setBackgroundResource(R.drawable.keyboard_selector2);
    }

    /**
     * Find all view by ID
     */
    private void FindViewByID() {
        // These four boxes show the masked digits, while their tags hold the real ones.
        et_digit_one = (EditText) findViewById(R.id.et_digit_one);
        et_digit_two = (EditText) findViewById(R.id.et_digit_two);
        et_digit_three = (EditText) findViewById(R.id.et_digit_three);
        et_digit_four = (EditText) findViewById(R.id.et_digit_four);

        btn_next_keyboard = (ImageButton) findViewById(R.id.btn_next_keyboard);

        tv_clear = (TextView) findViewById(R.id.tv_clear);
        tv_clear_right = (TextView) findViewById(R.id.tv_clear_right);


        /* Number Key Pad for user for pin Number*/
        key_1= (LinearLayout) findViewById(R.id.key_1);
        key_2 = (LinearLayout) findViewById(R.id.key_2);
        key_3 = (LinearLayout) findViewById(R.id.key_3);
        key_4 = (LinearLayout) findViewById(R.id.key_4);
        key_5 = (LinearLayout) findViewById(R.id.key_5);
        key_6 = (LinearLayout) findViewById(R.id.key_6);
        key_7 = (LinearLayout) findViewById(R.id.key_7);
        key_8 = (LinearLayout) findViewById(R.id.key_8);
        key_9 = (LinearLayout) findViewById(R.id.key_9);
        key_0 = (LinearLayout) findViewById(R.id.key_0);
        key_clear = (LinearLayout) findViewById(R.id.key_clear);
        key_clear_right = (LinearLayout) findViewById(R.id.key_clear_right);

        // Only the right-hand clear label is shown, and the keyboard's next button is hidden,
        // because the check runs on its own once the fourth box fills.
        tv_clear.setVisibility(View.GONE);
        btn_next_keyboard.setVisibility(View.GONE);
        tv_clear_right.setVisibility(View.VISIBLE);
    }

    /**
     * Click Listener
     **/

    @Override
    public void onClick(View v) {

        // Views are compared by reference, and each digit key passes its own value, so key_7
        // enters 7.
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
        } else if (v == key_clear_right) {
            // The right-hand clear key works as a backspace, removing the last filled digit.
            clearValueFromEditText();
        }
    }

    /**
     * Input number key value into the edit text
     * 4 digit Pin number
     **/
    private void inputValueToEditText(int i) {
        // This fills the first empty box, scanning from left to right, and ignores the press once
        // all four boxes hold dots. The tag is set before the text because setText fires the
        // watcher at once, and box four's watcher reads all four tags. In the other order the
        // fourth tag would still hold its old value when the PIN is joined.
        if (et_digit_one.getText().toString().trim().isEmpty()) {
            et_digit_one.setTag(i+"");
            et_digit_one.setText(i+"");
        } else if (et_digit_two.getText().toString().trim().isEmpty()) {
            et_digit_two.setTag(i+"");
            et_digit_two.setText(i+"");
        } else if (et_digit_three.getText().toString().trim().isEmpty()) {
            et_digit_three.setTag(i+"");
            et_digit_three.setText(i+"");
        } else if (et_digit_four.getText().toString().trim().isEmpty()) {
            et_digit_four.setTag(i+"");
            et_digit_four.setText(i+"");
        }
    }

    /**
     * remove key value from edit text
     * 4 digit Pin number
     **/
    private void clearValueFromEditText() {

        // This scans from the fourth box back, so digits are removed last-in first-out, and
        // nothing changes when every box is empty. Emptying box four fires its watcher with length
        // 0, so no check runs.
        if (!et_digit_four.getText().toString().trim().isEmpty()) {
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

    /**
     * remove all key values from edit text
     * 4 digit Pin number
     **/
    private void clearAllValuesFromEditText() {
        // Each setText("") fires that box's watcher with empty text, which neither masks nor
        // compares, so clearing never triggers a PIN check.
        et_digit_four.setText("");
        et_digit_three.setText("");
        et_digit_two.setText("");
        et_digit_one.setText("");
        et_digit_four.setTag("");
        et_digit_three.setTag("");
        et_digit_two.setTag("");
        et_digit_one.setTag("");
    }

    /**
     * Method call Service for user registration
     * <p>
     */
    public void ServiceCall_Register(String Pin_Confirm) {
        // Any exception thrown while building or sending the request is only printed.
        try {
            if (App.Utils.IsInternetOn()) {
                // Both response callbacks dismiss this progress dialog.
                App.Utils.showProgressDialog(this);

                RequestParams params = new RequestParams();

                params.put(Constants.email, Email);
                params.put(Constants.firstname, First_name);
                params.put(Constants.phonenumber, PhoneNumber);
                params.put(Constants.dob, BirthDate);
                // The confirmation and the first-entry PIN go as con_password and password. In the
                // shown code this method runs only after they matched, so both hold the same
                // digits.
                params.put(Constants.con_password, Pin_Confirm);
                params.put(Constants.password, Pin);
                params.put(Constants.lastname, Last_Name);
                params.put(Constants.currency, Constants.currency_DKK);

                // The device data sent is the registration id stored in preferences, the device id
                // and the Android device-type constant.
                params.put(Constants.register_id, App.Utils.getString(Constants.gcm_registration_id));
                params.put(Constants.token_id, App.Utils.GetDeviceID());
                params.put(Constants.device_type, Constants.DEVICE_TYPE_ANDROID);

                App.client.post(this, Api.user_registration, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // The body is decoded with the platform default charset and parsed by
                        // Gson, and its flag field decides which branch runs.
                        String str = new String(responseBody);
                        final DataLoginSecond_Flag Flag = new GsonBuilder().create().
                                fromJson(str, DataLoginSecond_Flag.class);

                        // The progress dialog is dismissed before either branch, so it closes on
                        // both acceptance and refusal.
                        App.Utils.dismissProgressDialog();

                        // Only a flag equal to the success constant counts as success; any other
                        // value shows the server's msg in an alert.
                        if (Flag.getFlag() == Constants.flag_true) {

                            // The user object is saved as JSON and then read back into
                            // App.USER_DETAILS, so the global and the stored copy come from the
                            // same string.
                            App.Utils.putString(Constants.user_gson, new Gson().toJson(Flag.getDataLoginSecond()));

                            clearAllValuesFromEditText();

                            App.USER_DETAILS = new GsonBuilder().create().
                                    fromJson(App.Utils.getString(Constants.user_gson), DataLoginSecond.class);

                            App.Utils.putBoolean(Constants.Dialog_Notiifation, true);
                            App.Utils.putBoolean(Constants.First_Time, true);

                            // user_id must be stored before ServiceCallForLanguage runs, because
                            // that method reads it back from preferences for its request.
                            // Prefixing "" turns the id into a String.
                            App.Utils.putString(Constants.access_token, Flag.getDataLoginSecond().getAccessToken());
                            App.Utils.putString(Constants.user_id, "" + Flag.getDataLoginSecond().getUserId());
                            ServiceCallForLanguage();

                            App.Utils.putString(Constants.firstname_menutitle, Flag.getDataLoginSecond().getFirstname());
                            App.Utils.putString(Constants.lastname_menutitle, Flag.getDataLoginSecond().getLastname());

                            // CLEAR_TASK together with NEW_TASK removes the registration screens
                            // from the back stack, so Back on the main screen does not return
                            // here.
                            Intent intent = new Intent(Register_SixStep_ConfirmPin.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();

                        } else {
                            // A refusal re-enables sending. The outer watcher pass has already
                            // cleared the boxes, so the user retypes the PIN.
                            IS_SERVIC_CALL = true;
                            App.Utils.CustomDialog(Register_SixStep_ConfirmPin.this, Flag.getMsg(), getResources().getString(R.string.text_alert_title));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // A network failure also allows a new attempt, and the failure is shown.
                        IS_SERVIC_CALL = true;
                        App.Utils.dismissProgressDialog();
                        App.Utils.CustomDialog(Register_SixStep_ConfirmPin.this, getResources().getString(R.string.text_server_error), getResources().getString(R.string.text_alert_title));
                    }
                });
            } else {
                App.Utils.CustomDialog(this, getResources().getString(R.string.text_internet), getResources().getString(R.string.text_alert_title));
                // Offline also allows a new attempt.
                clearAllValuesFromEditText();
                IS_SERVIC_CALL = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Services Calls For the setup of language in api; not resent when the server refuses it
     * */
    private void ServiceCallForLanguage() {
        // This step is best-effort: offline it does nothing, and an exception is only printed.
        try {
            if (App.Utils.IsInternetOn()) {
                RequestParams params = new RequestParams();

                // Both values come from preferences, so the registration callback must already
                // have stored user_id.
                params.put(Constants.user_app_lang,App.Utils.getString(Constants.language));
                params.put(Constants.user_id,App.Utils.getString(Constants.user_id));


                // The whole parameter set is logged at error level.
                Log.e("params:", "" + params);
                // This request uses a newly created client instead of the shared App.client used
                // for registration.
                AsyncHttpClient client = new AsyncHttpClient();
                client.post(this, Api.user_app_language_change, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String str = new String(responseBody);
                        GsonGeneral Flag = new GsonBuilder().create().
                                fromJson(str, GsonGeneral.class);

                        // The progress dialog is dismissed again here, although the registration
                        // callback has already dismissed it.
                        App.Utils.dismissProgressDialog();

                        // A non-success flag leads to no action in this branch.
                        if (Flag.getFlag() != Constants.flag_true) {
                            // Not resent: the next login sends it again.
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // Not resent: the next login sends it again.
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
