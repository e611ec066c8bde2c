/*
 * Shows an activity with a transparent window background and two buttons about notifications. OK
 * stores false under the Dialog_Notiifation key through MyUtils.putBoolean and closes the
 * activity. Don't allow closes it without writing anything, so the stored value stays as it was.
 */
package com.landedor.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.landedor.R;
import com.landedor.constants.Constants;
import com.landedor.utils.MyUtils;

public class Dialog_Notification extends AppCompatActivity implements View.OnClickListener {

    TextView btn_dont_allow;
    TextView btn_ok;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing the window background lets the dialog layout show over the screen beneath
        // rather than on an opaque activity.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_notification);
        FindViewByID();
        main();
    }

    private void FindViewByID() {
        btn_dont_allow = (TextView) findViewById(R.id.btn_dont_allow);
        btn_ok = (TextView) findViewById(R.id.btn_ok);

    }

    private void main() {
        btn_ok.setOnClickListener(this);
        btn_dont_allow.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // Buttons are told apart by reference, so both must have been looked up in FindViewByID
        // before any click arrives.
        if (v == btn_ok) {
            MyUtils.putBoolean(Constants.Dialog_Notiifation, false);
            finish();
        } else if (v == btn_dont_allow) {
            finish();
        }
    }
}
