package com.landedor.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.landedor.App;
import com.landedor.R;
import com.landedor.constants.Constants;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Asks for the day the order is picked up, today or later, and passes it on with the amount and
 * currencies from Fragment_Landedor to the pickup places.
 */
public class Fragment_PickupDate extends Fragment implements View.OnClickListener {
    String TAG = "Fragment_PickupDate";
    View view;
    Button btn_back, btn_next;
    TextView tv_title, tv_pickup_date;
    Fragment FRAGMENT;
    String from_amount, from_currency, to_currency, is_in_dkk;
    /**
     * Kept on the instance, so the picked date is shown again when this screen returns from the
     * back stack with a new view.
     */
    String pickup_date = "";
    /**
     * The picker opens on the picked day, or on today before one is picked.
     */
    Calendar calendar = Calendar.getInstance();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_pickup_date, null);
        FindViewByID();
        SetUpHeaderView();
        main();
        GetBundle();
        return view;
    }

    private void GetBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            from_amount = bundle.getString(Constants.from_amount);
            from_currency = bundle.getString(Constants.from_currency);
            to_currency = bundle.getString(Constants.to_currency);
            is_in_dkk = bundle.getString(Constants.is_in_dkk);
        }
    }

    private void SetUpHeaderView() {
        btn_back = (Button) view.findViewById(R.id.btn_back);
        btn_next = (Button) view.findViewById(R.id.btn_next);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        btn_back.setVisibility(View.VISIBLE);
        tv_title.setText(getResources().getString(R.string.screens_pickup_date));
        btn_back.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    private void main() {
        tv_pickup_date.setText(pickup_date);
        tv_pickup_date.setOnClickListener(this);
    }

    private void FindViewByID() {
        tv_pickup_date = (TextView) view.findViewById(R.id.tv_pickup_date);
    }

    /**
     * The earliest day is today. The date is written "dd MMMM yyyy" in the default locale, the form
     * Fragment_Pickup_Place parses in the same locale.
     */
    private void Date_Picker() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        calendar.set(year, monthOfYear, dayOfMonth);
                        pickup_date = new SimpleDateFormat(Constants.DATE_DD_MMMM_YYYY_FORMAT).format(calendar.getTime());
                        tv_pickup_date.setText(pickup_date);
                        Log.e(TAG, "pickup_date " + pickup_date);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        // A second back, so the current moment never lies before the minimum and today stays
        // selectable.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v == btn_back) {
            FragmentManager fm = getFragmentManager();
            if (fm.getBackStackEntryCount() > 1) {
                fm.popBackStack();
            }
        } else if (v == tv_pickup_date) {
            Date_Picker();
        } else if (v == btn_next) {
            if (pickup_date.isEmpty()) {
                App.Utils.CustomDialog(getActivity(), getResources().getString(R.string.screens_select_pickup_date), getResources().getString(R.string.text_alert_title));
            } else {
                // The four values go on as Fragment_Landedor gave them; Fragment_Pickup_Place
                // normalises the amount itself.
                FRAGMENT = new Fragment_Pickup_Place();
                Bundle bundle = new Bundle();
                bundle.putString(Constants.from_amount, from_amount);
                bundle.putString(Constants.from_currency, from_currency);
                bundle.putString(Constants.to_currency, to_currency);
                bundle.putString(Constants.is_in_dkk, is_in_dkk);
                bundle.putString(Constants.pickup_date, pickup_date);
                FRAGMENT.setArguments(bundle);
                Fragment_Call(FRAGMENT);
            }
        }
    }

    private void Fragment_Call(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, fragment);
        ft.addToBackStack(fragment.getTag());
        ft.commit();
    }
}
