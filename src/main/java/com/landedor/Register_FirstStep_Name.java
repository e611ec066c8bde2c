/*
 * Collects a first and last name as the first registration screen and hands both, trimmed, to the
 * email step. onCreate looks up the views, routes the back and next buttons to this activity's
 * onClick, and attaches text watchers that switch each field's indicator between the checked and
 * unchecked drawables as the user types. Pressing next validates both names in turn and either
 * shows an alert dialog or starts Register_SecondStep_Email with the names as intent extras. The
 * view lookups must run before the wiring steps, because those steps dereference the views they
 * assign.
 */
package com.landedor;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.landedor.constants.Constants;

public class Register_FirstStep_Name extends AppCompatActivity implements View.OnClickListener {

    String TAG = "Register_FirstStep_Name";
    EditText et_first_name;
    EditText et_last_name;
    TextView tv_sign_up;
    Button btn_login;
    TextView tv_forgot_password;
    ImageButton btn_back, btn_next;
    ImageView iv_indicator_first_name;
    ImageView iv_indicator_last_name;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because every findViewById call below searches this
        // content view.
        setContentView(R.layout.activity_register_firststep_name);
        // Must precede main and AddTextChange, which dereference btn_next, the name fields and the
        // indicators assigned here; SetUpHeaderView looks up btn_back on its own, so it does not
        // depend on this call.
        FindViewByID();
        SetUpHeaderView();
        main();
        AddTextChange();
    }

    /**
     * Each watcher only checks whether its field is non-empty, and it counts the raw length
     * without trimming. A field holding only spaces therefore shows the checked drawable even
     * though onClick rejects it as empty after trimming.
     */
    private void AddTextChange(){
        et_first_name.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Runs after every edit, so deleting the last character (length 0) brings back the
                // unchecked drawable.
                if (et_first_name.getText().length() > 0) {
                    iv_indicator_first_name.setBackgroundResource(R.drawable.ic_checked_dark_green);
                } else {
                    iv_indicator_first_name.setBackgroundResource(R.drawable.ic_uncheck);
                }
            }


            public void afterTextChanged(Editable s) {

            }
        });

        et_last_name.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                if (et_last_name.getText().length() > 0) {
                    iv_indicator_last_name.setBackgroundResource(R.drawable.ic_checked_dark_green);
                } else {
                    iv_indicator_last_name.setBackgroundResource(R.drawable.ic_uncheck);
                }
            }


            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void Focus_OnTextView() {
        et_first_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    et_first_name.setTextColor(ContextCompat.getColor(Register_FirstStep_Name.this, R.color.white));
                    et_first_name.setHintTextColor(ContextCompat.getColor(Register_FirstStep_Name.this, R.color.white));
                    et_last_name.setHintTextColor(ContextCompat.getColor(Register_FirstStep_Name.this, R.color.color_hint));
                    et_last_name.setTextColor(ContextCompat.getColor(Register_FirstStep_Name.this, R.color.color_hint));
                    iv_indicator_first_name.setBackgroundResource(R.drawable.ic_checked_dark_green);
                    iv_indicator_last_name.setBackgroundResource(R.drawable.ic_uncheck);
                }
            }
        });

        et_last_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {

                    et_first_name.setHintTextColor(ContextCompat.getColor(Register_FirstStep_Name.this, R.color.color_hint));
                    et_first_name.setTextColor(ContextCompat.getColor(Register_FirstStep_Name.this, R.color.color_hint));
                    et_last_name.setHintTextColor(ContextCompat.getColor(Register_FirstStep_Name.this, R.color.white));
                    et_last_name.setTextColor(ContextCompat.getColor(Register_FirstStep_Name.this, R.color.white));
                    iv_indicator_last_name.setBackgroundResource(R.drawable.ic_checked_dark_green);
                    iv_indicator_first_name.setBackgroundResource(R.drawable.ic_uncheck);
                }
            }
        });
    }

    private void SetUpHeaderView() {
        // The back button is found here rather than in FindViewByID; it is made visible and sent
        // to onClick, where it maps to onBackPressed.
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
    }

    private void main() {
        btn_next.setOnClickListener(this);
    }

    private void FindViewByID() {
        btn_next = (ImageButton) findViewById(R.id.btn_next);
        et_first_name = (EditText) findViewById(R.id.et_first_name);
        et_last_name = (EditText) findViewById(R.id.et_last_name);
        iv_indicator_last_name = (ImageView) findViewById(R.id.iv_indicator_last_name);
        iv_indicator_first_name = (ImageView) findViewById(R.id.iv_indicator_first_name);
    }

    /**
     * Views are told apart by reference. Only btn_back and btn_next are registered with this
     * listener, so these two branches cover every click that reaches it.
     */
    @Override
    public void onClick(View v) {

        if (v == btn_back) {
            onBackPressed();
        } else if (v == btn_next) {
            // First name is checked before last name, so with both empty only the first-name
            // message appears; a value of only whitespace trims to empty and counts as missing.
            if (et_first_name.getText().toString().trim().isEmpty()) {
                App.Utils.CustomDialog(Register_FirstStep_Name.this, getResources().getString(R.string.text_first_name_empty), getResources().getString(R.string.text_alert_title));
            } else if (et_last_name.getText().toString().trim().isEmpty()) {
                App.Utils.CustomDialog(Register_FirstStep_Name.this, getResources().getString(R.string.text_last_name_empty), getResources().getString(R.string.text_alert_title));
            } else {
                // Both names are passed trimmed, so "  Ann " arrives as "Ann"; the email step
                // reads them back with the same Constants keys.
                Intent i = new Intent(Register_FirstStep_Name.this, Register_SecondStep_Email.class);
                i.putExtra(Constants.First_Name, et_first_name.getText().toString().trim());
                i.putExtra(Constants.Last_Name, et_last_name.getText().toString().trim());
                startActivity(i);
            }
        }
    }
}
