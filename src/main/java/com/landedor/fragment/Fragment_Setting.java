/*
 * Shows the user's cached profile and preferences on a settings screen and posts each edit to the
 * server through App.client. App.USER_DETAILS and its stored JSON copy change only when the
 * reply's flag equals Constants.flag_true. onCreateView finds the views, wires the click, editor
 * and touch listeners, and fills the fields from the cache. Only then does it attach the switch
 * listeners and the phone formatter, so filling the fields sends no request. Name and phone edits
 * go through a yes/no dialog held in the static CustomDialog, and the birth-date picker calls the
 * same request without a dialog; that request always sends First_Name, Last_Name, Phone_Number and
 * BirthDay together. The two switches each post one value kept in is_sound or push_enable, which
 * the response handler reads back to decide what to cache.
 */
package com.landedor.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.kyleduo.switchbutton.SwitchButton;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.landedor.App;
import com.landedor.Gson.Data_Common_Flag;
import com.landedor.MainActivity;
import com.landedor.R;
import com.landedor.Setting_ChangePin;
import com.landedor.constants.Api;
import com.landedor.constants.Constants;
import com.landedor.utils.MyUtils;

import cz.msebera.android.httpclient.Header;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as its own click listener: SetUpHeaderView and main register it for the menu button, the
 * change-PIN row and the birth-date text, and onClick tells them apart.
 */
public class Fragment_Setting extends Fragment implements View.OnClickListener {

    View view;
    TextView tv_title;
    ImageButton btn_menu;
    /**
     * Public and static, it holds the most recently built confirmation dialog, and the Yes and No
     * listeners dismiss through this field rather than through a local variable.
     */
    public static Dialog CustomDialog;
    String TAG = "Fragment_Setting";

