/*
 * Runs a three-step PIN change on a custom keypad: the old PIN is checked with the server, then a
 * new PIN is typed, then it is typed again and sent. The current step is not kept in a field. It
 * is read back from the header title text, which the old-PIN check's success and the new-PIN
 * branch rewrite. Keypad clicks store each digit in the tag and text of the first empty box, and a
 * watcher on each box masks that text as a dot. The watcher on the fourth box joins the four tags
 * and acts on the step. Two flags, released again by the request callbacks, keep one request of
 * each kind in flight.
 */
package com.landedor;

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
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.landedor.Gson.Data_Common_Flag;
import com.landedor.constants.Api;
import com.landedor.constants.Constants;
import com.landedor.utils.MyUtils;

import cz.msebera.android.httpclient.Header;

public class Setting_ChangePin extends AppCompatActivity implements View.OnClickListener {


	String TAG = "Setting_ChangePin";

	ImageButton btn_back, btn_next_keyboard;

	EditText et_digit_one, et_digit_two, et_digit_three, et_digit_four;

	boolean IS_CHANGE_OLDPIN = true;
	ImageView iv_indicator;

	TextView tv_header_title, tv_clear, tv_clear_right;

	LinearLayout key_1, key_2, key_3, key_4, key_5, key_6, key_7, key_8, key_9, key_0, key_clear, key_clear_right;

	/**
	 * New PIN from the second step, kept until the confirmation is compared with it; it is set
	 * just before the title switches to the confirmation step.
	 */
	String new_pin;

