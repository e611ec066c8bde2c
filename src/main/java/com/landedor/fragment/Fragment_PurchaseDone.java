/*
 * Shows the purchase-done screen with a back button and a review button, and hands the branch_id
 * and receipt_id arguments on to Fragment_Review. onResume hides the soft keyboard whenever a view
 * in the activity has focus. The review button pops the top back-stack entry before adding the
 * review screen.
 */
package com.landedor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.landedor.R;
import com.landedor.constants.Constants;

public class Fragment_PurchaseDone extends Fragment implements View.OnClickListener {

    ImageButton btn_back;
    TextView btn_review;
    TextView tv_title;
    View view;
    Fragment FRAGMENT;
    /**
     * Set in GetBundle and read only when the review button is tapped, so GetBundle running after
     * main is enough.
     */
    String branch_id, receipt_id;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_purchasedone, null);
        FindViewByID();
        SetUpHeaderView();
        main();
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
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        btn_back.setVisibility(View.VISIBLE);
        tv_title.setText(getResources().getString(R.string.tex_purchase_done));
        btn_back.setOnClickListener(this);
    }

    private void main() {
        btn_review.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // This local shadows the view field; it is the activity's focused view, whose window token
        // is needed to hide the keyboard.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void FindViewByID() {
        btn_review = (TextView) view.findViewById(R.id.btn_review);
    }

    @Override
    public void onClick(View v) {
        if (v == btn_back) {
            FragmentManager fm = getFragmentManager();
            // Pops only when more than one entry exists, so the first entry stays.
            if (fm.getBackStackEntryCount() > 1) {
                fm.popBackStack();
            }
            // popBackStack is asynchronous, so the logged count is still the one before the pop.
            Log.e("BackCount", "" + fm.getBackStackEntryCount());
        } else if (v == btn_review) {
            final FragmentManager fm = getActivity().getSupportFragmentManager();
            // The pop is queued before the review transaction, so the review takes the popped
            // entry's place in the history.
            fm.popBackStack();
            FRAGMENT = new Fragment_Review();
            Bundle bundle = new Bundle();
            bundle.putString(Constants.branch_id, branch_id);
            bundle.putString(Constants.receipt_id, receipt_id);
            FRAGMENT.setArguments(bundle);
            Fragment_Call(FRAGMENT);
        }
    }

    private void Fragment_Call(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, fragment);
        // The new fragment has no tag yet, so the back-stack entry is unnamed.
        ft.addToBackStack(fragment.getTag());
        ft.commit();
    }
}
