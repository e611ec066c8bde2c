/*
 * Collects a phone number through an on-screen digit pad and forwards it to the PIN step, together
 * with the name, email and birth date received from the previous step. Each pad key is a
 * LinearLayout routed to onClick, which sends digits to inputValueToEditText and the right-hand
 * clear key to clearValueFromEditText. Those two methods fill and trim the country code and phone
 * fields and keep the indicator in step with the country code. Pressing next rejects an empty
 * phone number and otherwise starts Register_fifthStep_pin with all five values as intent extras.
 */
package com.landedor;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landedor.constants.Constants;

public class Register_FourthStep_Phone extends AppCompatActivity implements View.OnClickListener {
    String TAG = "Register_FourthStep_Phone";
    EditText et_phone_number;
    EditText et_country_code;
    TextView tv_clear;
    TextView tv_clear_right;
    ImageButton btn_back, btn_next, btn_next_keyboard;
    /**
     * Pad keys; main registers key_0 to key_9 and key_clear_right with onClick and gives them the
     * keyboard_selector2 background.
     */
    LinearLayout key_1, key_2, key_3, key_4, key_5, key_6, key_7, key_8, key_9, key_0, key_clear, key_clear_right;
    ImageView iv_indicator;
    /**
     * Set by GetBundle and forwarded unchanged by onClick; they stay null if the intent carried no
     * extras, and are then forwarded as null.
     */
    String First_name, Last_Name, Email, BirthDate;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_fourth_step_phone);
        // Must precede main, which dereferences the key views that this call assigns.
        FindViewByID();
        SetUpHeaderView();
        main();
        GetBundle();
        NumbeTextInputListner();
    }
    private void NumbeTextInputListner() {
        et_phone_number.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            public void afterTextChanged(Editable s) {

            }
        });
    }
    private void GetBundle() {
        // Each value is read with the same Constants key under which onClick forwards it, so the
        // values pass through this screen unchanged.
        Bundle data = getIntent().getExtras();
        if (data != null) {
            First_name = data.getString(Constants.First_Name);
            Last_Name = data.getString(Constants.Last_Name);
            Email = data.getString(Constants.email);
            BirthDate = data.getString(Constants.birthdate);
        }
    }
    private void SetUpHeaderView() {

        btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
    }

    private void main() {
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
        btn_next.setOnClickListener(this);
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

    private void FindViewByID() {
        btn_next = (ImageButton) findViewById(R.id.btn_next);
        et_phone_number = (EditText) findViewById(R.id.et_phone_number);
        et_country_code = (EditText) findViewById(R.id.et_country_code);
        iv_indicator = (ImageView) findViewById(R.id.iv_indicator);
        btn_next_keyboard = (ImageButton) findViewById(R.id.btn_next_keyboard);
        tv_clear = (TextView) findViewById(R.id.tv_clear);
        tv_clear_right =(TextView)findViewById(R.id.tv_clear_right);
        key_1 = (LinearLayout) findViewById(R.id.key_1);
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
        // Only the right-hand clear label is shown and the keyboard's own next button is hidden,
        // leaving btn_next to move on.
        tv_clear.setVisibility(View.GONE);
        btn_next_keyboard.setVisibility(View.GONE);
        tv_clear_right.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

        if (v == btn_back) {
            onBackPressed();
        } else if (v == btn_next) {
            // Only the phone part is tested for emptiness; the country code is not checked here.
            if (et_phone_number.getText().toString().trim().isEmpty()) {
                App.Utils.CustomDialog(Register_FourthStep_Phone.this, getResources().getString(R.string.text_phone_number_empty), getResources().getString(R.string.text_alert_title));
            } else {
                Intent i=new Intent(Register_FourthStep_Phone.this,Register_fifthStep_pin.class);
                i.putExtra(Constants.First_Name, First_name);
                i.putExtra(Constants.Last_Name, Last_Name);
                i.putExtra(Constants.email, Email);
                i.putExtra(Constants.birthdate, BirthDate);
                // Country code and number are joined with one space, so code "123" and number "45
                // 67" are sent as "123 45 67".
                i.putExtra(Constants.PhoneNumber, et_country_code.getText().toString().trim() + " " + et_phone_number.getText().toString().trim());
                startActivity(i);
            }
        }
        else if (v == key_0) {
            // Each digit key passes its own value; inputValueToEditText decides which field
            // receives it.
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
            clearValueFromEditText();
        }
    }

    // Digits fill the country code up to three places, then go into the phone number in space-separated pairs.
    private void inputValueToEditText(int inputValue) {

        // The first three digits fill the country code, and any digit placed there sets the
        // checked indicator; from then on every digit goes to the phone number.
        if (et_country_code.getText().length() < 3) {
            et_country_code.setText(et_country_code.getText().toString().trim() + inputValue);
            iv_indicator.setBackgroundResource(R.drawable.ic_checked_dark_green);
        } else {
            // A length of 2 modulo 3 means the last group already holds two digits, so a space
            // goes in first: "12" (length 2) becomes "12 3", then "12 34" (length 5) becomes "12
            // 34 5", giving pairs separated by single spaces.
            if ((et_phone_number.getText().length() % 3) == 2) {
                et_phone_number.setText(et_phone_number.getText().toString().trim() + " " + inputValue);
            } else {
                // No trim here, so a trailing space left by clearing is kept: clearing "12 3"
                // gives "12 " (length 3, remainder 0), and the next digit 4 makes "12 4".
                et_phone_number.setText(et_phone_number.getText().toString() +inputValue);
            }
        }
    }

    // Removes the last phone number character, or else the last country code digit while keeping the first.
    private void clearValueFromEditText() {

        // Both lengths are taken before any deletion, so the indicator test below sees the country
        // code length from before this clear.
        int length = et_phone_number.getText().length();
        int length_country_code = et_country_code.getText().length();
        if (length > 0) {
            et_phone_number.getText().delete(length - 1, length);
        } else {
            // The country code only shrinks once the phone number is empty, and never below its
            // first digit.
            if (length_country_code > 1) {
                et_country_code.getText().delete(length_country_code - 1, length_country_code);
            }
        }

        // With code "123" and an empty number, one clear leaves "12" but the old length 3 keeps
        // the check; the next clear leaves "1", and the old length 2 switches to unchecked.
        if (length_country_code <= 2) {

            iv_indicator.setBackgroundResource(R.drawable.ic_uncheck);

        }
    }
}