    EditText et_name, et_phone;
    TextView tv_email, tv_change_pin, tv_birth_date;
    RelativeLayout layout_change_pin;
    ImageView btn_sound, btn_notification;
    ListView lst_menu_receipts;
    /**
     * Today's year, zero-based month and day, filled each time Date_Picker runs and used to open
     * the picker 18 years back.
     */
    private int mYear, mMonth, mDay;
    Fragment FRAGMENT;
    /**
     * Values that ServiceCall_ChangeNameAndPhone sends. The two name fields are rebuilt from
     * et_name on every request. Phone_Number stays empty until the phone field's Done action sets
     * it.
     */
    String First_Name = "", Phone_Number = "";
    SwitchButton switch_sound, switch_notification;
    String Last_Name = "";
    /**
     * Birth date as day-month-year joined by dashes, e.g. "05-03-2000", set by the date picker and
     * empty until then. While it is empty, the success handler leaves the cached birth date alone.
     */
    String BirthDay = "";
    /**
     * Last value requested by the matching switch, 1 for on and 0 for off. The response handler
     * reads this field when the reply arrives, not a copy taken at send time.
     */
    int push_enable = 0;
    int is_sound = 0;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_setting, null);
        FindViewByID();
        main();
        SetUpHeaderView();
        SetUserDetails();
        AddTextEvent();
        SetEditAction();
        SetTouchListner();
        // Attached after SetUserDetails, so setting the switches from the cache there runs no
        // change listener and posts nothing.
        SwitchButtonSelecteUnslect();
        // Added after the cached number is set, so that number shows as stored; later typing, and
        // the setText after a successful save, pass through the formatter.
        et_phone.addTextChangedListener(new FourDigitCardFormatWatcher());
        return view;
    }

    /**
     * Each switch sends its new state, and the cache is set to the value sent only when the server
     * accepts.
     */
    private void SwitchButtonSelecteUnslect() {

        switch_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                Log.e("IS_SOUND!!!", App.USER_DETAILS.getIsSound());
                // Example: a switch turned off sends is_sound = 0, whatever the cache holds.
                if (!isCheck) {
                    is_sound = 0;
                } else {
                    is_sound = 1;
                }
                // The post is asynchronous, so the colour below changes at once, before the server
                // answers; a refusal in the response handler turns the switch back off.
                ServiceCall_ChangeSound();

                if (isCheck) {
                    switch_sound.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.color_green)));
                } else {
                    switch_sound.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
                }
            }
        });
        switch_notification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                // Same rule as sound: a switch turned off sends push_enable = 0, on sends 1.
                if (!isCheck) {
                    push_enable = 0;
                } else {
                    push_enable = 1;
                }
                ServiceCall_ChangeNotification();

                if (isCheck) {
                    switch_notification.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.color_green)));
                } else {
                    switch_notification.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
                }
            }
        });
    }

    /**
     * With no cached user, the fields keep their layout defaults and only a log line is written.
     */
    private void SetUserDetails() {
        if (App.USER_DETAILS != null) {
            Log.e("USER_DETAIL", App.USER_DETAILS.toString());
            // Name shows as first and last joined by one space, the form that
            // ServiceCall_ChangeNameAndPhone later splits back at the first space; an empty last
            // name leaves only a trailing space, which that split trims away.
            et_name.setText(App.USER_DETAILS.getFirstname() + " " + App.USER_DETAILS.getLastname());
            et_phone.setText("" + App.USER_DETAILS.getPhonenumber());
            tv_email.setText("" + App.USER_DETAILS.getEmail());
            tv_birth_date.setText(App.USER_DETAILS.getDobDisplay());
            // Only the value "1", case ignored, turns a switch on; any other value, including an
            // empty one, leaves it off with the primary colour.
            if (!App.USER_DETAILS.getPushEnable().equalsIgnoreCase("") && App.USER_DETAILS.getPushEnable().equalsIgnoreCase("1")) {
                switch_notification.setChecked(true);
                switch_notification.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.color_green)));
            } else {
                switch_notification.setChecked(false);
                switch_notification.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
            }
            if (!App.USER_DETAILS.getIsSound().equalsIgnoreCase("") && App.USER_DETAILS.getIsSound().equalsIgnoreCase("1")) {
                Log.e("Date", "getIsSound" + App.USER_DETAILS.getIsSound());
                switch_sound.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.color_green)));
                switch_sound.setChecked(true);
            } else {
                switch_sound.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
                switch_sound.setChecked(false);
            }
        } else {
            Log.e("USER DETAIL", "NULL");
        }
    }


    /**
     * The menu button is made visible here, and its click, handled in onClick, opens the drawer.
     */
    private void SetUpHeaderView() {
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        btn_menu = (ImageButton) view.findViewById(R.id.btn_menu);

        btn_menu.setVisibility(View.VISIBLE);
        tv_title.setText(getResources().getString(R.string.text_setting));

        btn_menu.setOnClickListener(this);
    }

    private void main() {
        layout_change_pin.setOnClickListener(this);
        tv_birth_date.setOnClickListener(this);
    }

    private void FindViewByID() {
        et_name = (EditText) view.findViewById(R.id.et_name);
        et_phone = (EditText) view.findViewById(R.id.et_phone);
        tv_email = (TextView) view.findViewById(R.id.tv_email);
        tv_birth_date = (TextView) view.findViewById(R.id.tv_birth_date);
        layout_change_pin = (RelativeLayout) view.findViewById(R.id.layout_change_pin);
        tv_change_pin = (TextView) view.findViewById(R.id.tv_change_pin);
        switch_sound = (SwitchButton) view.findViewById(R.id.switch_sound);
        switch_notification = (SwitchButton) view.findViewById(R.id.switch_notification);
    }

    /**
     * Shows the cursor as soon as the name field is touched; returning false leaves the touch to
     * the EditText, so focus and cursor placement still work as usual.
     */
    private void SetTouchListner() {
        et_name.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                et_name.setCursorVisible(true);
                return false;
            }
        });
    }

    /**
     * Pressing Done on the name or phone keyboard asks for confirmation, and Yes sends both fields
     * together through ServiceCall_ChangeNameAndPhone.
     */
    private void SetEditAction() {

        et_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Log.e("Button", "Done!!!");
                    // An empty name gets an alert and no dialog or request.
                    if (et_name.getText().toString().isEmpty()) {
                        MyUtils.CustomDialog(getActivity(), getResources().getString(R.string.tex_ame_not_blank), getResources().getString(R.string.text_alert_title));
                    } else {
                        {
                            // Each Done builds a new dialog and stores it in the static field,
                            // replacing the previous reference.
                            CustomDialog = new Dialog(getActivity());
                            CustomDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            CustomDialog.setCancelable(true);
                            // The keyboard stays hidden while the dialog is up, and the
                            // transparent window lets the layout's own background show.
                            CustomDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            CustomDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            CustomDialog.setContentView(R.layout.dialog_notification);
                            TextView btn_ok = (TextView) CustomDialog.findViewById(R.id.btn_ok);
                            TextView tv_title = (TextView) CustomDialog.findViewById(R.id.tv_title);
                            TextView btn_no = (TextView) CustomDialog.findViewById(R.id.btn_dont_allow);
                            TextView tv_msg = (TextView) CustomDialog.findViewById(R.id.tv_msg);
                            tv_msg.setText(getResources().getString(R.string.tex_are_you_sure_change_name));
                            btn_no.setText(getResources().getString(R.string.text_no_lower_letter));
                            btn_ok.setText(getResources().getString(R.string.text_yes_lower_letter));
                            tv_title.setText(getResources().getString(R.string.text_alert_title));
                            btn_ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    if (CustomDialog.isShowing()) {
                                        CustomDialog.dismiss();
                                    }
                                    ServiceCall_ChangeNameAndPhone();
                                }
                            });

                            /*No*/
                            btn_no.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (CustomDialog.isShowing()) {
                                        CustomDialog.dismiss();
                                    }
                                }
                            });

                            // Clearing the transformation method drops any all-caps styling from
                            // the theme, so the yes/no labels show exactly as written in the
                            // strings.
                            btn_ok.setTransformationMethod(null);
                            btn_no.setTransformationMethod(null);
                            CustomDialog.show();

                        }
                    }

                }
                // Returning false lets the text view's default Done handling still run after the
                // dialog is shown.
                return false;
            }
        });

        et_phone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Log.e("Button", "Done");

                    // Read before the dialog opens, so the value stays in Phone_Number even if the
                    // user taps No and goes out with the next name or birth-date request.
                    Phone_Number = et_phone.getText().toString().trim();

                    CustomDialog = new Dialog(getActivity());
                    CustomDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    CustomDialog.setCancelable(true);
                    CustomDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    CustomDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    CustomDialog.setContentView(R.layout.dialog_notification);
                    TextView btn_ok = (TextView) CustomDialog.findViewById(R.id.btn_ok);
                    TextView tv_title = (TextView) CustomDialog.findViewById(R.id.tv_title);
                    TextView btn_no = (TextView) CustomDialog.findViewById(R.id.btn_dont_allow);
                    TextView tv_msg = (TextView) CustomDialog.findViewById(R.id.tv_msg);
                    tv_msg.setText(getResources().getString(R.string.tex_are_you_sure_change_phone_number));
                    btn_no.setText(getResources().getString(R.string.text_no_lower_letter));
                    btn_ok.setText(getResources().getString(R.string.text_yes_lower_letter));
                    tv_title.setText(getResources().getString(R.string.text_alert_title));
                    btn_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (CustomDialog.isShowing()) {
                                CustomDialog.dismiss();
                            }
                            ServiceCall_ChangeNameAndPhone();
                        }
                    });

                    /*No*/
                    btn_no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (CustomDialog.isShowing()) {
                                CustomDialog.dismiss();
                            }
                        }
                    });

                    btn_ok.setTransformationMethod(null);
                    btn_no.setTransformationMethod(null);
                    CustomDialog.show();
                }
                return false;
            }
        });

    }

    /**
     * Splits et_name into First_Name and Last_Name, then posts them with Phone_Number, BirthDay
     * and the stored user id and access token. On a true flag it writes each non-empty value into
     * App.USER_DETAILS, saves that as JSON under user_gson and refreshes the drawer title.
     */
    private void ServiceCall_ChangeNameAndPhone() {
        // Reset first, because the split below appends to them one character at a time.
        Last_Name = "";
        First_Name = "";
        // Text up to the first space becomes the first name, and everything after it becomes the
        // last name, trimmed. Example: "Ab Cd Ef" gives First_Name "Ab", Last_Name "Cd Ef".
        if (et_name.getText().toString().trim().contains(" ")) {
            char[] array = et_name.getText().toString().toCharArray();
            boolean is_second = false;
            for (int i = 0; i < array.length; i++) {

                if (is_second) {
                    Last_Name = Last_Name + String.valueOf(array[i]);
                } else {

                    if (String.valueOf(array[i]).contains(" ")) {
                        is_second = true;
                    } else {
                        is_second = false;
                    }

                    First_Name = First_Name + String.valueOf(array[i]).trim();
                }
            }
            // Trimming drops extra spaces between the words: "Ab  Cd" leaves " Cd" after the first
            // space, and "Cd" is stored.
            Last_Name = Last_Name.trim();
        } else {
            // With no inner space, the whole trimmed text is the first name and Last_Name stays
            // empty, e.g. "Ab" sends "Ab" and "".
            First_Name = et_name.getText().toString().trim();
        }
        try {
            // Offline, an alert is shown and nothing is sent or cached.
            if (App.Utils.IsInternetOn()) {
                MyUtils.showProgressDialog(getActivity());
                RequestParams params = new RequestParams();
                params.put(Constants.user_id, MyUtils.getString(Constants.user_id));
                params.put(Constants.access_token, MyUtils.getString(Constants.access_token));
                params.put(Constants.firstname, First_Name);
                params.put(Constants.lastname, Last_Name);
                params.put(Constants.phonenumber, Phone_Number);
                params.put(Constants.dob, BirthDay);
                // The request goes out through the shared App.client, and one of the two handlers
                // below runs when it completes.
                App.client.post(getActivity(), Api.change_name_and_phone, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                        String responseString = new String(responseBody);
                        Log.e("_response", "Name_and_Phone.." + responseString);
                        Gson gson = new GsonBuilder().create();
                        // The reply is read as Data_Common_Flag, and its flag decides between
                        // updating the cache and showing the server's message.
                        Data_Common_Flag Flag = gson.fromJson(responseString, Data_Common_Flag.class);

                        if (Flag.getFlag() == Constants.flag_true) {
                            // Each part is saved only if non-empty, and USER_DETAILS is written to
                            // user_gson after each part so the stored copy matches the one in
                            // memory.
                            if (!Phone_Number.equalsIgnoreCase("")) {
                                App.USER_DETAILS.setPhonenumber(Phone_Number);
                                MyUtils.putString(Constants.user_gson, new Gson().toJson(App.USER_DETAILS));
                                MyUtils.putString(Constants.Phone_Number_pre, Phone_Number);
                                // This setText runs through FourDigitCardFormatWatcher, which may
                                // add spaces to the displayed number.
                                et_phone.setText(Phone_Number);
                            }
                            if (!First_Name.equalsIgnoreCase("")) {
                                App.USER_DETAILS.setFirstname(First_Name);
                                App.USER_DETAILS.setLastname(Last_Name);
                                MyUtils.putString(Constants.user_gson, new Gson().toJson(App.USER_DETAILS));
                                MyUtils.putString(Constants.firstname_menutitle, First_Name);
                                MyUtils.putString(Constants.lastname_menutitle, Last_Name);
                                // The drawer title in MainActivity is rebuilt from the two stored
                                // values just written.
                                MainActivity.tv_menu_title.setText(MyUtils.getString(Constants.firstname_menutitle) + " " + MyUtils.getString(Constants.lastname_menutitle));
                            }
                            if (!BirthDay.equalsIgnoreCase("")) {
                                // The cache gets the display text, e.g. "05 March 2000", not the
                                // dashed BirthDay value that was sent.
                                App.USER_DETAILS.setDobDisplay(tv_birth_date.getText().toString());
                                MyUtils.putString(Constants.user_gson, new Gson().toJson(App.USER_DETAILS));
                            }
                        } else {
                            // MyUtils.CheckLanguage() picks which of the reply's two message
                            // fields is shown.
                            if (MyUtils.CheckLanguage())
                                MyUtils.CustomDialog(getActivity(), Flag.getMsg(), getResources().getString(R.string.text_alert_title));
                            else
                                MyUtils.CustomDialog(getActivity(), Flag.getMsgDan(), getResources().getString(R.string.text_alert_title));
                        }
                        MyUtils.dismissProgressDialog();

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        MyUtils.dismissProgressDialog();
                        // A failure is not resent; the user is told.
                        MyUtils.CustomDialog(getActivity(), getResources().getString(R.string.text_server_error), getResources().getString(R.string.text_alert_title));
                    }
                });
            } else {
                MyUtils.CustomDialog(getActivity(), getResources().getString(R.string.text_internet), getResources().getString(R.string.text_alert_title));
            }
        } catch (Exception e) {
            // An exception while building or sending the request closes any progress dialog
            // already shown.
            MyUtils.dismissProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * Formats the phone field as the user types: an emptied field becomes "+", and after the first
     * two digits a space comes before each later pair. Typing 1 to 7 after "+" gives "+1", "+12",
     * "+12 3", "+12 34", "+12 34 5", "+12 34 56", "+12 34 56 7". Being static, it holds no
     * reference to the fragment.
     */
    public static class FourDigitCardFormatWatcher implements TextWatcher {

        private static final char space = ' ';



        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.e("space", "" + s.length());
            // Editing s inside this method runs it again. Each insert or delete ends at a length
            // where neither rule applies again; for example, inserting a space at length 4 gives
            // 5, and 5 % 3 is 2.
            if (s.length() >= 1) {
                // Remove spacing char
                if (s.length() > 0 && (s.length() % 3) == 1) {
                    final char c = s.charAt(s.length() - 1);
                    if (space == c) {
                        s.delete(s.length() - 1, s.length());
                    }
                }
                // Insert char where needed.
                if (s.length() > 0 && (s.length() % 3) == 1) {
                    char c = s.charAt(s.length() - 1);
                    // Only if its a digit where there should be a space we insert a space
                    if (Character.isDigit(c) && TextUtils.split(s.toString(), String.valueOf(space)).length <= s.length()) {
                        s.insert(s.length() - 1, String.valueOf(space));
                    }
                }
            } else {
                // An empty field gets a leading "+", so clearing the number leaves "+" rather than
                // nothing; the rerun at length 1 ends on "+", which is not a digit.
                s.insert(0, "+");
            }
        }
    }

    private void AddTextEvent() {
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

        });
    }


    /**
     * Posts push_enable, with the device id from MyUtils.GetDeviceID() under token_id. A true flag
     * caches the sent value both as the Is_Notification boolean and as the "0"/"1" push flag in
     * USER_DETAILS. A refusal shows the server's message and turns the switch off.
     */
    private void ServiceCall_ChangeNotification() {
        try {
            if (App.Utils.IsInternetOn()) {
                MyUtils.showProgressDialog(getActivity());
                RequestParams params = new RequestParams();
                params.put(Constants.user_id, MyUtils.getString(Constants.user_id));
                params.put(Constants.access_token, MyUtils.getString(Constants.access_token));
                params.put(Constants.token_id, MyUtils.GetDeviceID());
                params.put(Constants.push_enable, push_enable);
                App.client.post(getActivity(), Api.change_notification, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                        String responseString = new String(responseBody);
                        Log.e("_response", "Notification.." + responseString);
                        Gson gson = new GsonBuilder().create();
                        Data_Common_Flag Flag = gson.fromJson(responseString, Data_Common_Flag.class);
                        if (Flag.getFlag() == Constants.flag_true) {
                            // The cache is set from the push_enable value that was sent.
                            if (push_enable == 0) {
                                MyUtils.putBoolean(Constants.Is_Notification, false);
                                App.USER_DETAILS.setPushEnable("0");
                                MyUtils.putString(Constants.user_gson, new Gson().toJson(App.USER_DETAILS));
                            } else {
                                App.USER_DETAILS.setPushEnable("1");
                                MyUtils.putString(Constants.user_gson, new Gson().toJson(App.USER_DETAILS));
                                MyUtils.putBoolean(Constants.Is_Notification, true);
                            }
                        } else {
                            if (MyUtils.CheckLanguage())
                                MyUtils.CustomDialog(getActivity(), Flag.getMsg(), getResources().getString(R.string.text_alert_title));
                            else
                                MyUtils.CustomDialog(getActivity(), Flag.getMsgDan(), getResources().getString(R.string.text_alert_title));
                            // setCheckedNoEvent turns the switch off without calling the change
                            // listener, so the revert does not post another request.
                            switch_notification.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
                            switch_notification.setCheckedNoEvent(false);
                        }
                        MyUtils.dismissProgressDialog();

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        MyUtils.dismissProgressDialog();
                        // A failure is not resent; the user is told.
                        MyUtils.CustomDialog(getActivity(), getResources().getString(R.string.text_server_error), getResources().getString(R.string.text_alert_title));
                    }
                });
            } else {
                // Offline, the switch is turned off with setChecked, which, unlike
                // setCheckedNoEvent above, goes through the change listener when the state
                // actually changes.
                switch_notification.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
                switch_notification.setChecked(false);
                MyUtils.CustomDialog(getActivity(), getResources().getString(R.string.text_internet), getResources().getString(R.string.text_alert_title));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as ServiceCall_ChangeNotification, with is_sound posted to Api.change_sound and
     * cached as the Is_Sound boolean and the sound flag in USER_DETAILS.
     */
    private void ServiceCall_ChangeSound() {
        try {
            if (App.Utils.IsInternetOn()) {
                MyUtils.showProgressDialog(getActivity());
                RequestParams params = new RequestParams();
                params.put(Constants.user_id, MyUtils.getString(Constants.user_id));
                params.put(Constants.access_token, MyUtils.getString(Constants.access_token));
                params.put(Constants.token_id, MyUtils.GetDeviceID());
                params.put(Constants.is_sound, is_sound);
                App.client.post(getActivity(), Api.change_sound, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                        String responseString = new String(responseBody);
                        Log.e("_response", "Sound.." + responseString);
                        Gson gson = new GsonBuilder().create();
                        Data_Common_Flag Flag = gson.fromJson(responseString, Data_Common_Flag.class);
                        if (Flag.getFlag() == Constants.flag_true) {
                            // The cache is set from the value sent, mirroring the notification handler.
                            if (is_sound == 0) {
                                MyUtils.putBoolean(Constants.Is_Sound, false);
                                App.USER_DETAILS.setIsSound("0");
                                MyUtils.putString(Constants.user_gson, new Gson().toJson(App.USER_DETAILS));
                            } else {
                                App.USER_DETAILS.setIsSound("1");
                                MyUtils.putString(Constants.user_gson, new Gson().toJson(App.USER_DETAILS));
                                MyUtils.putBoolean(Constants.Is_Sound, true);
                            }
                        } else {
                            if (MyUtils.CheckLanguage())
                                MyUtils.CustomDialog(getActivity(), Flag.getMsg(), getResources().getString(R.string.text_alert_title));
                            else
                                MyUtils.CustomDialog(getActivity(), Flag.getMsgDan(), getResources().getString(R.string.text_alert_title));
                            // On refusal the sound switch is forced off without an event, whatever
                            // value was sent.
                            switch_sound.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
                            switch_sound.setCheckedNoEvent(false);
                        }
                        MyUtils.dismissProgressDialog();

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        MyUtils.dismissProgressDialog();
                        // A failure is not resent; the user is told.
                        MyUtils.CustomDialog(getActivity(), getResources().getString(R.string.text_server_error), getResources().getString(R.string.text_alert_title));
                    }
                });
            } else {
                switch_sound.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
                switch_sound.setChecked(false);
                MyUtils.CustomDialog(getActivity(), getResources().getString(R.string.text_internet), getResources().getString(R.string.text_alert_title));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Views are matched by identity against the fields set in SetUpHeaderView and FindViewByID; a
     * click from any other view does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == btn_menu) {
            // The keyboard is hidden through whichever view has focus before the drawer opens;
            // with no focused view there is nothing to hide.
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            MainActivity.layout_drawer.openDrawer(Gravity.START);
        } else if (v == layout_change_pin) {
            Intent intent = new Intent(getActivity(), Setting_ChangePin.class);
            startActivity(intent);
        } else if (v == tv_birth_date) {
            Date_Picker();
        }

    }

    /**
     * Opens a date picker that starts 18 years before today and cannot go past that date. Picking
     * a date shows it, stores BirthDay and posts it at once with the current name and phone,
     * without the confirmation dialog the other fields use.
     */
    private void Date_Picker() {
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);


        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Date expects the year as an offset from 1900
                        Date d = new Date(year - 1900, monthOfYear, dayOfMonth);
                        Log.e("YEAR", "" + year);
                        // No locale is given, so the month name follows the device's default
                        // locale.
                        DateFormat sdf = new SimpleDateFormat("dd MMMM");
                        String formatedDate = sdf.format(d);
                        tv_birth_date.setText(formatedDate + " " + year);

                        DateFormat dateFormat = new SimpleDateFormat("dd-MM");

                        BirthDay = dateFormat.format(d) + "-" + year;

                        ServiceCall_ChangeNameAndPhone();
                    }
                }, mYear - 18, mMonth, mDay);
        Log.e("CURRENT", "" + mYear);

        // Today's date is rebuilt as a string in Constants.DATE_DD_MM_YYYY_FORMAT and parsed back
        // with the same pattern; an empty string skips the limit and leaves the picker unbounded.
        String today_date = MyUtils.GetDateFromTimeStamp(MyUtils.GetCurrentTimeStamp(), Constants.DATE_DD_MM_YYYY_FORMAT);
        if (!today_date.equals("")) {
            SimpleDateFormat sdf = new SimpleDateFormat(Constants.DATE_DD_MM_YYYY_FORMAT);
            Date selectedDate_max = null;
            try {
                selectedDate_max = sdf.parse(today_date);

                Calendar cal = Calendar.getInstance(Locale.US);
                cal.setTime(selectedDate_max);
                // Calendar.add keeps the day and month, except that 29 February becomes 28
                // February when the target year is not a leap year.
                cal.add(Calendar.YEAR, -18);
                selectedDate_max = cal.getTime();


            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            /*Latest selectable date is 18 years ago*/
            datePickerDialog.getDatePicker().setMaxDate(selectedDate_max.getTime());
        }


        datePickerDialog.show();
    }

    /**
     * Replaces the content of R.id.container with the given fragment and records the change on the
     * back stack, so Back returns to this screen. The entry is named by the fragment's tag, which
     * is null for a fragment not yet added.
     */
    private void Fragment_Call(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, fragment);
        ft.addToBackStack(fragment.getTag());
        ft.commit();
    }


}
