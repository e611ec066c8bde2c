/*
 * Shows a user's threshold figures, which arrive as float arguments: the total, remaining and used
 * amounts as text, and the used percentage as an animated two-arc DecoView chart. onCreateView
 * first inflates the layout and looks up the views, then sets up the header, then calls GetBundle,
 * which writes into the views already found. GetBundle formats each amount with German number
 * grouping and queues two chart animations. A listener on the lime arc keeps a percentage label in
 * step while it moves. The back button pops the activity's fragment back stack.
 */
package com.landedor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.hookedonplay.decoviewlib.DecoView;
import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;
import com.landedor.R;

import java.text.NumberFormat;
import java.util.Locale;

public class Fragment_Thresholds extends Fragment implements View.OnClickListener {


    DecoView decoView;
    View view;
    TextView tv_title, tv_used_thresholds, tv_total_thsholds, tv_remining_threshold;
    ImageButton btn_back;
    String formattedAmount;

    public Fragment_Thresholds() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root, the layout root's own layout params are not applied; the fragment
        // manager attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_thresholds, null);

        // Must run before GetBundle, which dereferences the text views and chart found here.
        FindViewByID();
        SetUpHeaderView();

        GetBundle();
        return view;
    }

    private void SetUpHeaderView() {
        btn_back = (ImageButton) view.findViewById(R.id.btn_back);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        btn_back.setVisibility(View.VISIBLE);
        tv_title.setText(getResources().getString(R.string.tex_thresolds));
        btn_back.setOnClickListener(this);
    }

    private void FindViewByID() {

        tv_used_thresholds = (TextView) view.findViewById(R.id.tv_used_thresholds);
        tv_total_thsholds = (TextView) view.findViewById(R.id.tv_total_thsholds);
        tv_remining_threshold = (TextView) view.findViewById(R.id.tv_remining_threshold);
        decoView = (DecoView) view.findViewById(R.id.dynamicArcView);
    }

    private void GetBundle() {

        // With no arguments the amounts, chart and label are left as the layout defines them.
        Bundle bundle = getArguments();
        if(bundle !=  null)
        {
            // German format uses '.' for grouping and ',' for decimals, so 1234.5 shows as
            // "1.234,5"; a missing key reads as 0 and shows "0".
            formattedAmount = NumberFormat.getNumberInstance(Locale.GERMAN).format(bundle.getFloat("personal_threshold"));
            tv_total_thsholds.setText(" " + formattedAmount);

            formattedAmount = NumberFormat.getNumberInstance(Locale.GERMAN).format(bundle.getFloat("remaning_threshold"));
            tv_remining_threshold.setText(formattedAmount + " kr. ");

            formattedAmount = NumberFormat.getNumberInstance(Locale.GERMAN).format(bundle.getFloat("used_thresholds"));
            tv_used_thresholds.setText(formattedAmount + " kr. ");

            final SeriesItem firstline;
            final SeriesItem secondline;
            final int firstline_index;
            final int secondlineIndex;
            // Both arcs use the range 0 to 100 starting at 0, so the event values below act as
            // percentages.
            firstline = new SeriesItem.Builder(ContextCompat.getColor(getActivity(), R.color.font_gray_dark))
                    .setRange(0, 100, 0)
                    .build();

            firstline_index = decoView.addSeries(firstline);

            secondline = new SeriesItem.Builder(ContextCompat.getColor(getActivity(), R.color.font_lime))
                    .setRange(0, 100, 0)
                    .build();
            secondlineIndex = decoView.addSeries(secondline);

            // The gray arc fills completely after a delay of 600 as a full track, and the lime arc
            // later animates over it to the used percentage.
            decoView.addEvent(new DecoEvent.Builder(100).setIndex(firstline_index).setDelay(600).build());

            decoView.addEvent(new DecoEvent.Builder(bundle.getFloat("percentage_used_threshold")).setIndex(secondlineIndex).setDelay(2500).build());

            final TextView textPercentage = (TextView) view.findViewById(R.id.textPercentage);
            secondline.addArcSeriesItemListener(new SeriesItem.SeriesItemListener() {
                @Override
                public void onSeriesItemAnimationProgress(float percentComplete, float currentPosition) {
                    // Maps the arc position onto 0 to 1 within its range; at position 42.4 on 0 to
                    // 100 this gives 0.424, shown as "42%".
                    float percentFilled = ((currentPosition - secondline.getMinValue()) / (secondline.getMaxValue() - secondline.getMinValue()));
                    textPercentage.setText(String.format("%.0f%%", percentFilled * 100f));

                }

                @Override
                public void onSeriesItemDisplayProgress(float percentComplete) {

                }
            });


        }
    }



    @Override
    public void onClick(View v) {

        // Only the header's back button is handled; it returns to the previous back stack entry.
        if(v == btn_back)
        {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            fm.popBackStack();
        }
    }

}
