/*
 * Intro carousel of three pages, each with a title and message from string resources. It advances
 * every 3 s through a Runnable that the handler reposts. The Runnable also switches tv_next
 * between skip and OK. onStop removes the pending post and onRestart posts it again, so the timer
 * runs only while the screen is visible. Tapping tv_next opens Welcome, and onCreate records that
 * the intro has been shown by setting is_app_not_first.
 */
package com.landedor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.landedor.adapter.LandingPagerAdapter;
import com.landedor.constants.Constants;
import com.landedor.model.ModelLanding;
import com.landedor.utils.MyUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class Landing extends AppCompatActivity implements View.OnClickListener {
    private ViewPager vp;
    LandingPagerAdapter adp;
    CirclePageIndicator indicatior;
    String TAG = "Landing";
    List<ModelLanding> list = new ArrayList<>();
    public TextView tv_next;


    Handler handler = new Handler();
    Runnable myRunnable;
    /**
     * Index of the next page the timer will select; it wraps from 3 back to 0.
     */
    int page = 0;
    int TIMER_DURATION = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.RegisterActivityForBugsense(this);
        setContentView(R.layout.activity_landing);
        FindViewByID();
        SetUpViewPager();
        main();
        // The first run comes after 3 s and selects page 0, which is already showing. Pages then
        // change at 6 s (page 1) and 9 s (page 2, label OK). At 12 s page is 3, so it is reset to
        // 0.
        ChangePageTimer();
        MyUtils.putBoolean(Constants.is_app_not_first, true);
    }

    private void ChangePageTimer() {
        myRunnable = new Runnable() {
            @Override
            public void run() {

                if (page == 3) {
                    page = 0;
                }

                // The label follows the timer's page only; a manual swipe does not change it.
                if (page == 2) {
                    tv_next.setText(getResources().getString(R.string.text_ok));
                } else {

                    tv_next.setText(getResources().getString(R.string.text_skip));
                }

                vp.setCurrentItem(page);
                page++;
                // Reposts itself, so the carousel keeps looping every 3 s while the intro is shown.
                handler.postDelayed(this, TIMER_DURATION);
            }
        };

        handler.postDelayed(myRunnable, TIMER_DURATION);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // page keeps its value, so the carousel resumes from where it was stopped.
        handler.postDelayed(myRunnable, TIMER_DURATION);
    }

    @Override
    protected void onStop() {
        // Removing the pending post stops the self-reposting chain while the screen is hidden.
        handler.removeCallbacks(myRunnable);
        super.onStop();
    }

    private void SetUpViewPager() {
        ModelLanding modelLanding = new ModelLanding();
        modelLanding.setTitle(getResources().getString(R.string.text_title1));
        modelLanding.setMsg(getResources().getString(R.string.text_msg1));
        list.add(modelLanding);

        modelLanding = new ModelLanding();
        modelLanding.setTitle(getResources().getString(R.string.text_title2));
        modelLanding.setMsg(getResources().getString(R.string.text_msg2));
        list.add(modelLanding);

        modelLanding = new ModelLanding();
        modelLanding.setTitle(getResources().getString(R.string.text_title3));
        modelLanding.setMsg(getResources().getString(R.string.text_msg3));
        list.add(modelLanding);

        adp = new LandingPagerAdapter(Landing.this, list);
        vp.setAdapter(adp);
        // The indicator is bound after the adapter is set so it can read the page count.
        indicatior.setViewPager(vp);
    }

    private void main() {
        tv_next.setOnClickListener(this);
    }

    private void FindViewByID() {
        vp = (ViewPager) findViewById(R.id.vp);
        indicatior = (CirclePageIndicator) findViewById(R.id.CircleIndicator);
        tv_next = (TextView) findViewById(R.id.tv_next);
    }

    @Override
    public void onClick(View v) {
        // Both branches open Welcome whatever user_id holds. This activity is not finished, so
        // back returns to the carousel.
        if (v == tv_next) {
            if (MyUtils.getString(Constants.user_id).equalsIgnoreCase("")) {

                Intent i = new Intent(Landing.this, Welcome.class);
                startActivity(i);
            } else {

                Intent i = new Intent(Landing.this, Welcome.class);
                startActivity(i);
            }

        }

    }


}
