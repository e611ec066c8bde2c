package com.landedor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.landedor.constants.Constants;
import com.landedor.utils.MyUtils;

/**
 * The launcher. It routes once and finishes: the intro on a first start, the PIN for a signed-in
 * user, Welcome for anyone else.
 */
public class Splash extends AppCompatActivity {
    String TAG = "Splash";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.RegisterActivityForBugsense(this);
        setContentView(R.layout.activity_splash);
        main();
    }

    /**
     * Landing sets is_app_not_first, and sign-out empties user_id, so a stored user id means a
     * signed-in user whose details App.onCreate restored into USER_DETAILS.
     */
    private void main() {
        Intent i;
        if (!MyUtils.getBoolean(Constants.is_app_not_first)) {
            i = new Intent(Splash.this, Landing.class);
        } else if (!MyUtils.getString(Constants.user_id).equals("")) {
            // LoginSecondStep hides its back button for "Splash", as there is nothing to go back
            // to.
            i = new Intent(Splash.this, LoginSecondStep.class);
            i.putExtra(Constants.email, App.USER_DETAILS.getEmail());
            i.putExtra(Constants.firstname, App.USER_DETAILS.getFirstname());
            i.putExtra(Constants.lastname, App.USER_DETAILS.getLastname());
            i.putExtra(Constants.is_from, "Splash");
        } else {
            i = new Intent(Splash.this, Welcome.class);
        }
        startActivity(i);
        finish();
    }
}
