/*
 * Shows terms and conditions passed in the arguments as an HTML string inside a WebView, with a
 * back button that pops the back stack.
 */
package com.landedor.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.landedor.R;

public class Fragment_Terms_Condition extends Fragment implements View.OnClickListener {

    View view;
    ImageButton btn_back;
    TextView tv_title;
    WebView web;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_terms_condition, null);
        FindViewByID();
        SetUpHeaderView();
        main();
        // GetBundle needs the WebView bound by FindViewByID first, so the order of these calls
        // matters.
        GetBundle();
        return view;
    }

    private void GetBundle() {
        Bundle bundle = getArguments();
        // Without arguments the WebView is left empty.
        if (bundle != null) {
            // JavaScript and UTF-8 are set before the page is loaded so they apply to it.
            web.getSettings().setJavaScriptEnabled(true);
            web.getSettings().setDefaultTextEncodingName("utf-8");
            // The HTML comes straight from the argument rather than from a URL, with no base URL
            // for relative links.
            web.loadDataWithBaseURL(null, bundle.getString("terms_and_condition"), "text/html", "UTF-8", null);
        }
    }

    private void SetUpHeaderView() {
        btn_back = (ImageButton) view.findViewById(R.id.btn_back);

        tv_title = (TextView) view.findViewById(R.id.tv_title);
        btn_back.setVisibility(View.VISIBLE);

        tv_title.setText(getResources().getString(R.string.tex_terms_and_conditions));
        btn_back.setOnClickListener(this);
    }

    private void main() {
    }

    private void FindViewByID() {
        web = (WebView) view.findViewById(R.id.web);
        // A transparent background lets the layout behind show through the page.
        web.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onClick(View v) {
        if (v == btn_back) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            // Unlike the review screens, Back pops even when this is the only entry.
            fm.popBackStack();
        }
    }
}
