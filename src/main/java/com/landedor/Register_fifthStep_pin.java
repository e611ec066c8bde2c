/*
 * Collects a four-digit pin from an on-screen keypad and, once the fourth digit is entered, starts
 * the confirm-pin step with the pin and the registration values carried in from earlier steps.
 * Each keypad press fills the leftmost empty field: the digit is stored as that field's tag and
 * written as its text, and the field's text watcher at once replaces the text with a "." mask, so
 * the real digits live only in the tags. The clear key empties the rightmost filled field and its
 * tag. The fourth field's watcher triggers navigation: when its masked text settles, it joins the
 * four tags and launches the next activity.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landedor.constants.Constants;

public class Register_fifthStep_pin extends AppCompatActivity implements View.OnClickListener {


    String TAG = Register_fifthStep_pin.class.getSimpleName();

    /**
     * The text of each field shows "." per entered digit. Its tag holds the digit as a string, or
     * "" after clearing; a field that has never been filled has a null tag.
     */
    EditText et_digit_one, et_digit_two, et_digit_three, et_digit_four;

    ImageButton btn_next_keyboard;

    ImageView iv_indicator;

    TextView tv_clear, tv_clear_right;
    TextView tv_email, tv_forgot_password, tv_incorrct_pin, tv_name;
    LinearLayout key_1, key_2, key_3, key_4, key_5, key_6, key_7, key_8, key_9, key_0, key_clear, key_clear_right;
    LinearLayout layout_content;
    RelativeLayout layout_header;
    ImageButton btn_next, btn_back;

    /**
     * Read from the launching intent by GetBundle and passed on unchanged next to the pin; they
     * stay null, and are forwarded as null, when the intent has no extras.
     */
    String First_name  ;
    String Last_Name  ;
    String Email  ;
    String BirthDate  ;
    String PhoneNumber ;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_fifthstep_pin);
        // FindViewByID must run first, because main and PinNumbeTextInputListner dereference the
        // keys and digit fields it assigns.
        FindViewByID();
        SetUpHeaderView();
        main();
        GetBundle();

        PinNumbeTextInputListner();

    }

    /**
     * Installs one watcher per digit field. Calling setText(".") inside onTextChanged re-enters
     * the same watcher synchronously, and because "." contains no digit the nested call does not
     * mask again, so the recursion stops after one level.
     */
    private void PinNumbeTextInputListner() {

        et_digit_one.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // From the keypad a field only ever receives a single digit, ".", or "", so this
                // chain asks whether the text is still an unmasked digit. Example: key 7 sets the
                // text to "7", the test matches, and the text becomes ".".
                if(et_digit_one.getText().toString().trim().contains("1")||
                        et_digit_one.getText().toString().trim().contains("2")||
                        et_digit_one.getText().toString().trim().contains("3")||
                        et_digit_one.getText().toString().trim().contains("4")||
                        et_digit_one.getText().toString().trim().contains("5")||
                        et_digit_one.getText().toString().trim().contains("6")||
                        et_digit_one.getText().toString().trim().contains("7")||
                        et_digit_one.getText().toString().trim().contains("8")||
                        et_digit_one.getText().toString().trim().contains("9")||
                        et_digit_one.getText().toString().trim().contains("0")) {
                    et_digit_one.setText(".");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_digit_two.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same masking as the first field; the empty text left by clearing matches no
                // digit and is left alone.
                if(et_digit_two.getText().toString().trim().contains("1")||
                        et_digit_two.getText().toString().trim().contains("2")||
                        et_digit_two.getText().toString().trim().contains("3")||
                        et_digit_two.getText().toString().trim().contains("4")||
                        et_digit_two.getText().toString().trim().contains("5")||
                        et_digit_two.getText().toString().trim().contains("6")||
                        et_digit_two.getText().toString().trim().contains("7")||
                        et_digit_two.getText().toString().trim().contains("8")||
                        et_digit_two.getText().toString().trim().contains("9")||
                        et_digit_two.getText().toString().trim().contains("0")) {
                    et_digit_two.setText(".");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_digit_three.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same masking as the first two fields.
                if(et_digit_three.getText().toString().trim().contains("1")||
                        et_digit_three.getText().toString().trim().contains("2")||
                        et_digit_three.getText().toString().trim().contains("3")||
                        et_digit_three.getText().toString().trim().contains("4")||
                        et_digit_three.getText().toString().trim().contains("5")||
                        et_digit_three.getText().toString().trim().contains("6")||
                        et_digit_three.getText().toString().trim().contains("7")||
                        et_digit_three.getText().toString().trim().contains("8")||
                        et_digit_three.getText().toString().trim().contains("9")||
                        et_digit_three.getText().toString().trim().contains("0")) {
                    et_digit_three.setText(".");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Unlike the other three, this watcher also builds the pin and starts the next step.
        et_digit_four.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(et_digit_four.getText().toString().trim().contains("1")||
                        et_digit_four.getText().toString().trim().contains("2")||
                        et_digit_four.getText().toString().trim().contains("3")||
                        et_digit_four.getText().toString().trim().contains("4")||
                        et_digit_four.getText().toString().trim().contains("5")||
                        et_digit_four.getText().toString().trim().contains("6")||
                        et_digit_four.getText().toString().trim().contains("7")||
                        et_digit_four.getText().toString().trim().contains("8")||
                        et_digit_four.getText().toString().trim().contains("9")||
                        et_digit_four.getText().toString().trim().contains("0")) {
                    et_digit_four.setText(".");
                }

                // Fires once the fourth field holds its "." mask: the nested call made by the
                // mask gets here, the call that set the mask does not. Fields fill strictly left to
                // right, so the first three tags are already set by then. Pressing keys 1, 2, 3, 4
                // gives tags "1", "2", "3", "4" and pin "1234".
                else if(et_digit_four.length() == 1){
                    String pin = et_digit_one.getTag().toString().trim()+
                            et_digit_two.getTag().toString().trim()+
                            et_digit_three.getTag().toString().trim()+
                            et_digit_four.getTag().toString().trim();


                    // The next activity starts from inside the watcher, and this screen keeps its
                    // four masked fields. Coming back shows four dots, and keypad presses are
                    // ignored until clear empties a field.
                    Intent intent = new Intent(Register_fifthStep_pin.this,Register_SixStep_ConfirmPin.class);
                    intent.putExtra(Constants.First_Name,First_name);
                    intent.putExtra(Constants.Last_Name,Last_Name);
                    intent.putExtra(Constants.email,Email);
                    intent.putExtra(Constants.birthdate,BirthDate);
                    intent.putExtra(Constants.PhoneNumber,PhoneNumber);
                    intent.putExtra(Constants.Pin,pin);
                    startActivity(intent);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void GetBundle() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            First_name  = bundle.getString(Constants.First_Name);
            Last_Name  = bundle.getString(Constants.Last_Name);
            Email  = bundle.getString(Constants.email);
            BirthDate  = bundle.getString(Constants.birthdate);
            PhoneNumber  = bundle.getString(Constants.PhoneNumber);
        }

    }

    /**
     * btn_back is looked up here rather than in FindViewByID; onClick compares clicked views
     * against this reference.
     */
    private void SetUpHeaderView() {
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
    }

    /**
     * The ten digit keys and the right clear key all share this activity as click handler and get
     * the same key background.
     */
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
        et_digit_one = (EditText) findViewById(R.id.et_digit_one);
        et_digit_two = (EditText) findViewById(R.id.et_digit_two);
        et_digit_three= (EditText) findViewById(R.id.et_digit_three);
        et_digit_four = (EditText) findViewById(R.id.et_digit_four);
        btn_next_keyboard = (ImageButton) findViewById(R.id.btn_next_keyboard);
        tv_clear = (TextView) findViewById(R.id.tv_clear);
        tv_clear_right = (TextView) findViewById(R.id.tv_clear_right);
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
        // Only the right-hand clear label shows, and the keyboard next button is hidden, so the
        // only way on is entering the fourth digit.
        tv_clear.setVisibility(View.GONE);
        btn_next_keyboard.setVisibility(View.GONE);
        tv_clear_right.setVisibility(View.VISIBLE);


    }


    @Override
    public void onClick(View v) {
        // Clicks are matched by identity against the stored view references; a click on any other
        // view does nothing.
        if (v == btn_back) {
            onBackPressed();

        } else if(v == key_0){
            inputValueToEditText(0);
        } else if(v == key_1){
            inputValueToEditText(1);
        } else if(v == key_2){
            inputValueToEditText(2);
        } else if(v == key_3){
            inputValueToEditText(3);
        } else if(v == key_4){
            inputValueToEditText(4);
        } else if(v == key_5){
            inputValueToEditText(5);
        } else if(v == key_6){
            inputValueToEditText(6);
        } else if(v == key_7){
            inputValueToEditText(7);
        } else if(v == key_8){
            inputValueToEditText(8);
        } else if(v == key_9){
            inputValueToEditText(9);
        } else if(v == key_clear_right){
            clearValueFromEditText();
        }
    }

    /**
     * Fills the leftmost field whose trimmed text is empty and does nothing once all four hold a
     * mask. The tag is set before the text because setText runs the watcher synchronously, and for
     * the fourth field the nested watcher call reads all four tags to build the pin. Setting the
     * tag afterwards would leave the fourth tag stale or null at that moment.
     */
    private void inputValueToEditText(int i) {
        // A filled field's text is "." after masking, which is not empty, so the chain moves on to
        // the next field.
        if(et_digit_one.getText().toString().trim().isEmpty()){
            et_digit_one.setTag(""+i);
            et_digit_one.setText(""+i);
        } else if(et_digit_two.getText().toString().trim().isEmpty()){
            et_digit_two.setTag(""+i);
            et_digit_two.setText(""+i);
        } else if(et_digit_three.getText().toString().trim().isEmpty()){
            et_digit_three.setTag(""+i);
            et_digit_three.setText(""+i);
        } else if(et_digit_four.getText().toString().trim().isEmpty()){
            et_digit_four.setTag(""+i);
            et_digit_four.setText(""+i);
        }
    }

    /**
     * Clears the rightmost filled field, the reverse of the left-to-right fill order, so the
     * filled fields always form a prefix. Setting "" runs the watcher with empty text, which
     * matches no digit and has length 0 in the fourth field, so clearing never starts the next
     * step. Example: with three dots shown, clear empties the third field and its tag, and the
     * next key press refills that same field.
     */
    private void clearValueFromEditText() {
        if(!et_digit_four.getText().toString().trim().isEmpty()){
            et_digit_four.setText("");
            et_digit_four.setTag("");
        } else if(!et_digit_three.getText().toString().trim().isEmpty()){
            et_digit_three.setText("");
            et_digit_three.setTag("");
        } else if(!et_digit_two.getText().toString().trim().isEmpty()){
            et_digit_two.setText("");
            et_digit_two.setTag("");
        } else if(!et_digit_one.getText().toString().trim().isEmpty()){
            et_digit_one.setText("");
            et_digit_one.setTag("");
        }
    }
}
