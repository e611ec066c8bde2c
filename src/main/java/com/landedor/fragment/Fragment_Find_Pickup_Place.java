/*
 * Shows the details of one branch taken from the list held by Fragment_Find_Branch: hours, phone,
 * email, a name and address chosen by language, logo and cover images, rating bars and a review
 * list. onCreateView looks up the views, attaches the review adapter and listeners, fills
 * everything from the "Position" argument, hides the activity header, and then simulates a tap on
 * the About or Reviews tab. Tapping a review sets IS_LISTCLICK and pushes Fragment_Reviews_More
 * onto the back stack. When the user comes back, the same instance rebuilds its view, and the flag
 * makes it reopen on the Reviews tab.
 */
package com.landedor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.landedor.App;
import com.landedor.Gson.Data_Find_Branch;
import com.landedor.Gson.Data_Find_BranchReviewList;
import com.landedor.MainActivity;
import com.landedor.R;
import com.landedor.adapter.Adapter_Find_Pickup_Palce_Reviews;
import com.landedor.adapter.Adapter_pickup_place;
import com.landedor.utils.GPSTracker;

import java.util.ArrayList;
import java.util.List;

public class Fragment_Find_Pickup_Place extends Fragment implements View.OnClickListener {
    /**
     * Root of the inflated layout; FindViewByID looks up every widget through it, so it must be
     * assigned before any of the helper methods run.
     */
    View view;
    String TAG = Fragment_Find_Pickup_Place.class.getSimpleName();

    ImageButton img_bacround, btn_back, img_front_view_trans, img_logo;
    TextView tv_branch_name, btn_about, btn_reviews, tv_open_time, tv_close_time, tv_address, tv_phone_number, tv_mail_id, tv_total_review_coumt;
    /**
     * Captured when the instance is created, so it refers to whatever list Fragment_Find_Branch
     * held at that moment; the "Position" argument indexes into it.
     */
    List<Data_Find_Branch> branch_list = Fragment_Find_Branch.branch_list;
    Fragment FRAGMENT;

    LinearLayout layout_about, layout_reviews, layout_total_reviews_header;
    ListView lst_reviews;

    RatingBar ratingBar_reviews_total, ratingBar_brand;

    /**
     * Stays true while this instance waits on the back stack, so the rebuilt view after returning
     * from a review opens on the Reviews tab instead of About.
     */
    boolean IS_LISTCLICK = false;
    /**
     * Starts empty so main() can build an adapter before GetBundle runs; GetBundle swaps in the
     * branch's own list when that list has entries.
     */
    List<Data_Find_BranchReviewList> reviewlist = new ArrayList<>();
    Adapter_Find_Pickup_Palce_Reviews adapter_reviews;

    TextView tv_no_reviews;

