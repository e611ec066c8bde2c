/*
 * Lists branches fetched from the server, lets the user sort them by rating or distance, refreshes
 * on a pull gesture and opens Fragment_Find_Pickup_Place with the tapped row's position. The first
 * time the view is created, it checks location permission and builds a GPSTracker before posting
 * the user id, access token and coordinates to the find-branch API. Each successful reply replaces
 * the static branch_list and the adapter, then reapplies the remembered sort by simulating a tap
 * on that sort button. IS_FORWARED records that a row was opened, so a view recreated on return
 * refetches and re-sorts without the permission step. IS_REFRESH hides the progress dialog during
 * a swipe refresh, and endRefresh clears it.
 */
package com.landedor.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.landedor.App;
import com.landedor.Gson.DataFindBranch_Flag;
import com.landedor.Gson.Data_Find_Branch;
import com.landedor.MainActivity;
import com.landedor.R;
import com.landedor.adapter.Adapter_Find_Branch;
import com.landedor.constants.Api;
import com.landedor.constants.Constants;
import com.landedor.listview.PagingListView;
import com.landedor.utils.GPSTracker;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Fragment_Find_Branch extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    View view;
    PagingListView lst_find_branch;
    TextView tv_title, btn_rating, btn_distance, tv_refresh_page;
    ImageButton btn_menu;
    Adapter_Find_Branch adapter;

    String TAG = "Fragment_Find_Branch";
    SwipeRefreshLayout swipe_container;

    /**
     * Static, so the list outlives this fragment's view. A tapped row's position refers to this
     * list in its current sorted order.
     */
    public static List<Data_Find_Branch> branch_list = new ArrayList<Data_Find_Branch>();

    /**
     * IS_FORWARED becomes true once a row is opened. IS_REFRESH is true only while a swipe-started
     * request is pending. IS_RATING_SELECTED remembers which sort button was used last.
     */
    boolean IS_FORWARED = false, IS_REFRESH = false, IS_ACSENDING_RATING = false, IS_ACSENDING_DISTANCE = false, IS_RATING_SELECTED = false;
    //Location service
    GPSTracker gps;
    Fragment FRAGMENT;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_findbranch, null);
        FindViewByID();
        SetUpHeaderView();
        main();
        ListItemClick();
        SetonRefresh();
        // On return from the pickup screen, the fetch starts and the remembered sort is applied at
        // once to the old list, then again when the reply arrives.
        if (IS_FORWARED) {
            ServiceCall_FindBranch();
            if (IS_RATING_SELECTED)
                btn_rating.performClick();
            else
                btn_distance.performClick();
        } else {
            // First visit: the fetch starts only after the permission and GPS checks in this
            // method or the permission result callback.
            SetLocationPermission();

        }

        return view;
    }

    private void SetonRefresh() {
        lst_find_branch.onFinishLoading(false, branch_list);
        swipe_container.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorAccent);
        swipe_container.setOnRefreshListener(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void SetLocationPermission() {
        // Permission is requested only when both fine and coarse location are denied, so either
        // grant is enough to go on. Request code 1 is the case handled in
        // onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.e("Permission", "Allow");
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);

        } else {
            gps = new GPSTracker(getActivity());
            // With GPS off, no request is sent. The refresh hint is shown and the settings dialog
            // is offered, and a later pull to refresh builds a new tracker and fetches.
            if (gps.isGPSEnabled) {
                ServiceCall_FindBranch();
            } else {
                tv_refresh_page.setVisibility(View.VISIBLE);
                gps.showSettingsAlert();
            }

            Log.e("Permission", "All ready Allow");
        }
    }

    private void ListItemClick() {
        lst_find_branch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This is set before navigating so that onCreateView, when the user comes back,
                // takes the refetch path.
                IS_FORWARED = true;

                FRAGMENT = new Fragment_Find_Pickup_Place();
                Bundle bundle = new Bundle();
                bundle.putInt("Position", position);
                FRAGMENT.setArguments(bundle);
                Fragment_Call(FRAGMENT);

            }
        });
    }

    private void SetUpHeaderView() {

        btn_menu = (ImageButton) view.findViewById(R.id.btn_menu);
        tv_title = (TextView) view.findViewById(R.id.tv_title);


        btn_menu.setVisibility(View.VISIBLE);
        tv_title.setText(getResources().getString(R.string.tex_find_branch));

        btn_menu.setOnClickListener(this);
    }

    private void main() {
        // The adapter survives when the view is recreated for the same fragment instance. The new
        // list view still needs it set again.
        if (adapter == null) {
            adapter = new Adapter_Find_Branch(getActivity(), branch_list);
            lst_find_branch.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            lst_find_branch.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        btn_rating.setOnClickListener(this);
        btn_distance.setOnClickListener(this);
    }

    private void FindViewByID() {
        lst_find_branch = (PagingListView) view.findViewById(R.id.lst_find_branch);
        btn_rating = (TextView) view.findViewById(R.id.btn_rating);
        btn_distance = (TextView) view.findViewById(R.id.btn_distance);
        swipe_container = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        tv_refresh_page = (TextView) view.findViewById(R.id.tv_refresh_page);
    }


    private void ServiceCall_FindBranch() {
        try {
            if (App.Utils.IsInternetOn()) {
                // A swipe refresh already shows its own spinner, so the dialog is shown only for
                // other calls.
                if (!IS_REFRESH)
                    App.Utils.showProgressDialog(getActivity());
                RequestParams params = new RequestParams();
                params.put(Constants.user_id, App.Utils.getString(Constants.user_id));
                params.put(Constants.access_token, App.Utils.getString(Constants.access_token));
                // Without GPS, the coordinates are sent as empty strings.
                if (gps.isGPSEnabled) {
                    params.put(Constants.latitude, gps.getLatitude());
                    params.put(Constants.longitude, gps.getLongitude());
                } else {
                    params.put(Constants.latitude, "");
                    params.put(Constants.longitude, "");
                }

                Log.e(TAG + "params:", "" + params);
                App.client.post(getActivity(), Api.user_find_branch, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                        // The bytes are decoded with the platform default charset.
                        String responseString = new String(responseBody);
                        Log.e("_response", "FindBranch.." + responseString);

                        if (!IS_REFRESH)
                            App.Utils.dismissProgressDialog();
                        // The spinner is stopped and IS_REFRESH is cleared before parsing, so the
                        // dismiss check above used the flag's value for this call.
                        endRefresh();
                        Gson gson = new GsonBuilder().create();
                        DataFindBranch_Flag Flag = gson.fromJson(responseString, DataFindBranch_Flag.class);
                        if (Flag.getFlag() == Constants.flag_true) {
                            // The old list is emptied in place, so the adapter currently attached
                            // shows no rows. The field then points at the parsed list.
                            branch_list.clear();
                            tv_refresh_page.setVisibility(View.GONE);
                            branch_list = Flag.getData_find_branches();
                            if (branch_list != null && branch_list.size() > 0) {

                                // The adapter is rebuilt because the field now refers to a
                                // different list object than the old adapter holds.
                                adapter = new Adapter_Find_Branch(getActivity(), branch_list);
                                lst_find_branch.setAdapter(adapter);
                                // With GPS on, the remembered sort is reapplied through onClick.
                                // Without GPS, only a rating sort is reapplied, so otherwise the
                                // server's order is kept.
                                if (gps.isGPSEnabled) {
                                    IS_ACSENDING_DISTANCE = false;
                                    if (IS_RATING_SELECTED)
                                        btn_rating.performClick();
                                    else
                                        btn_distance.performClick();
                                } else {
                                    if (IS_RATING_SELECTED)
                                        btn_rating.performClick();
                                }
                            }
                        } else {
                            App.Utils.CustomDialog(getActivity(), Flag.getMsg(), getResources().getString(R.string.text_alert_title));
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // The reply can arrive after the fragment has been detached, and
                        // getActivity and getResources need it attached.
                        if (!isAdded()) return;
                        App.Utils.dismissProgressDialog();
                        // A failure is told to the user and not sent again. The swipe spinner is
                        // stopped and IS_REFRESH cleared as on success.
                        endRefresh();
                        App.Utils.CustomDialog(getActivity(), getResources().getString(R.string.text_server_error), getResources().getString(R.string.text_alert_title));
                    }
                });
            } else {
                // With no network, only a dialog is shown and no request is made.
                App.Utils.CustomDialog(getActivity(), getResources().getString(R.string.text_internet), getResources().getString(R.string.text_alert_title));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onClick(View v) {
        if (v == btn_menu) {
            // The navigation drawer is reached through a static field on MainActivity.
            MainActivity.layout_drawer.openDrawer(Gravity.START);
        } else if (v == btn_rating) {
            IS_RATING_SELECTED = true;

            // Descending: comparing rhs to lhs puts the higher rate first, so rates of 4 and 5 are
            // listed 5 then 4.
            Collections.sort(branch_list, new Comparator<Data_Find_Branch>() {
                @Override
                public int compare(Data_Find_Branch lhs, Data_Find_Branch rhs) {
                    return rhs.getTotalReviewRate().compareTo(lhs.getTotalReviewRate());
                }
            });

            // The list is sorted in place, and it is the list the adapter holds, so resetting and
            // notifying the adapter is enough to redraw it.
            lst_find_branch.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            btn_rating.setTextColor(getResources().getColor(R.color.colorPrimary));
            btn_distance.setTextColor(getResources().getColor(R.color.font_gray));
        } else if (v == btn_distance) {
            IS_RATING_SELECTED = false;
            // Distances are sorted only with GPS on. Otherwise only the button colours change and
            // the order is left as it is.
            if (gps.isGPSEnabled) {

                Collections.sort(branch_list, new Comparator<Data_Find_Branch>() {
                    @Override
                    public int compare(Data_Find_Branch lhs, Data_Find_Branch rhs) {
                        // Ascending: the nearest branch comes first, so distances 2 and 7 are
                        // listed 2 then 7.
                        return lhs.getDistance().compareTo(rhs.getDistance());
                    }
                });


                lst_find_branch.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                btn_rating.setTextColor(getResources().getColor(R.color.font_gray));
                btn_distance.setTextColor(getResources().getColor(R.color.colorPrimary));
            } else {
                btn_rating.setTextColor(getResources().getColor(R.color.font_gray));
                btn_distance.setTextColor(getResources().getColor(R.color.colorPrimary));
            }

        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Case 1 matches the request code passed in SetLocationPermission.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0)
                    Log.e("grantResults", "" + grantResults[0]);
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    gps = new GPSTracker(getActivity());
                    // If permission is granted but GPS is off, the settings alert is shown, yet
                    // the fetch below still runs with empty coordinates.
                    if (!gps.isGPSEnabled) {
                        gps.showSettingsAlert();
                    }
                    Log.e("getLatitude", "" + gps.getLatitude());
                    Log.e("Perimssion!!!!!", "Granted");
                    ServiceCall_FindBranch();


                } else {
                    // A denial is not asked again; the branches load without a location.
                    gps = new GPSTracker(getActivity());
                    ServiceCall_FindBranch();
                    Log.e("Not Perimssion", "Granted");
                }
                break;

        }

    }

    /**
     * Swaps this screen for the given one in the container and adds it to the back stack, so Back
     * returns here. The fragment is not yet added, so its tag, and the back stack entry name, is
     * null.
     */
    private void Fragment_Call(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, fragment);
        ft.addToBackStack(fragment.getTag());
        ft.commit();
    }

    @Override
    public void onRefresh() {
        // A fresh tracker is built on each refresh, so a change in GPS state since the last load
        // is picked up.
        if (swipe_container != null) {
            gps = new GPSTracker(getActivity());
            IS_REFRESH = true;
            swipe_container.setRefreshing(true);
            ServiceCall_FindBranch();
        }
    }

    /**
     * Stops the swipe spinner. IS_REFRESH is cleared so the next non-refresh call shows the
     * progress dialog again.
     */
    private void endRefresh() {
        if (swipe_container.isRefreshing())
            swipe_container.setRefreshing(false);
        IS_REFRESH = false;
    }
}
