/*
 * Collects a birth date as one step of a registration flow and hands it on, with the first name,
 * last name and email read from the launching intent, to the phone step. Tapping the date field
 * opens a picker that starts eighteen years back and, when today's date string is available, is
 * capped at eighteen years before today. The picked date is written to the field as day, full
 * month name and year. The next button rewrites that text in the request pattern and starts the
 * phone activity with all four values. onStart and onStop pair an app-indexing view action around
 * a connected client.
 */
package com.landedor;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.landedor.constants.Constants;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Register_Thrd_step_BirthDate extends AppCompatActivity implements View.OnClickListener {


    /**
     * Built in onCreate, connected in onStart and disconnected in onStop, so it exists before any
     * connect call.
     */
    private GoogleApiClient client;


    String TAG = Register_Thrd_step_BirthDate.class.getSimpleName();

    ImageButton btn_next, btn_back;

    EditText et_date_of_birth;

    ImageView iv_indicator;

    /**
     * Today's year, zero-based month and day, read again each time the picker opens.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    /**
     * Filled by GetBundle; left null when the intent has no extras and then forwarded as null
     * extras.
     */
    String First_name;
    String Last_Name;
    String Email;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_thrd_step_birthdate);
        // FindViewByID must come before main, which dereferences btn_next and et_date_of_birth.
        FindViewByID();
        SetUpHeaderView();
        main();
        GetBundle();

        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    private void GetBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            First_name  = bundle.getString(Constants.First_Name);
            Last_Name  = bundle.getString(Constants.Last_Name);
            Email  = bundle.getString(Constants.email);

        }
    }

    private void SetUpHeaderView() {
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
    }

    private void main() {
        btn_next.setOnClickListener(this);
        et_date_of_birth.setOnClickListener(this);
    }

    private void FindViewByID() {
        btn_next = (ImageButton) findViewById(R.id.btn_next);

        et_date_of_birth = (EditText) findViewById(R.id.et_date_of_birth);
        iv_indicator = (ImageView) findViewById(R.id.iv_indicator);
    }

    @Override
    public void onClick(View v) {
        if (v == et_date_of_birth) {
            Date_Picker();
        } else if (v == btn_back) {
            onBackPressed();
        } else if (v == btn_next) {
            // Whitespace-only text counts as empty and shows an alert instead of moving on.
            if (et_date_of_birth.getText().toString().trim().isEmpty()) {
                et_date_of_birth.requestFocus();
                App.Utils.CustomDialog(Register_Thrd_step_BirthDate.this, getResources().getString(R.string.text_select_birth_date), getResources().getString(R.string.text_alert_title));
            } else {

                // Stays empty if the field text fails to parse, and the next step then still
                // receives an empty birth date.
                String BirthDate="";
                // The display pattern has to match what onDateSet writes (two-digit day, full
                // month name in the default locale, a space, the year), or parsing fails.
                SimpleDateFormat displayFormat=new SimpleDateFormat(Constants.DATE_DD_MMMM_YYYY_FORMAT);
                SimpleDateFormat requestFormat=new SimpleDateFormat(Constants.DATE_YYYY_MM_DD_FORMAT);

                try {
                    String old_text=et_date_of_birth.getText().toString();
                    Date parsedDate=displayFormat.parse(old_text);
                    System.out.println("Date: "+requestFormat.format(parsedDate));
                    BirthDate =requestFormat.format(parsedDate);

                } catch (ParseException e) {
                    e.printStackTrace();
                }



                Intent intent = new Intent(Register_Thrd_step_BirthDate.this,Register_FourthStep_Phone.class);
                intent.putExtra(Constants.First_Name,First_name);
                intent.putExtra(Constants.Last_Name,Last_Name);
                intent.putExtra(Constants.email,Email);
                intent.putExtra(Constants.birthdate,BirthDate);
                startActivity(intent);
            }
        }
    }

    private void Date_Picker() {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        // The picker opens on today's month and day eighteen years back; onDateSet gets a
        // zero-based month, which is what the Date constructor expects.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Date(int, int, int) counts years from 1900
                        Date d = new Date(year - 1900, monthOfYear, dayOfMonth);
                        Log.e("YEAR",year+"");


                        // Only day and month come from this formatter; the year is appended from
                        // the picker's int.
                        DateFormat sdf = new SimpleDateFormat("dd MMMM");

                        String formatedDate = sdf.format(d);
                        et_date_of_birth.setText(formatedDate + " " + year);
                        iv_indicator.setBackgroundResource(R.drawable.ic_checked_dark_green);
                    }
                }, mYear - 18, mMonth, mDay);

        Log.e("CURRENT",mYear+"");
        // Today's date is formatted to a string and parsed back with the same pattern below; an
        // empty string skips the cap and leaves the picker unbounded.
        String today_date  = App.Utils.GetDateFromTimeStamp(App.Utils.GetCurrentTimeStamp(), Constants.DATE_DD_MM_YYYY_FORMAT);
        if(!today_date.equals("")){
            // Latest selectable birth date is 18 years before today
            Date selectedDate_max=null;
            try {
                selectedDate_max= new SimpleDateFormat(Constants.DATE_DD_MM_YYYY_FORMAT).parse(today_date);

                Calendar cal = Calendar.getInstance(Locale.US);
                cal.setTime(selectedDate_max);
                // Day and month are kept: if today is day D of month M in year Y, the latest
                // selectable date is day D of month M in year Y minus 18.
                cal.add(Calendar.YEAR, -18);
                selectedDate_max = cal.getTime();

            } catch (ParseException e) {
                e.printStackTrace();
            }

            datePickerDialog.getDatePicker().setMaxDate(selectedDate_max.getTime());
        }
        datePickerDialog.show();

    }

    @Override
    public void onStart() {
        super.onStart();

        // The client connects before the action starts, and onStop ends the action before
        // disconnecting; both methods build the same action, so the end matches the start.
        client.connect();
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "Register_Thrd_step_BirthDate Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.landedor/http/host/path")
        );
        AppIndex.AppIndexApi.start(client, viewAction);
    }

    @Override
    public void onStop() {
        super.onStop();

        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "Register_Thrd_step_BirthDate Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.landedor/http/host/path")
        );
        AppIndex.AppIndexApi.end(client, viewAction);
        client.disconnect();
    }
}
