/*
 * Shows two buttons and starts the log-in or the sign-up flow, depending on which one is tapped.
 * The activity itself is the click listener for both.
 */
package com.landedor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

/**
 * The two ways in: log in with an existing account or sign up for a new one.
 */
public class Welcome extends AppCompatActivity implements View.OnClickListener {
    String TAG = "Welcome";
    Button btn_login, btn_sign_up;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.RegisterActivityForBugsense(this);
        setContentView(R.layout.activity_welcome);
        // Must run before main(), because main() sets listeners on the buttons that FindViewByID
        // looks up. In the other order, the fields would still be null.
        FindViewByID();
        main();
    }

    private void main() {
        btn_login.setOnClickListener(this);
        btn_sign_up.setOnClickListener(this);
    }

    private void FindViewByID() {
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_sign_up = (Button) findViewById(R.id.btn_sign_up);
    }

    @Override
    public void onClick(View v) {
        // Compared by identity with the stored button fields, so only those two views lead
        // anywhere; any other view is ignored.
        if (v == btn_login) {
            Intent i = new Intent(Welcome.this, LoginFirstStep.class);
            // Welcome is not finished here, so pressing back in the next screen returns to it.
            startActivity(i);
        } else if (v == btn_sign_up) {
            Intent i = new Intent(Welcome.this, Register_FirstStep_Name.class);
            startActivity(i);
        }
    }
}