    GPSTracker gps;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_find_pickup_place, null);
        // The order matters: views must be looked up before anything touches them, and main()
        // attaches the adapter over the current reviewlist before GetBundle may replace both.
        FindViewByID();
        main();
        ListItemClick();
        GetBundle();
        // MainActivity's shared header is hidden because this layout has its own back button.
        MainActivity.layout_header.setVisibility(View.GONE);

        // performClick runs onClick, so tab colours and panel visibility are set in one place; it
        // comes after GetBundle because the Reviews branch chooses between the list and the "no
        // reviews" text from the reviewlist that GetBundle filled.
        if (IS_LISTCLICK) {
            btn_reviews.performClick();
        } else {
            btn_about.performClick();
        }
        return view;
    }

    private void GetBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is absent, so a missing position shows the
            // first branch; the value must lie within branch_list's size.
            int Position = bundle.getInt("Position");
            if (branch_list != null && branch_list.size() > 0) {
                tv_open_time.setText(branch_list.get(Position).getOpenTime());
                tv_close_time.setText(branch_list.get(Position).getCloseTime());
                tv_phone_number.setText(branch_list.get(Position).getPhoneNumber());
                tv_mail_id.setText(branch_list.get(Position).getEmail());

                // When CheckLanguage is true, the plain name and address are shown; otherwise the
                // getNameDan and getAddressDan variants are used.
                if (App.Utils.CheckLanguage()) {
                    tv_address.setText(branch_list.get(Position).getAddress());
                    tv_branch_name.setText(branch_list.get(Position).getName());
                } else {
                    tv_branch_name.setText(branch_list.get(Position).getNameDan());
                    tv_address.setText(branch_list.get(Position).getAddressDan());
                }

                // An empty photo URL skips loading and sets the placeholder as a background.
                // Otherwise Picasso shows the placeholder while loading and on error, crops the
                // image to a circle, and fits it to the view.
                if (!branch_list.get(Position).getProfilePhoto().equalsIgnoreCase("")) {
                    Picasso.with(getActivity()).load("" + branch_list.get(Position).getProfilePhoto())
                            .error(R.drawable.user_placeholder_big)
                            .placeholder(R.drawable.user_placeholder_big)
                            .transform(new Adapter_pickup_place.CircleTransform())
                            .fit()
                            .into(img_logo);
                } else
                    img_logo.setBackgroundResource(R.drawable.user_placeholder_big);

                // The cover image follows the same rule as the logo but is not cropped to a
                // circle.
                if (!branch_list.get(Position).getCoverPhoto().equalsIgnoreCase("")) {
                    Picasso.with(getActivity()).load("" + branch_list.get(Position).getCoverPhoto())
                            .error(R.drawable.image_placeholder_landedor)
                            .placeholder(R.drawable.image_placeholder_landedor)
                            .fit()
                            .into(img_bacround);
                } else
                    img_bacround.setBackgroundResource(R.drawable.image_placeholder_landedor);

                // The total rate arrives as text and must parse as a float; for example "4.5"
                // gives 4.5 stars on both the reviews header bar and the brand bar.
                ratingBar_reviews_total.setRating(Float.parseFloat(branch_list.get(Position).getTotalReviewRate()));
                ratingBar_brand.setRating(Float.parseFloat(branch_list.get(Position).getTotalReviewRate()));

                // The review count is wrapped in brackets; a count of 12 is shown as "(12)".
                tv_total_review_coumt.setText("(" + branch_list.get(Position).getUserReviewCount() + ")");

                // A branch with no reviews leaves reviewlist as it was, which is empty on first
                // creation, so the Reviews tab then shows the "no reviews" text.
                if (branch_list.get(Position).getBranchReviewlist() != null && branch_list.get(Position).getBranchReviewlist().size() > 0) {
                    reviewlist = branch_list.get(Position).getBranchReviewlist();
                    adapter_reviews = new Adapter_Find_Pickup_Palce_Reviews(getActivity(), reviewlist);
                    lst_reviews.setAdapter(adapter_reviews);
                    adapter_reviews.notifyDataSetChanged();
                }
            }
        }
    }

    private void ListItemClick() {
        lst_reviews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IS_LISTCLICK = true;
                FRAGMENT = new Fragment_Reviews_More();
                Bundle bundle = new Bundle();
                bundle.putString("title", reviewlist.get(position).getUserName());
                // The review rate text is parsed to a float for Fragment_Reviews_More, so it must
                // be numeric.
                bundle.putFloat("rating", Float.parseFloat(reviewlist.get(position).getReviewRate()));
                bundle.putString("desc", reviewlist.get(position).getReviewDetails());
                FRAGMENT.setArguments(bundle);
                Fragment_Call(FRAGMENT);
            }
        });
    }

    private void main() {
        // On first creation the adapter is null and is built over reviewlist. When the view is
        // rebuilt after back navigation, the existing adapter is attached to the new ListView.
        if (adapter_reviews == null) {
            adapter_reviews = new Adapter_Find_Pickup_Palce_Reviews(getActivity(), reviewlist);
            lst_reviews.setAdapter(adapter_reviews);
            adapter_reviews.notifyDataSetChanged();
        } else {
            lst_reviews.setAdapter(adapter_reviews);
            adapter_reviews.notifyDataSetChanged();
        }

        // All three controls share onClick, which tells them apart by reference.
        btn_about.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        btn_reviews.setOnClickListener(this);
    }

    private void FindViewByID() {
        lst_reviews = (ListView) view.findViewById(R.id.lst_reviews);

        img_bacround = (ImageButton) view.findViewById(R.id.img_bacround);
        img_front_view_trans = (ImageButton) view.findViewById(R.id.img_front_view_trans);
        btn_back = (ImageButton) view.findViewById(R.id.btn_back);
        img_logo = (ImageButton) view.findViewById(R.id.img_logo);
        tv_branch_name = (TextView) view.findViewById(R.id.tv_branch_name);
        ratingBar_brand = (RatingBar) view.findViewById(R.id.ratingBar_brand);
        btn_about = (TextView) view.findViewById(R.id.btn_about);
        btn_reviews = (TextView) view.findViewById(R.id.btn_reviews);
        layout_about = (LinearLayout) view.findViewById(R.id.layout_about);
        tv_open_time = (TextView) view.findViewById(R.id.tv_open_time);
        tv_close_time = (TextView) view.findViewById(R.id.tv_close_time);
        tv_address = (TextView) view.findViewById(R.id.tv_address);
        tv_phone_number = (TextView) view.findViewById(R.id.tv_phone_number);
        tv_mail_id = (TextView) view.findViewById(R.id.tv_mail_id);
        layout_reviews = (LinearLayout) view.findViewById(R.id.layout_reviews);
        ratingBar_reviews_total = (RatingBar) view.findViewById(R.id.ratingBar_reviews_total);
        tv_total_review_coumt = (TextView) view.findViewById(R.id.tv_total_review_count);
        tv_no_reviews = (TextView) view.findViewById(R.id.tv_no_reviews);

        layout_total_reviews_header = (LinearLayout) view.findViewById(R.id.layout_total_reviews_header);

        // The About panel is the default until the tab click in onCreateView sets the final state.
        layout_about.setVisibility(View.VISIBLE);
        layout_reviews.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == btn_back) {
            FragmentManager fm = getFragmentManager();
            // The fragment is popped only when more than one entry is on the back stack; with a
            // count of 1, the back button does nothing.
            if (fm.getBackStackEntryCount() > 1) {
                fm.popBackStack();
            }
        } else if (v == btn_about) {
            btn_about.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            btn_about.setBackgroundResource(R.drawable.tab_left_selected);

            btn_reviews.setBackgroundResource(R.drawable.tab_right_deselected);
            btn_reviews.setTextColor(ContextCompat.getColor(getActivity(), R.color.font_gray_dark));

            layout_about.setVisibility(View.VISIBLE);
            layout_reviews.setVisibility(View.GONE);
        } else if (v == btn_reviews) {
            // The list and its total header are shown only when reviews exist; an empty or null
            // list shows tv_no_reviews instead.
            if (reviewlist != null && reviewlist.size() > 0) {
                tv_no_reviews.setVisibility(View.GONE);
                lst_reviews.setVisibility(View.VISIBLE);
                layout_total_reviews_header.setVisibility(View.VISIBLE);
            } else {
                tv_no_reviews.setVisibility(View.VISIBLE);
                lst_reviews.setVisibility(View.GONE);
                layout_total_reviews_header.setVisibility(View.GONE);
            }

            btn_about.setTextColor(ContextCompat.getColor(getActivity(), R.color.font_gray_dark));
            btn_about.setBackgroundResource(R.drawable.tab_left_deselected);

            btn_reviews.setBackgroundResource(R.drawable.tab_right_selected);
            btn_reviews.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

            layout_about.setVisibility(View.GONE);
            layout_reviews.setVisibility(View.VISIBLE);
        }
    }

    private void Fragment_Call(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replacing the container and adding to the back stack keeps this instance, so pressing
        // back rebuilds its view through onCreateView.
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.addToBackStack(fragment.getTag());
        fragmentTransaction.commit();
    }
}