	/**
	 * Each flag allows one request at a time. It is cleared when the request is sent and set again
	 * when the server answers with a non-true flag, when the request fails or cannot be sent
	 * offline, or when back returns to the old-PIN step.
	 */
	boolean IS_SERVIC_CALL_CHECK_PIN = true;
	boolean IS_SERVIC_CALL_CHANGE_PIN = true;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pin);

		// The views must be looked up first, because main and the watchers use the fields that
		// FindViewByID fills.
		FindViewByID();
		SetUpHeaderView();
		main();

		PinNumbeTextInputListner();

	}

	/**
	 * Masks each box as soon as a digit lands in it and, on the fourth box, reads the PIN from the
	 * tags and advances the step chosen by the header title.
	 */
	private void PinNumbeTextInputListner() {


		et_digit_one.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any text holding a digit is replaced by a dot, while the digit itself stays in
				// the tag set by inputValueToEditText. The setText call runs this watcher again,
				// but a dot holds no digit, so it stops after one nested call.
				if (et_digit_one.getText().toString().trim().contains("1")
						|| et_digit_one.getText().toString().trim().contains("2")
						|| et_digit_one.getText().toString().trim().contains("3")
						|| et_digit_one.getText().toString().trim().contains("4")
						||
						et_digit_one.getText().toString().trim().contains("5")
						|| et_digit_one.getText().toString().trim().contains("6")
						|| et_digit_one.getText().toString().trim().contains("7")
						|| et_digit_one.getText().toString().trim().contains("8")
						|| et_digit_one.getText().toString().trim().contains("9")
						|| et_digit_one.getText().toString().trim().contains("0")

						) {
					et_digit_one.setText(".");
				}

			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});

		et_digit_two.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Same masking as the first box.
				if (et_digit_two.getText().toString().trim().contains("1")
						|| et_digit_two.getText().toString().trim().contains("2")
						|| et_digit_two.getText().toString().trim().contains("3")
						|| et_digit_two.getText().toString().trim().contains("4")
						|| et_digit_two.getText().toString().trim().contains("5")
						|| et_digit_two.getText().toString().trim().contains("6")
						|| et_digit_two.getText().toString().trim().contains("7")
						|| et_digit_two.getText().toString().trim().contains("8")
						|| et_digit_two.getText().toString().trim().contains("9")
						|| et_digit_two.getText().toString().trim().contains("0")) {
					et_digit_two.setText(".");
				}

			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});

		et_digit_three.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Same masking as the first box.
				if (et_digit_three.getText().toString().trim().contains("1")
						|| et_digit_three.getText().toString().trim().contains("2")
						|| et_digit_three.getText().toString().trim().contains("3")
						||
						et_digit_three.getText().toString().trim().contains("4")
						|| et_digit_three.getText().toString().trim().contains("5")
						|| et_digit_three.getText().toString().trim().contains("6")
						|| et_digit_three.getText().toString().trim().contains("7")
						|| et_digit_three.getText().toString().trim().contains("8")
						|| et_digit_three.getText().toString().trim().contains("9")
						|| et_digit_three.getText().toString().trim().contains("0")) {
					et_digit_three.setText(".");
				}

			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});


		et_digit_four.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Same masking as the first boxes. Here the nested call caused by setText(".")
				// also reaches the PIN check below.
				if (et_digit_four.getText().toString().trim().contains("1")
						|| et_digit_four.getText().toString().trim().contains("2")
						|| et_digit_four.getText().toString().trim().contains("3")
						|| et_digit_four.getText().toString().trim().contains("4")
						||
						et_digit_four.getText().toString().trim().contains("5")
						|| et_digit_four.getText().toString().trim().contains("6")
						|| et_digit_four.getText().toString().trim().contains("7")
						|| et_digit_four.getText().toString().trim().contains("8")
						|| et_digit_four.getText().toString().trim().contains("9")
						|| et_digit_four.getText().toString().trim().contains("0")

						) {
					et_digit_four.setText(".");
				}

				// This check runs twice for the fourth digit: first in the nested call from the
				// masking setText, then in the outer call once that returns. The outer run does
				// nothing because each branch has either emptied the boxes (length 0) or already
				// cleared its request flag. For example, if 7 is the fourth old-PIN digit, the
				// nested call sends the check and clears the flag. The outer call then sees length
				// 1 but a false flag.
				if (et_digit_four.length() == 1) {

					// Tags rather than texts hold the digits because the texts are dots. The
					// fourth tag is set before its text, so it is already in place here.
					String pin = et_digit_one.getTag().toString().trim()
							+ et_digit_two.getTag().toString().trim()
							+ et_digit_three.getTag().toString().trim()
							+ et_digit_four.getTag().toString().trim();

					// The step is found by comparing the header text with string resources, so
					// editing those strings or setting the title elsewhere changes the flow.
					if (tv_header_title.getText().toString().trim().equalsIgnoreCase(getResources().getString(R.string.tex_old_psw))) // check input is old pin
					{

						if (IS_SERVIC_CALL_CHECK_PIN) {
							IS_SERVIC_CALL_CHECK_PIN = false;
							ServiceCall_Check_Pin(pin);
						}

					} else if (tv_header_title.getText().toString().trim().equalsIgnoreCase(getResources().getString(R.string.tex_enter_digit_pin))) {   // check input is new pin

						// The keypad fills the boxes in order, so a gap here is unusual; it shows
						// the empty-PIN alert instead of storing a PIN.
						if (!et_digit_one.getText().toString().trim().isEmpty()
								&& !et_digit_two.getText().toString().trim().isEmpty()
								&& !et_digit_three.getText().toString().trim().isEmpty()
								&& !et_digit_four.getText().toString().trim().isEmpty()) {

							new_pin = et_digit_one.getTag().toString().trim()
									+ et_digit_two.getTag().toString().trim()
									+ et_digit_three.getTag().toString().trim()
									+ et_digit_four.getTag().toString().trim();

							// Emptying the boxes makes the outer watcher run see length 0 and
							// skip, and leaves the boxes ready for the confirmation.
							clearAllValuesFromEditText();

							// With this title, the next four digits go to the confirmation branch
							// below.
							tv_header_title.setText(getResources().getString(R.string.tex_confirm_digit_pin));
						} else {
							App.Utils.CustomDialog(Setting_ChangePin.this, getResources().getString(R.string.text_pin_empty),
									getResources().getString(R.string.text_alert_title));
						}
					} else {
						tv_header_title.setText(getResources().getString(R.string.tex_confirm_digit_pin));    // check input is confirm pin

						if (!et_digit_one.getText().toString().trim().isEmpty()
								&& !et_digit_two.getText().toString().trim().isEmpty()
								&& !et_digit_three.getText().toString().trim().isEmpty()
								&& !et_digit_four.getText().toString().trim().isEmpty()) {

							String pin_confirm = et_digit_one.getTag().toString().trim()
									+ et_digit_two.getTag().toString().trim()
									+ et_digit_three.getTag().toString().trim()
									+ et_digit_four.getTag().toString().trim();

							// Example: a new PIN of 1234 confirmed as 1234 sends the request; a
							// confirmation of 1243 empties the boxes and shows the mismatch alert.
							// The screen stays on this step with new_pin kept, so only the
							// confirmation needs retyping.
							if (pin_confirm.equalsIgnoreCase("") == false
									&& new_pin.equals(pin_confirm)) {

								if (IS_SERVIC_CALL_CHANGE_PIN) {
									IS_SERVIC_CALL_CHANGE_PIN = false;
									// The pin joins the same four tags as pin_confirm, so it
									// equals the confirmed new PIN.
									ServiceCall_Change_Pin(pin);
								}
							} else {

								clearAllValuesFromEditText();
								App.Utils.CustomDialog(Setting_ChangePin.this, getResources().getString(R.string.text_you_enter_pin_wrong),
										getResources().getString(R.string.text_alert_title));
							}
						} else {
							App.Utils.CustomDialog(Setting_ChangePin.this, getResources().getString(R.string.text_pin_empty),
									getResources().getString(R.string.text_alert_title));
						}
					}

				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
	}

	/**
	 * The header back button is made visible and handled by onClick.
	 */
	private void SetUpHeaderView() {
		btn_back = findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
	}

	/**
	 * Only the ten digit keys and the right-hand clear key get this activity as listener and the
	 * keypad background.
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

	/**
	 * The left clear label and the next button are hidden and the right clear label is shown,
	 * matching the right-hand key used for deleting.
	 */
	private void FindViewByID() {

		tv_header_title = findViewById(R.id.tv_header_title);

		et_digit_one = findViewById(R.id.et_digit_one);
		et_digit_two = findViewById(R.id.et_digit_two);
		et_digit_three = findViewById(R.id.et_digit_three);
		et_digit_four = findViewById(R.id.et_digit_four);

		btn_next_keyboard = findViewById(R.id.btn_next_keyboard);

		tv_clear = findViewById(R.id.tv_clear);
		tv_clear_right = findViewById(R.id.tv_clear_right);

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
		key_clear_right = findViewById(R.id.key_clear_right);


		tv_clear.setVisibility(View.GONE);
		btn_next_keyboard.setVisibility(View.GONE);
		tv_clear_right.setVisibility(View.VISIBLE);

	}


	@Override
	public void onClick(View view) {

		// Back from the new-PIN step returns to the old-PIN step and re-arms the check flag, which
		// a successful check left false. From any other step, back closes the screen, so back
		// during confirmation leaves without sending anything.
		if (view == btn_back) {

			if (tv_header_title.getText().toString().equalsIgnoreCase(getResources().getString(R.string.tex_enter_digit_pin))) {
				tv_header_title.setText(getResources().getString(R.string.tex_old_psw));
				IS_SERVIC_CALL_CHECK_PIN = true;
				clearAllValuesFromEditText();
			} else {
				finish();
			}

		} else if (view == key_0) {
			// Each digit key passes its value to inputValueToEditText, which fills the next empty
			// box.
			inputValueToEditText(0);
		} else if (view == key_1) {
			inputValueToEditText(1);
		} else if (view == key_2) {
			inputValueToEditText(2);
		} else if (view == key_3) {
			inputValueToEditText(3);
		} else if (view == key_4) {
			inputValueToEditText(4);
		} else if (view == key_5) {
			inputValueToEditText(5);
		} else if (view == key_6) {
			inputValueToEditText(6);
		} else if (view == key_7) {
			inputValueToEditText(7);
		} else if (view == key_8) {
			inputValueToEditText(8);
		} else if (view == key_9) {
			inputValueToEditText(9);
		} else if (view == key_clear_right) {
			clearValueFromEditText();
		}
	}


	/**
	 * Sends the confirmed new PIN. The screen closes only when the server's flag equals
	 * Constants.flag_true. Any other flag shows the server message and allows another attempt; a
	 * failed or unsent request shows its message and empties the boxes for the confirmation again.
	 */
	private void ServiceCall_Change_Pin(String pin) {
		try {
			if (App.Utils.IsInternetOn()) {
				App.Utils.showProgressDialog(Setting_ChangePin.this);

				RequestParams params = new RequestParams();
				// User id and access token are read through App.Utils under the same constant
				// names used as request keys.
				params.put(Constants.user_id, App.Utils.getString(Constants.user_id));
				params.put(Constants.access_token, App.Utils.getString(Constants.access_token));
				params.put(Constants.password, pin);

				App.client.post(this, Api.change_pin, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String responseString = new String(responseBody);
						App.Utils.dismissProgressDialog();
						Log.e("_response", "Check_Pin.." + responseString);

						// The reply is parsed into Data_Common_Flag, whose flag decides the
						// outcome and whose message is shown on refusal.
						Data_Common_Flag Flag = new GsonBuilder().create().fromJson(responseString, Data_Common_Flag.class);

						if (Flag.getFlag() == Constants.flag_true) {
							finish();
						} else {
							// On a non-true flag the boxes still hold the four masked digits, and
							// inputValueToEditText fills only empty boxes. The user must clear at
							// least one box with the right-hand key before the confirmation can be
							// retyped and sent again.
							IS_SERVIC_CALL_CHANGE_PIN = true;
							App.Utils.CustomDialog(Setting_ChangePin.this, Flag.getMsg(),
									getResources().getString(R.string.text_alert_title));
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						App.Utils.dismissProgressDialog();
						IS_SERVIC_CALL_CHANGE_PIN = true;
						clearAllValuesFromEditText();
						App.Utils.CustomDialog(Setting_ChangePin.this, getResources().getString(R.string.text_server_error),
								getResources().getString(R.string.text_alert_title));
					}
				});
			} else {
				IS_SERVIC_CALL_CHANGE_PIN = true;
				clearAllValuesFromEditText();
				App.Utils.CustomDialog(Setting_ChangePin.this, getResources().getString(R.string.text_internet),
						getResources().getString(R.string.text_alert_title));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Verifies the old PIN. The boxes are cleared whatever the answer, also when the request fails
	 * or cannot be sent, so the next step or attempt always starts empty.
	 */
	private void ServiceCall_Check_Pin(String old_pin) {
		try {
			if (App.Utils.IsInternetOn()) {
				App.Utils.showProgressDialog(Setting_ChangePin.this);

				RequestParams params = new RequestParams();
				params.put(Constants.user_id, App.Utils.getString(Constants.user_id));
				params.put(Constants.access_token, App.Utils.getString(Constants.access_token));
				// The old PIN goes under the old_password key, while the change request sends the
				// new one under password.
				params.put(Constants.old_password, old_pin);

				App.client.post(this, Api.check_old_pin, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String responseString = new String(responseBody);
						Log.e("_response", "Check_Pin.." + responseString);

						Data_Common_Flag Flag = new GsonBuilder().create().fromJson(responseString, Data_Common_Flag.class);
						// Clearing before the flag check also runs the box watchers with empty
						// text, which do nothing.
						clearAllValuesFromEditText();

						if (Flag.getFlag() == Constants.flag_true) {
							// After success the check flag stays false until back returns to this
							// step, so the fourth box cannot send another check during the later
							// steps.
							tv_header_title.setText(getResources().getString(R.string.tex_enter_digit_pin));

						} else {
							IS_SERVIC_CALL_CHECK_PIN = true;
							App.Utils.CustomDialog(Setting_ChangePin.this, Flag.getMsg(),
									getResources().getString(R.string.text_alert_title));
						}
						// Here the progress dialog closes after the step change or alert, whereas
						// the change request closes it before parsing.
						App.Utils.dismissProgressDialog();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						App.Utils.dismissProgressDialog();
						IS_SERVIC_CALL_CHECK_PIN = true;
						clearAllValuesFromEditText();
						App.Utils.CustomDialog(Setting_ChangePin.this, getResources().getString(R.string.text_server_error),
								getResources().getString(R.string.text_alert_title));
					}
				});
			} else {
				IS_SERVIC_CALL_CHECK_PIN = true;
				clearAllValuesFromEditText();
				App.Utils.CustomDialog(Setting_ChangePin.this, getResources().getString(R.string.text_internet),
						getResources().getString(R.string.text_alert_title));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Fills the first empty box, from one to four, with the pressed digit; a press with all four
	 * full does nothing. The tag is set before the text because setting the text runs the box's
	 * watcher, which masks it and, for the fourth box, reads all four tags at once. For example,
	 * pressing 5 with boxes one and two filled sets box three's tag to "5", and its text shows a
	 * dot.
	 */
	private void inputValueToEditText(int number) {

		if (et_digit_one.getText().toString().trim().isEmpty()) {
			et_digit_one.setTag("" + number);
			et_digit_one.setText("" + number);
		} else if (et_digit_two.getText().toString().trim().isEmpty()) {
			et_digit_two.setTag("" + number);
			et_digit_two.setText("" + number);
		} else if (et_digit_three.getText().toString().trim().isEmpty()) {
			et_digit_three.setTag("" + number);
			et_digit_three.setText("" + number);
		} else if (et_digit_four.getText().toString().trim().isEmpty()) {
			et_digit_four.setTag("" + number);
			et_digit_four.setText("" + number);
		}
	}

	/**
	 * Deletes the last filled box, scanning from four down to one, and does nothing when all are
	 * empty. Text goes before tag, and the watcher ignores empty text, so clearing never triggers
	 * a PIN check.
	 */
	private void clearValueFromEditText() {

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
	 * Empties all four boxes and their tags, texts first, so the next four digits make a new PIN.
	 */
	private void clearAllValuesFromEditText() {
		et_digit_four.setText("");
		et_digit_three.setText("");
		et_digit_two.setText("");
		et_digit_one.setText("");
		et_digit_four.setTag("");
		et_digit_three.setTag("");
		et_digit_two.setTag("");
		et_digit_one.setTag("");
	}

}
