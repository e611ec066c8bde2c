/*
 * Shows one review in full, with its text, star rating and title taken from the arguments, and a
 * back button that returns to the previous screen.
 */
package com.landedor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.landedor.R;

public class Fragment_Reviews_More extends Fragment implements View.OnClickListener {

    View view;
    String TAG = Fragment_Reviews_More.class.getSimpleName();
    ImageButton btn_back;
    TextView tv_title;
    TextView tv_desc;
    RatingBar ratingBar_reviews;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_reviews_more, null);
        FindViewByID();
        SetUpHeaderView();
        main();
        // GetBundle runs after SetUpHeaderView, so the title from the arguments replaces the
        // header text set there.
        GetBundle();
        return view;
    }

    private void GetBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            tv_desc.setText(bundle.getString("desc"));
            // A missing rating key reads as 0, which shows no stars.
            ratingBar_reviews.setRating(bundle.getFloat("rating"));
            tv_title.setText(bundle.getString("title"));
        }
    }

    private void SetUpHeaderView() {
        btn_back = (ImageButton) view.findViewById(R.id.btn_back);

        tv_title = (TextView) view.findViewById(R.id.tv_title);
        btn_back.setVisibility(View.VISIBLE);

        tv_title.setText(getResources().getString(R.string.tex_find_branch));
        btn_back.setOnClickListener(this);
    }

    private void main() {
    }

    private void FindViewByID() {
        ratingBar_reviews = (RatingBar) view.findViewById(R.id.ratingBar_reviews);
        tv_desc = (TextView) view.findViewById(R.id.tv_desc);
    }

    @Override
    public void onClick(View v) {
        if (v == btn_back) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            // Popping only with more than one entry means that with a single entry on the stack
            // Back does nothing here.
            if (fm.getBackStackEntryCount() > 1) {
                fm.popBackStack();
            }
        }
    }
}
