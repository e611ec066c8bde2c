/*
 * A paging fragment created through newInstance, which stores the page position under "position"
 * and the title under Constants.title in its arguments. onCreateView inflates the splash layout
 * and then calls FindViewByID, SetUpHeaderView and main in that order; those methods and onClick
 * have no statements.
 */
package com.landedor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.landedor.R;
import com.landedor.constants.Constants;
import com.landedor.utils.LogUtil;

public class HomeFragment extends Fragment implements View.OnClickListener {

    String TAG = "HomeFragment";

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Arguments are kept by the framework across fragment re-creation.
     */
    public static HomeFragment newInstance(int page, String title) {

        LogUtil.Print("newInstance","newInstance");
        HomeFragment fragmentFirst = new HomeFragment();
        Bundle args = new Bundle();
        args.putInt("position", page);
        args.putString(Constants.title, title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View rootView = inflater.inflate(R.layout.activity_splash, container, false);

        FindViewByID(rootView);
        SetUpHeaderView();

        main();

        return rootView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void SetUpHeaderView() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void main() {

    }

    private void FindViewByID(View rootView) {

    }

    @Override
    public void onClick(View view) {

    }
}
