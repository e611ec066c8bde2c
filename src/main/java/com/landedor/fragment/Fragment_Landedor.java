/*
 * Drives a currency-order screen: a custom numeric keypad builds an amount, a horizontal strip of
 * currency chips picks the target currency, and the next button hands the amount, both currencies
 * and the direction to Fragment_PickupDate. The currency list is requested in onCreate unless the
 * arguments carry IS_FROM equal to MENU. Its success callback fills List_Currency and builds the
 * chips with CustomView, which onCreateView also calls when the list is already held. Each key
 * press writes to two fields in step: et_calculation_gone holds the raw digits and decimal comma,
 * and et_calculation shows the same amount with dot grouping. IS_FORWARD, SelectedCurrency,
 * SelectedCurrencySign and IS_IN_SELECTED_CURRENCY live on the fragment rather than the view, so
 * when the screen is shown again from the back stack, onCreateView can restore the chosen currency
 * and direction.
 */
package com.landedor.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.landedor.App;
import com.landedor.Gson.DataCurrencyList;
import com.landedor.Gson.DataCurrencyList_Flag;
import com.landedor.MainActivity;
import com.landedor.R;
import com.landedor.adapter.Adapter_CurrencyItem;
import com.landedor.constants.Api;
import com.landedor.constants.Constants;
import com.landedor.dialog.Dialog_Notification;
import com.landedor.utils.BadgeUtil;
import com.landedor.utils.MyUtils;

