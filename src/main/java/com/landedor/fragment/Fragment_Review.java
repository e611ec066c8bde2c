/*
 * Lets the user write a review with a star rating for the branch and receipt passed in the
 * arguments, and posts it to the server. The arguments are read when the view is created; onResume
 * focuses the text box and asks for the keyboard, and onDestroy hides it again. The submit button
 * checks the text, turns the RatingBar value into a whole number and calls ServiceCall_Review,
 * whose successful reply pops this screen off the back stack.
 */
package com.landedor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.landedor.App;
import com.landedor.Gson.DataMenu_Receipts;
import com.landedor.R;
import com.landedor.constants.Api;
import com.landedor.constants.Constants;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Review extends Fragment implements View.OnClickListener {

    View view;
    String TAG = Fragment_Review.class.getSimpleName();
    ImageButton btn_back, btn_next;
    TextView tv_title;
    Fragment FRAGMENT;
    EditText et_write_review;
    RatingBar ratingBar_reviews;
    /**
     * Set from the arguments by GetBundle; both stay null when no arguments were given.
     */
    String branch_id, receipt_id;

    List<DataMenu_Receipts> ReceiptsList = new ArrayList<DataMenu_Receipts>();
    /**
     * Last whole-star value chosen on submit; it is kept between clicks, so a rating that matches
     * no branch in onClick reuses the earlier value.
     */
    int rating=0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_review, null);
        FindViewByID();
        SetUpHeaderView();
        main();
        // GetBundle runs here, so the ids are read again each time the view is rebuilt.
        GetBundle();

        return view;
    }

    private void GetBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            branch_id = bundle.getString(Constants.branch_id);
            receipt_id = bundle.getString(Constants.receipt_id);
        }
    }

    private void SetUpHeaderView() {
        btn_back = (ImageButton) view.findViewById(R.id.btn_back);
        btn_next = (ImageButton) view.findViewById(R.id.btn_next);

        tv_title = (TextView) view.findViewById(R.id.tv_title);

        btn_back.setVisibility(View.VISIBLE);
        btn_back.setBackgroundResource(R.drawable.btn_cancle);
        tv_title.setText(getResources().getString(R.string.tex_review));

        btn_back.setOnClickListener(this);
        // The next button acts as the submit button.
        btn_next.setOnClickListener(this);
    }

    private void main() {
    }

    private void FindViewByID() {
        et_write_review = (EditText) view.findViewById(R.id.et_write_review);
        ratingBar_reviews = (RatingBar) view.findViewById(R.id.ratingBar_reviews);
        // Lets the review text span several lines.
        et_write_review.setSingleLine(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus and keyboard are requested on every resume, so coming back to this screen brings
        // the keyboard up again.
        et_write_review.requestFocus();
        InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imgr.showSoftInput(et_write_review, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The local view shadows the field and holds whichever view of the activity has focus; the
        // keyboard is hidden from that view's window.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Sends the review; rat is the whole-star rating and goes out as a decimal string such as "4".
     */
    private void ServiceCall_Review(final int rat) {
        try {
            if (App.Utils.IsInternetOn()) {
                App.Utils.showProgressDialog(getActivity());
                RequestParams params = new RequestParams();
                params.put(Constants.user_id, App.Utils.getString(Constants.user_id));
                params.put(Constants.access_token, App.Utils.getString(Constants.access_token));
                params.put(Constants.branch_id, branch_id);
                // The review text is trimmed before sending.
                params.put(Constants.review_details, et_write_review.getText().toString().trim());
                params.put(Constants.review_rate, "" + rat);
                params.put(Constants.receipt_id, receipt_id);

                App.client.post(getActivity(), Api.add_user_review, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String _response = new String(responseBody);
                        Log.e("_response", "Reviews.." + _response);
                        try {
                            JSONObject objresponse = new JSONObject(_response);
                            // The flag field is read as a string and compared, ignoring case, with
                            // the text of Constants.flag_true; a missing field throws
                            // JSONException and leads to the server error alert.
                            if (objresponse.getString("flag").equalsIgnoreCase("" + Constants.flag_true)) {
                                FragmentManager fm = getActivity().getSupportFragmentManager();
                                // On success this screen is popped, returning to the one that
                                // opened it.
                                fm.popBackStack();
                            } else {
                                App.Utils.CustomDialog(getActivity(), objresponse.getString(Constants.msg), getResources().getString(R.string.text_alert_title));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            App.Utils.CustomDialog(getActivity(), getResources().getString(R.string.text_server_error), getResources().getString(R.string.text_alert_title));
                        }
                        // The progress dialog is closed after any of the three outcomes above.
                        App.Utils.dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        if (!isAdded()) return;
                        App.Utils.dismissProgressDialog();
                        App.Utils.CustomDialog(getActivity(), getResources().getString(R.string.text_server_error), getResources().getString(R.string.text_alert_title));
                    }
                });
            } else {
                App.Utils.CustomDialog(getActivity(), getResources().getString(R.string.text_internet), getResources().getString(R.string.text_alert_title));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btn_back) {

            FragmentManager fm = getActivity().getSupportFragmentManager();
            // Back pops only when more than one entry is on the stack, so with one or no entry it
            // does nothing.
            if (fm.getBackStackEntryCount() > 1) {
                fm.popBackStack();
            }
        } else if (v == btn_next) {

            // The untrimmed text is checked, so text of only spaces passes and is sent as an empty
            // string after trimming.
            if (et_write_review.getText().toString().isEmpty()) {
                App.Utils.CustomDialog(getActivity(), getResources().getString(R.string.tex_write_review_empty), getResources().getString(R.string.text_alert_title));
            } else {
                    // getRating returns a float; exact values 0 to 5 map to the same int, so 3.0
                    // gives 3, and a value matching none leaves rating as it was.
                    if (ratingBar_reviews.getRating() == 0) {
                        rating = 0;
                    } else if (ratingBar_reviews.getRating() == 1.0) {
                        rating = 1;
                    } else if (ratingBar_reviews.getRating() == 2.0) {
                        rating = 2;
                    } else if (ratingBar_reviews.getRating() == 3.0) {
                        rating = 3;
                    } else if (ratingBar_reviews.getRating() == 4.0) {
                        rating = 4;
                    } else if (ratingBar_reviews.getRating() == 5.0) {
                        rating = 5;
                    }
                    ServiceCall_Review(rating);
            }
        }
    }
}