import cz.msebera.android.httpclient.Header;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class Fragment_Landedor extends Fragment implements View.OnClickListener {
    String TAG = "Fragment_Landedor";
    View view;
    Adapter_CurrencyItem adapter;
    RecyclerView rec_view_currency;
    ImageButton btn_menu, btn_recipit, btn_back_arrow, btn_next_keyboard;
    TextView tv_title, tv_from_currency, tv_clear, tv_comma;
    EditText et_calculation, et_calculation_gone;
    /**
     * Leading-zero counters, one per field. When a counter is 1, the next text change drops the
     * field's first character and moves the counter to 2. addLeadingZeroWatchers seeds them from
     * the current text lengths, and the watchers set them back to 1 whenever their field is empty
     * or exactly "0".
     */
    int length, length_gone;
    Fragment FRAGMENT;
    boolean IS_TOUCH_CURRENCY = false;
    /**
     * Posts the delayed runnables that hide the tooltip and restore a chip's transparent
     * background.
     */
    Handler handler = new Handler();
    private static int TOOLTIP_HIDE_DELAY = 300;
    /**
     * Static, so these references belong to the class rather than to one instance; each
     * FindViewByID call points them at the newest inflated view.
     */
    public static TextView tv_country_name, tv_currency_sign, tv_user_selected_currency, tv_user_selected_currency_temp, tv_selected_currencysign_temp;
    LinearLayout layout_customview, layout_tooltip_top;
    LinearLayout key_1, key_2, key_3, key_4, key_5, key_6, key_7, key_8, key_9, key_0, key_clear_right, key_clear;
    LinearLayout layout_keyboard, layout_keyboard_first_row, layout_keyboard_three_row, layout_keyboard_second_row, layout_keyboard_four_row;
    HorizontalScrollView hrz_scrl;
    TextView tv_0, tv_1, tv_2, tv_3, tv_4, tv_5, tv_6, tv_7, tv_8, tv_9;
    /**
     * The chip whose code is currently highlighted in colorPrimary; every other chip is set back
     * to font_gray when the highlight moves.
     */
    TextView text_prevoius;

    /**
     * True while the amount is entered in the selected currency, false while it is entered in the
     * from-currency shown with the kr sign.
     */
    boolean IS_IN_SELECTED_CURRENCY = false;
    /**
     * Set when the user moves on to the pickup date, or when the arguments say the screen was
     * opened from the menu; onCreateView then restores the previous selection instead of adding
     * the leading-zero watchers.
     */
    boolean IS_FORWARD = false;
    /**
     * Sent to Fragment_PickupDate as a string: "1" for the from-currency direction and "0" for the
     * selected-currency direction.
     */
    String is_in_dkk = "1";
    String SelectedCurrency, SelectedCurrencySign;
    /**
     * Replaced as a whole by the server list on success; it stays empty until then, which keeps
     * onCreateView from building chips.
     */
    List<DataCurrencyList> List_Currency = new ArrayList<>();

    /**
     * Groups the integer digits in threes and prints no fraction digits. The grouping symbol comes
     * from the default locale, so callers replace a comma with a dot to always show dot grouping.
     */
    DecimalFormat format = new DecimalFormat("###,###");

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing null as the parent means the layout parameters on the root of fragment_landedor are
        // not applied, and nothing is attached here; the view is only returned to the fragment
        // manager.
        view = inflater.inflate(R.layout.fragment_landedor, null);
        // Must run before main(), because main() attaches click listeners to the keys this call
        // looks up.
        FindViewByID();

        SetUpHeaderView();

        main();

        RecyclerViewItemClick();

        // Runs when the view is rebuilt after returning from the back stack, or when the screen
        // was opened from the menu. It puts the remembered currency and sign back on the labels.
        if (IS_FORWARD) {
            Log.e("SelectedCurrency", "" + SelectedCurrency);
            tv_user_selected_currency.setText(SelectedCurrency);
            tv_user_selected_currency_temp.setText(SelectedCurrency);

            // The euro is matched by the text_euro string, and its sign comes from a string
            // resource rather than from SelectedCurrencySign.
            if (tv_user_selected_currency.getText().toString().equalsIgnoreCase(getResources().getString(R.string.text_euro))) {
                tv_selected_currencysign_temp.setText(getResources().getString(R.string.text_euro_currency_code));
            } else {
                tv_selected_currencysign_temp.setText(SelectedCurrencySign);
            }

            // This repeats the two direction branches of onClick. is_in_dkk is "0" while
            // IS_IN_SELECTED_CURRENCY is true and "1" otherwise, and the string form is what gets
            // passed on.
            if (IS_IN_SELECTED_CURRENCY) {
                tv_user_selected_currency.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                tv_from_currency.setTextColor(ContextCompat.getColor(getActivity(), R.color.font_gray));
                tv_currency_sign.setText(tv_selected_currencysign_temp.getText().toString().trim());
                is_in_dkk = "0";
                IS_IN_SELECTED_CURRENCY = true;
            } else {
                IS_IN_SELECTED_CURRENCY = false;
                tv_user_selected_currency.setTextColor(ContextCompat.getColor(getActivity(), R.color.font_gray));
                tv_from_currency.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                tv_currency_sign.setText(getResources().getString(R.string.text_kr));
                is_in_dkk = "1";
            }

        } else {
            // Only the fresh-entry path adds the watchers here; on the forward path the back arrow
            // adds them before its first deletion.
            addLeadingZeroWatchers();
        }

        // The notification dialog opens at most once: First_Time is cleared before the activity
        // starts, so later views skip it.
        if (App.Utils.getBoolean(Constants.Dialog_Notiifation)) {
            if (App.Utils.getBoolean(Constants.First_Time)) {
                App.Utils.putBoolean(Constants.First_Time, false);
                Intent intent = new Intent(getActivity(), Dialog_Notification.class);
                startActivity(intent);
            }
        }

        // When the view is rebuilt while the fragment still holds a list, the chips are built
        // again in the new, empty layout_customview.
        if (List_Currency != null && List_Currency.size() > 0) {
            CustomView();
        }

        // A non-zero stored badge count clears the launcher badge and resets the count, so this
        // runs once per pending badge.
        if (App.Utils.getInt(Constants.Badge_Count) != 0) {
            BadgeUtil.clearBadge(getActivity());
            App.Utils.putInt(Constants.Badge_Count, 0);
        }

        return view;

    }

    private void RecyclerViewItemClick() {

    }

    private void addLeadingZeroWatchers() {

        // The starting lengths arm the counters: a field that starts as a single character, such
        // as "0", loses that character on its first change.
        length = et_calculation.getText().toString().length();

        length_gone = et_calculation_gone.getText().toString().length();

        Log.e(TAG, "TEXT" + et_calculation.getText().toString());

        // Example with the counter at 1 and text "0": pressing 5 makes "05", onTextChanged moves
        // the counter to 2 and sets "5", and later digits are appended normally.
        et_calculation.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e(TAG, "length.." + length);
                if (length == 1) {
                    length++;
                    if (!et_calculation.getText().toString().isEmpty()) {
                        // This setText re-enters the watcher, but the counter was raised to 2
                        // first, so the nested call does not strip another character.
                        et_calculation.setText(removeFirstChar(et_calculation.getText().toString()));
                    }
                }
            }

            public void afterTextChanged(Editable s) {

                // A field emptied by deletion is refilled with "0", and the counter is re-armed so
                // the next typed digit replaces that zero; a field left at "0" re-arms it too.
                if (et_calculation.getText().length() == 0) {
                    et_calculation.setText("0");
                    length = 1;
                } else if (et_calculation.getText().toString().equals("0")) {
                    length = 1;
                }
            }
        });

        // Same leading-zero handling for the raw field, using its own counter length_gone.
        et_calculation_gone.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e(TAG, "length_gone.." + length_gone);
                if (length_gone == 1) {
                    length_gone++;
                    if (!et_calculation_gone.getText().toString().isEmpty()) {
                        et_calculation_gone.setText(removeFirstChar(et_calculation_gone.getText().toString()));
                    }
                }
            }

            public void afterTextChanged(Editable s) {

                if (et_calculation_gone.getText().length() == 0) {
                    et_calculation_gone.setText("0");
                    length_gone = 1;
                } else if (et_calculation_gone.getText().toString().equals("0")) {
                    length_gone = 1;
                }
            }
        });

    }

    /**
     * Callers check for a non-empty string first, since substring(1) throws on an empty string.
     */
    public String removeFirstChar(String s) {

        return s.substring(1);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs once per fragment instance, not when the view is rebuilt after a
        // back-stack pop, so the list is requested only once per instance. The view does not exist
        // yet at this point, so the chips can only be built from the callback.
        GetBundle();
    }

    private void GetBundle() {

        Bundle bundle = getArguments();


        if (bundle != null) {
            // Coming from the menu skips the request and takes the forward path in onCreateView.
            if (bundle.getString("IS_FROM").equals("MENU")) {
                IS_FORWARD = true;

            } else {
                ServiceCall_CurrencyList();
            }
            // A non-empty message argument is shown in a dialog titled with the app name.
            if (!bundle.getString(Constants.message).equals("")) {
                App.Utils.CustomDialog(getActivity(), bundle.getString(Constants.message), getResources().getString(R.string.app_name));
            }
        }
    }

    private void ServiceCall_CurrencyList() {
        try {
            if (App.Utils.IsInternetOn()) {
                // Dismissing first keeps a single progress dialog on screen if one was already
                // open.
                App.Utils.dismissProgressDialog();
                App.Utils.showProgressDialog(getActivity());
                RequestParams params = new RequestParams();
                // Both values are read from stored preferences under the same keys they are sent
                // with.
                params.put(Constants.user_id, App.Utils.getString(Constants.user_id));
                params.put(Constants.access_token, App.Utils.getString(Constants.access_token));
                Log.e(TAG + " params: ", "" + params);

                // The post is asynchronous. The try block around it covers only building and
                // sending the request; the callbacks run later, outside it.
                App.client.post(getActivity(), Api.currency_list, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String responseString = new String(responseBody);
                        Log.e("Server_response", "CurrencyList.." + responseString);
                        // The whole body is parsed into DataCurrencyList_Flag; its flag decides
                        // between taking the list and showing the server's message.
                        DataCurrencyList_Flag Flag = new GsonBuilder().create().fromJson(responseString, DataCurrencyList_Flag.class);

                        if (Flag.getFlag() == Constants.flag_true) {
                            List_Currency = Flag.getDataCurrencyList();
                            CustomView();
                        } else {
                            App.Utils.CustomDialog(getActivity(), Flag.getMsg(), getResources().getString(R.string.text_alert_title));
                        }
                        // The progress dialog is closed on both the flag-true and flag-false
                        // outcomes.
                        App.Utils.dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // When the fragment is no longer attached, the callback returns at once
                        // and does nothing, not even dismissing the dialog.
                        if (!isAdded()) return;
                        // A failed request closes the dialog and tells the user; it is not sent again.
                        App.Utils.dismissProgressDialog();
                        App.Utils.CustomDialog(getActivity(), getResources().getString(R.string.text_server_error), getResources().getString(R.string.text_alert_title));
                    }
                });
            } else {
                // Without a connection nothing is sent; the user sees the internet message
                // instead.
                App.Utils.CustomDialog(getActivity(), getResources().getString(R.string.text_internet), getResources().getString(R.string.text_alert_title));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one tappable chip per currency to layout_customview, in list order. A tap selects
     * that currency, moves the highlight and shows a tooltip with the country name. A touch down
     * shows the tooltip and highlight without changing the selection.
     */
    private void CustomView() {

        for (int i = 0; i < List_Currency.size(); i++) {
            final TextView tv_popup_currency_code = new TextView(getActivity());

            // The font is loaded from assets again on each pass of the loop.
            Typeface font = Typeface.createFromAsset(getContext().getAssets(), "Montserrat-Regular.otf");
            tv_popup_currency_code.setTypeface(font);

            final LinearLayout.LayoutParams lprams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            Drawable d = getActivity().getResources().getDrawable(R.drawable.tooltip_bottom_new);
            int width = d.getIntrinsicWidth();
            int height = d.getIntrinsicHeight();

            // Each chip's left margin is the tooltip_bottom_new drawable's intrinsic width minus
            // 25; for example, a 60-pixel drawable gives a 35-pixel gap.
            lprams.setMargins(width - 25, 0, 0, 5);

            layout_customview.setPadding(5, 0, 5, 0);

            tv_popup_currency_code.setLayoutParams(lprams);
            tv_popup_currency_code.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            tv_popup_currency_code.setText(List_Currency.get(i).getCurrencyCode());

            // The euro chip starts highlighted and is recorded as text_prevoius, so the first tap
            // on another chip has a highlight to move away from.
            if (List_Currency.get(i).getCurrencyCode().equalsIgnoreCase(getResources().getString(R.string.text_euro))) {
                tv_popup_currency_code.setTextColor(getResources().getColor(R.color.colorPrimary));
                text_prevoius = tv_popup_currency_code;

            } else {
                tv_popup_currency_code.setTextColor(getResources().getColor(R.color.font_gray));

            }
            tv_popup_currency_code.setBackgroundResource(R.drawable.transperant_tooltip);
            layout_customview.addView(tv_popup_currency_code);
            // A final copy of the loop index, so each listener reads its own List_Currency entry.
            final int finalI = i;
            tv_popup_currency_code.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    IS_TOUCH_CURRENCY = false;
                    LinearLayout.LayoutParams lprams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    // Both currency labels, the sign label and the two remembered fields take the
                    // tapped chip's values; these are what onCreateView restores later.
                    tv_user_selected_currency.setText(tv_popup_currency_code.getText().toString());
                    tv_user_selected_currency_temp.setText(tv_popup_currency_code.getText().toString());
                    SelectedCurrency = tv_popup_currency_code.getText().toString();
                    tv_selected_currencysign_temp.setText(List_Currency.get(finalI).getCurrencySign());
                    SelectedCurrencySign = List_Currency.get(finalI).getCurrencySign();
                    // The visible sign changes only in the selected-currency direction; in the
                    // other direction it stays kr.
                    if (IS_IN_SELECTED_CURRENCY) {
                        tv_currency_sign.setText(List_Currency.get(finalI).getCurrencySign());
                    }

                    // Moves the highlight: the tapped chip turns colorPrimary and the previous one
                    // goes back to font_gray. Tapping the already highlighted chip changes
                    // nothing.
                    if (text_prevoius == null) {
                        tv_popup_currency_code.setTextColor(getResources().getColor(R.color.colorPrimary));
                        text_prevoius = tv_popup_currency_code;
                    } else if (text_prevoius != tv_popup_currency_code) {
                        tv_popup_currency_code.setTextColor(getResources().getColor(R.color.colorPrimary));
                        text_prevoius.setTextColor(getResources().getColor(R.color.font_gray));
                        text_prevoius = tv_popup_currency_code;
                    }

                    // CheckLanguage picks getCountryName when true and getCountry_name_dan
                    // otherwise.
                    if (App.Utils.CheckLanguage()) {
                        tv_country_name.setText(List_Currency.get(finalI).getCountryName());
                    } else {
                        tv_country_name.setText(List_Currency.get(finalI).getCountry_name_dan());
                    }
                    Drawable d = getActivity().getResources().getDrawable(R.drawable.tooltip_top_new);
                    int height = d.getIntrinsicHeight();
                    // The tooltip offset uses the tooltip_top_new bitmap width plus 30. The cast
                    // requires that drawable to be a BitmapDrawable.
                    BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.drawable.tooltip_top_new);
                    int width = bd.getBitmap().getWidth() + 30;
                    Log.e("finalI", "" + finalI);
                    Log.e("List_Currency.size()", "" + List_Currency.size());
                    // The last chip's tooltip is moved left by half that width; other chips shift
                    // only 15 pixels. Example: chip left 400 and bitmap width 70 give width 100,
                    // so the last chip's margin is 350 and any other chip's is 385. getLeft is
                    // relative to the chip's parent.
                    if (finalI == List_Currency.size() - 1) {
                        lprams.setMargins(tv_popup_currency_code.getLeft() - width / 2, 0, 0, -10);
                    } else {
                        lprams.setMargins(tv_popup_currency_code.getLeft() - 15, 0, 0, -10);
                    }
                    layout_tooltip_top.setLayoutParams(lprams);
                    layout_tooltip_top.setVisibility(View.VISIBLE);
                    // While the tooltip shows, the chip takes the bubble background.
                    tv_popup_currency_code.setBackgroundResource(R.drawable.tooltip_bottom_new);
                    // The tooltip and the chip's bubble background are reset TOOLTIP_HIDE_DELAY
                    // (300 ms) after the tap.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            layout_tooltip_top.setVisibility(View.GONE);
                            tv_popup_currency_code.setBackgroundResource(R.drawable.transperant_tooltip);
                        }
                    }, TOOLTIP_HIDE_DELAY);

                }
            });

            // Gives feedback as soon as a finger goes down, before the click fires.
            tv_popup_currency_code.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    Log.v("tag", "textView" + event.getAction());
                    // Positions and shows the tooltip the same way as the click, but does not
                    // change the selected currency or the sign.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                        Log.e("tag", "textViewmousedown");
                        IS_TOUCH_CURRENCY = true;

                        LinearLayout.LayoutParams lprams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                        Drawable d = getActivity().getResources().getDrawable(R.drawable.tooltip_bottom_new);
                        int height = d.getIntrinsicHeight();

                        BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.drawable.tooltip_top_new);
                        int width = bd.getBitmap().getWidth() + 30;

                        if (finalI == List_Currency.size() - 1) {
                            lprams.setMargins(tv_popup_currency_code.getLeft() - width / 2, 0, 0, -10);
                        } else {
                            lprams.setMargins(tv_popup_currency_code.getLeft() - 15, 0, 0, -10);
                        }
                        layout_tooltip_top.setLayoutParams(lprams);
                        layout_tooltip_top.setVisibility(View.VISIBLE);
                        tv_popup_currency_code.setBackgroundResource(R.drawable.tooltip_bottom_new);

                        if (App.Utils.CheckLanguage()) {
                            tv_country_name.setText(List_Currency.get(finalI).getCountryName());
                        } else {
                            tv_country_name.setText(List_Currency.get(finalI).getCountry_name_dan());
                        }

                        if (layout_tooltip_top.getVisibility() == View.VISIBLE) {
                            if (text_prevoius == null) {
                                tv_popup_currency_code.setTextColor(getResources().getColor(R.color.colorPrimary));
                                text_prevoius = tv_popup_currency_code;
                            } else if (text_prevoius != tv_popup_currency_code) {
                                tv_popup_currency_code.setTextColor(getResources().getColor(R.color.colorPrimary));
                                text_prevoius.setTextColor(getResources().getColor(R.color.font_gray));
                                text_prevoius = tv_popup_currency_code;
                            }
                        }

                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (layout_tooltip_top.getVisibility() == View.VISIBLE) {
                            Log.e("tag", "textViewmouseup");

                        }
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        Log.e("tag", "Move");

                        layout_tooltip_top.setVisibility(View.GONE);
                        tv_popup_currency_code.setBackgroundResource(R.drawable.transperant_tooltip);
                    } else {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                layout_tooltip_top.setVisibility(View.GONE);
                                tv_popup_currency_code.setBackgroundResource(R.drawable.transperant_tooltip);
                            }
                        }, TOOLTIP_HIDE_DELAY);
                    }
                    // Returning false lets the chip's own touch handling go on, which is what
                    // delivers the click.
                    return false;
                }
            });


            // View.setOnScrollChangeListener exists only from API 23, so on older devices
            // scrolling does not hide the tooltip.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {


                // The scroll view keeps one listener, so the one set on the final pass of the loop
                // is kept; it resets the last chip and text_prevoius.
                hrz_scrl.setOnScrollChangeListener(new View.OnScrollChangeListener() {

                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        layout_tooltip_top.setVisibility(View.GONE);

                        tv_popup_currency_code.setBackgroundResource(R.drawable.transperant_tooltip);
                        if (text_prevoius != null) {
                            text_prevoius.setBackgroundResource(R.drawable.transperant_tooltip);
                        }

                    }
                });
            }
        }

        // After the chips are built, SelectedCurrency is taken from the label text, which a tap
        // has not changed yet at this point.
        SelectedCurrency = tv_user_selected_currency.getText().toString();

    }

    /**
     * Shows both header buttons and routes their clicks to onClick.
     */
    private void SetUpHeaderView() {
        btn_menu = (ImageButton) view.findViewById(R.id.btn_menu);
        btn_recipit = (ImageButton) view.findViewById(R.id.btn_recipit);
        btn_recipit.setVisibility(View.VISIBLE);
        btn_menu.setVisibility(View.VISIBLE);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.text_order_currency));

        btn_menu.setOnClickListener(this);
        btn_recipit.setOnClickListener(this);

    }

    /**
     * Every key, the comma label, both direction labels, the back arrow and the next button share
     * this fragment's onClick, which tells them apart by identity.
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
        tv_comma.setOnClickListener(this);
        key_clear.setOnClickListener(this);
        tv_from_currency.setOnClickListener(this);
        tv_user_selected_currency.setOnClickListener(this);
        btn_back_arrow.setOnClickListener(this);
        btn_next_keyboard.setOnClickListener(this);


    }

    private void FindViewByID() {
        // The raw amount field has the layout id textView.
        et_calculation_gone = (EditText) view.findViewById(R.id.textView);

        et_calculation = (EditText) view.findViewById(R.id.et_calculation);

        btn_back_arrow = (ImageButton) view.findViewById(R.id.btn_back_arrow);

        tv_country_name = (TextView) view.findViewById(R.id.tv_country_name);

        tv_currency_sign = (TextView) view.findViewById(R.id.tv_currency_sign);

        tv_user_selected_currency = (TextView) view.findViewById(R.id.tv_user_selected_currency);

        tv_user_selected_currency_temp = (TextView) view.findViewById(R.id.tv_user_selected_currency_temp);

        tv_selected_currencysign_temp = (TextView) view.findViewById(R.id.tv_selected_currencysign_temp);

        layout_customview = (LinearLayout) view.findViewById(R.id.layout_customview);

        layout_tooltip_top = (LinearLayout) view.findViewById(R.id.layout_tooltip_top);

        tv_from_currency = (TextView) view.findViewById(R.id.tv_from_currency);

        hrz_scrl = (HorizontalScrollView) view.findViewById(R.id.hrz_scrl);

        key_1 = (LinearLayout) view.findViewById(R.id.key_1);

        key_2 = (LinearLayout) view.findViewById(R.id.key_2);

        key_3 = (LinearLayout) view.findViewById(R.id.key_3);

        key_4 = (LinearLayout) view.findViewById(R.id.key_4);

        key_5 = (LinearLayout) view.findViewById(R.id.key_5);

        key_6 = (LinearLayout) view.findViewById(R.id.key_6);

        key_7 = (LinearLayout) view.findViewById(R.id.key_7);

        key_8 = (LinearLayout) view.findViewById(R.id.key_8);

        key_9 = (LinearLayout) view.findViewById(R.id.key_9);

        key_0 = (LinearLayout) view.findViewById(R.id.key_0);

        key_clear_right = (LinearLayout) view.findViewById(R.id.key_clear_right);

        layout_keyboard = (LinearLayout) view.findViewById(R.id.layout_keyboard);

        layout_keyboard_first_row = (LinearLayout) view.findViewById(R.id.layout_keyboard_first_row);

        layout_keyboard_three_row = (LinearLayout) view.findViewById(R.id.layout_keyboard_three_row);

        layout_keyboard_second_row = (LinearLayout) view.findViewById(R.id.layout_keyboard_second_row);

        layout_keyboard_four_row = (LinearLayout) view.findViewById(R.id.layout_keyboard_four_row);

        tv_1 = (TextView) view.findViewById(R.id.tv_1);

        tv_2 = (TextView) view.findViewById(R.id.tv_2);

        tv_3 = (TextView) view.findViewById(R.id.tv_3);

        tv_4 = (TextView) view.findViewById(R.id.tv_4);

        tv_5 = (TextView) view.findViewById(R.id.tv_5);

        tv_6 = (TextView) view.findViewById(R.id.tv_6);

        tv_7 = (TextView) view.findViewById(R.id.tv_7);

        tv_8 = (TextView) view.findViewById(R.id.tv_8);

        tv_9 = (TextView) view.findViewById(R.id.tv_9);

        tv_0 = (TextView) view.findViewById(R.id.tv_0);

        key_clear = (LinearLayout) view.findViewById(R.id.key_clear);

        btn_next_keyboard = (ImageButton) view.findViewById(R.id.btn_next_keyboard);

        tv_clear = (TextView) view.findViewById(R.id.tv_clear);

        tv_comma = (TextView) view.findViewById(R.id.tv_comma);

        // The key_clear cell shows the comma label instead of the clear label, which is why
        // onClick treats key_clear as the comma key.
        tv_clear.setVisibility(View.GONE);
        tv_comma.setVisibility(View.VISIBLE);

        // Keypad styling is applied in code: every key gets keyboard_selector1, the rows get
        // color_primary_light and the digits are white.
        key_1.setBackgroundResource(R.drawable.keyboard_selector1);
        key_2.setBackgroundResource(R.drawable.keyboard_selector1);
        key_3.setBackgroundResource(R.drawable.keyboard_selector1);
        key_4.setBackgroundResource(R.drawable.keyboard_selector1);
        key_5.setBackgroundResource(R.drawable.keyboard_selector1);
        key_6.setBackgroundResource(R.drawable.keyboard_selector1);
        key_7.setBackgroundResource(R.drawable.keyboard_selector1);
        key_8.setBackgroundResource(R.drawable.keyboard_selector1);
        key_9.setBackgroundResource(R.drawable.keyboard_selector1);
        key_0.setBackgroundResource(R.drawable.keyboard_selector1);
        key_clear.setBackgroundResource(R.drawable.keyboard_selector1);
        key_clear_right.setBackgroundResource(R.drawable.keyboard_selector1);
        layout_keyboard.setBackgroundColor(getResources().getColor(R.color.color_primary_light));
        layout_keyboard_first_row.setBackgroundColor(getResources().getColor(R.color.color_primary_light));
        layout_keyboard_second_row.setBackgroundColor(getResources().getColor(R.color.color_primary_light));
        layout_keyboard_three_row.setBackgroundColor(getResources().getColor(R.color.color_primary_light));
        layout_keyboard_four_row.setBackgroundColor(getResources().getColor(R.color.color_primary_light));
        tv_0.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        tv_1.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        tv_2.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        tv_3.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        tv_4.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        tv_5.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        tv_6.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        tv_7.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        tv_8.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        tv_9.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

    }


    /**
     * Dispatches every registered view by reference. The direction labels switch between the two
     * amount directions, digit keys append through inputValueToEditText, and the back arrow acts
     * as a backspace on both fields.
     */
    @Override
    public void onClick(View v) {
        if (v == btn_menu) {

            // The soft keyboard is hidden from the focused view, if there is one, before the
            // drawer opens.
            View view = getActivity().getCurrentFocus();

            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            MainActivity.layout_drawer.openDrawer(Gravity.START);
        } else if (v == btn_recipit) {
            FRAGMENT = new Fragment_Menu_receipts();
            Fragment_Call(FRAGMENT);
        } else if (v == btn_back_arrow) {
            // The forward path added no watchers in onCreateView, so they are added here before
            // deleting.
            if (IS_FORWARD) {
                addLeadingZeroWatchers();
                clearValueFromEditText();
            } else {
                clearValueFromEditText();
            }
        } else if (v == btn_next_keyboard) {
            Log.e("TEXT", et_calculation.getText().toString().trim());
            // An empty display or a display of exactly "0" counts as no amount.
            if (et_calculation.getText().toString().isEmpty() || et_calculation.getText().toString().equalsIgnoreCase("0")) {
                App.Utils.CustomDialog(getActivity(), getResources().getString(R.string.text_plz_enter_currency), getResources().getString(R.string.text_alert_title));
            } else {
                // Set before the transaction, so the view rebuilt after a back-stack pop restores
                // this selection.
                IS_FORWARD = true;
                Log.e("is_in_dkk", is_in_dkk);
                FRAGMENT = new Fragment_PickupDate();
                Bundle bundle = new Bundle();
                // The amount passed on is the display text with dot grouping, for example
                // "1.234,56", not the raw field.
                bundle.putString(Constants.from_amount, et_calculation.getText().toString().trim());
                bundle.putString(Constants.from_currency, tv_from_currency.getText().toString().trim());
                bundle.putString(Constants.to_currency, tv_user_selected_currency.getText().toString().trim());
                bundle.putString(Constants.is_in_dkk, is_in_dkk);
                FRAGMENT.setArguments(bundle);
                Fragment_Call(FRAGMENT);
            }
        } else if (v == tv_user_selected_currency) {
            // Selecting the target currency shows that currency's stored sign.
            tv_user_selected_currency.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            tv_from_currency.setTextColor(ContextCompat.getColor(getActivity(), R.color.font_gray));
            tv_currency_sign.setText(tv_selected_currencysign_temp.getText().toString().trim());
            is_in_dkk = "0";
            IS_IN_SELECTED_CURRENCY = true;
        } else if (v == tv_from_currency) {
            IS_IN_SELECTED_CURRENCY = false;
            tv_user_selected_currency.setTextColor(ContextCompat.getColor(getActivity(), R.color.font_gray));
            tv_from_currency.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            tv_currency_sign.setText(getResources().getString(R.string.text_kr));
            is_in_dkk = "1";
        } else if (v == key_0) {
            inputValueToEditText(0, "");
        } else if (v == key_1) {
            inputValueToEditText(1, "");
        } else if (v == key_2) {
            inputValueToEditText(2, "");
        } else if (v == key_3) {
            inputValueToEditText(3, "");
        } else if (v == key_4) {
            inputValueToEditText(4, "");
        } else if (v == key_5) {
            inputValueToEditText(5, "");
        } else if (v == key_6) {
            inputValueToEditText(6, "");
        } else if (v == key_7) {
            inputValueToEditText(7, "");
        } else if (v == key_8) {
            inputValueToEditText(8, "");
        } else if (v == key_9) {
            // Only a comma is passed: the digit argument 0 and the comma string together tell
            // inputValueToEditText to append the comma instead of a digit.
            inputValueToEditText(9, "");
        } else if (v == key_clear || v == tv_comma) {
            // key_clear, or the tv_comma text on it that takes its own taps, enters the decimal
            // comma. It is added only when the raw text does not already contain one, so an
            // amount has at most one comma.
            if (!et_calculation_gone.getText().toString().contains(",")) {
                inputValueToEditText(0, ",");
            }
        }

    }

    /**
     * Appends one digit, or the comma, to both fields and then rebuilds the grouped display from
     * the raw text. The display is capped below 9 characters before the append, so the integer
     * part reaches at most 7 digits: raw 123456 shows as 123.456, one more digit shows 1.234.567,
     * which is 9 characters and blocks further input. Seven digits stay below 2^24, so Float
     * parsing holds them exactly.
     */
    private void inputValueToEditText(int i, String comma) {
        if (et_calculation.length() < 9) {
            if (comma.equalsIgnoreCase(",") && i == 0) {
                Log.e("et_calculation=======", "" + et_calculation.getText().toString().trim());
                // No comma is appended while the display is exactly "0".
                if (!et_calculation.getText().toString().equals("0")) {
                    et_calculation.setText(et_calculation.getText().toString().trim() + comma);
                    et_calculation_gone.setText(et_calculation_gone.getText().toString().trim() + comma);
                }
            } else {
                String CurrentString = et_calculation.getText().toString().trim();
                // Checks whether the last character is the comma, in which case the digit is
                // always appended.
                if (!CurrentString.substring(CurrentString.length() - 1).contains(",")) {
                    // With a comma present the display is split there; a digit is added only while
                    // the fraction has fewer than 2 digits. Example: "1.234,5" plus 6 becomes
                    // "1.234,56", and a further digit is ignored.
                    if (CurrentString.contains(",")) {
                        String[] separated = CurrentString.split(",");
                        String s = separated[0];
                        String s1 = separated[1];
                        Log.e("s", "" + s);
                        Log.e("s1", "" + s1);

                        if (s1.length() != 2) {
                            et_calculation_gone.setText(et_calculation_gone.getText().toString().trim() + i);
                            et_calculation.setText(et_calculation.getText().toString().trim() + i);

                            // Once the raw text holds a comma the display is no longer rebuilt, so
                            // the grouped integer part stays as it was.
                            if (et_calculation_gone.length() > 2 && !et_calculation_gone.getText().toString().contains(",")) {

                                et_calculation.setText(format.format(Float.parseFloat(et_calculation_gone.getText().toString())).replace(",", "."));
                            }
                        }
                    } else {
                        // Without a comma, the digit goes to both fields and the display is
                        // rebuilt. Example: raw 1234 is parsed as 1234.0 and shown as 1.234; below
                        // 3 raw digits no grouping is needed.
                        et_calculation_gone.setText(et_calculation_gone.getText().toString().trim() + i);
                        et_calculation.setText(et_calculation.getText().toString().trim() + i);

                        if (et_calculation_gone.length() > 2 && !et_calculation_gone.getText().toString().contains(",")) {

                            et_calculation.setText(format.format(Float.parseFloat(et_calculation_gone.getText().toString())).replace(",", "."));
                        }
                    }
                } else {
                    et_calculation_gone.setText(et_calculation_gone.getText().toString().trim() + i);
                    et_calculation.setText(et_calculation.getText().toString().trim() + i);

                    if (et_calculation_gone.length() > 2 && !et_calculation_gone.getText().toString().contains(",")) {
                        et_calculation.setText(format.format(Float.parseFloat(et_calculation_gone.getText().toString())).replace(",", "."));
                    }
                }
            }
        }
        Log.e("TExt_Lngth_Gone", "" + et_calculation_gone.length());
        Log.e("TExt_Lngth", "" + et_calculation.length());
    }

    /**
     * Removes the last character from both fields. The display is rebuilt from the raw text after
     * each deletion. Example: raw 12345 shown as 12.345; the first deletion leaves 12.34, which is
     * rebuilt as 12.345, and the raw deletion then leaves 1234, shown as 1.234. The last rebuild
     * runs at any raw length, so raw 123 cut to 12 shows 12, not the 123 of the first rebuild.
     */
    private void clearValueFromEditText() {
        // These locals shadow the watcher counters of the same names, so deleting here never
        // changes those counters.
        int length = et_calculation.getText().length();
        int length_gone = et_calculation_gone.getText().length();

        if (length > 0) {
            et_calculation.getText().delete(length - 1, length);

            // Rebuilt from the raw text before the raw deletion, so raw 1234,5 shown as 1.234,5
            // becomes 1.234, with no rebuild because the raw text holds a comma.
            if (et_calculation_gone.length() > 2 && !et_calculation_gone.getText().toString().contains(",")) {
                et_calculation.setText(format.format(Float.parseFloat(et_calculation_gone.getText().toString())).replace(",", "."));
            }
        }
        if (length_gone > 0) {
            et_calculation_gone.getText().delete(length_gone - 1, length_gone);

            if (et_calculation_gone.length() > 0 && !et_calculation_gone.getText().toString().contains(",")) {
                et_calculation.setText(format.format(Float.parseFloat(et_calculation_gone.getText().toString())).replace(",", "."));
            }
        }
    }

    /**
     * Replaces whatever is in R.id.container and records the step on the back stack, so Back
     * returns to this fragment instance and calls onCreateView again on it.
     */
    private void Fragment_Call(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, fragment);
        // The fragment is new and not yet added, so its tag, and therefore the back-stack entry
        // name, is null.
        ft.addToBackStack(fragment.getTag());
        ft.commit();
    }

}
