/*
 * Shows the pickup places returned by the branch-list API for the amount, currencies and date
 * passed in the arguments, sending the device location too when GPS is on. onCreate marks a new
 * instance, and onCreateView wires the views and adapter and reads the arguments into the request
 * fields. On a new instance it then checks location permission, which starts the first load
 * directly or through onRequestPermissionsResult. Later loads come from swipe refresh or onResume
 * through onRefresh, whose 5-second repeating timer stops in onDestroyView. pickupPlaceList is
 * shared by the adapter, the sort tabs and the item click that opens Fragment_Order_OverView.
 */
package com.landedor.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.landedor.App;
import com.landedor.Gson.DataPickup_Place;
import com.landedor.Gson.DataPickup_Place_Flag;
import com.landedor.R;
import com.landedor.adapter.Adapter_pickup_place;
import com.landedor.constants.Api;
import com.landedor.constants.Constants;
import com.landedor.listview.PagingListView;
import com.landedor.utils.GPSTracker;
import com.landedor.utils.MyUtils;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class Fragment_Pickup_Place extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    String TAG = "Fragment_Pickup_Place";
    ImageButton btn_back;
    TextView tv_title, tv_refresh_page;
    View view;
    PagingListView lst_pickup_place;
    Adapter_pickup_place adapter;
    /**
     * Backs the list: the adapter, the sort tabs and the item click all read it, and each
     * successful load replaces it with the response list and builds a new adapter over it.
     */
    List<DataPickup_Place> pickupPlaceList = new ArrayList<>();
    TextView btn_price, btn_rating, btn_distance;
    /**
     * Request values set in GetBundle; from_amount and pickup_date are normalized there before
     * they are posted.
     */
    String from_currency, to_currency, from_amount, pickup_date, is_in_dkk;
    /**
     * True while a swipe or timed refresh is in flight; it suppresses the progress dialog and is
     * cleared by endRefresh when a response arrives.
     */
    boolean IS_REFRESH = false;
    SwipeRefreshLayout swipe_container;
    boolean IS_ACSENDING_RATING = false, IS_ACSENDING_DISTANCE = false, IS_ACSENDING_PRICE = false;
    Fragment FRAGMENT;
    GPSTracker gps;
    /**
     * Set in onCreate, so a new instance starts with it true; only the GPS-off path of
     * SetLocationPermission clears it. While true, onCreateView runs the permission check and
     * onResume does not refresh.
     */
    boolean IS_FIRST_TIME_FRAGMENT = false;
    Runnable myRunnable = null;
    /**
     * Bound to the looper of the thread that builds the fragment; myRunnable is the pending
     * refresh it runs after TIMER_DURATION milliseconds (5000, i.e. 5 s).
     */
    final Handler handler = new Handler();
    int TIMER_DURATION = 5000;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_pickup_place, null);
        FindViewByID();
        SetUpHeaderView();
        main();
        ListItemClick();
        SetonRefresh();
        GetBundle();

        // GetBundle has run by now, so any load started from here posts the parsed arguments; the
        // flag survives view re-creation, so a view rebuilt from the back stack checks and loads
        // again.
        if (IS_FIRST_TIME_FRAGMENT) {
            SetLocationPermission();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        gps = new GPSTracker(getActivity());
        Log.e("Back", "From GPS" + gps.isGPSEnabled);

        // The flag is false only after SetLocationPermission found GPS off, so this refresh runs
        // when the user comes back with GPS now on, for example from the settings alert.
        if (gps.isGPSEnabled && !IS_FIRST_TIME_FRAGMENT) {
            onRefresh();
        } else {
            Log.e("IS_First", "Time_Fragment");
        }
    }

    private void SetonRefresh() {
        lst_pickup_place.onFinishLoading(false, pickupPlaceList);
        swipe_container.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorAccent);
        swipe_container.setOnRefreshListener(this);
    }

    private void ListItemClick() {
        // The position indexes pickupPlaceList, the same list object the adapter shows, so sorting
        // in place keeps taps and rows in step.
        lst_pickup_place.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FRAGMENT = new Fragment_Order_OverView();
                Bundle bundle = new Bundle();
                bundle.putString(Constants.image, pickupPlaceList.get(position).getProfilePhoto());
                bundle.putString(Constants.pickup_date, pickupPlaceList.get(position).getPickupDate());
                bundle.putString(Constants.from_amount, pickupPlaceList.get(position).getFromAmount());
                // The rate must be a numeric string; Float.parseFloat throws NumberFormatException
                // otherwise.
                bundle.putFloat(Constants.rate, Float.parseFloat(pickupPlaceList.get(position).getRate()));
                bundle.putString(Constants.branch_id, pickupPlaceList.get(position).getId());
                bundle.putString(Constants.is_in_dkk, pickupPlaceList.get(position).getIsInDkk());
                bundle.putString(Constants.commision, pickupPlaceList.get(position).getCommision());
                bundle.putString(Constants.currencycode, pickupPlaceList.get(position).getCurrencyCode());
                bundle.putString(Constants.currency_sign, pickupPlaceList.get(position).getCurrencySign());
                bundle.putString(Constants.final_amount, pickupPlaceList.get(position).getFinalAmount());
                bundle.putString(Constants.transaction_charge, pickupPlaceList.get(position).getTransaction_charge() + "");

                // When CheckLanguage is true the getName/getAddress values are passed, otherwise
                // the ...Dan variants, the same choice used for server messages.
                if (App.Utils.CheckLanguage()) {
                    bundle.putString(Constants.name, pickupPlaceList.get(position).getName());
                    bundle.putString(Constants.address, pickupPlaceList.get(position).getAddress());
                } else {
                    bundle.putString(Constants.name, pickupPlaceList.get(position).getNameDan());
                    bundle.putString(Constants.address, pickupPlaceList.get(position).getAddressDan());
                }
                FRAGMENT.setArguments(bundle);
                Fragment_Call(FRAGMENT);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once per instance and not when the view is rebuilt from the back stack.
        IS_FIRST_TIME_FRAGMENT = true;
    }

    private void SetLocationPermission() {
        // The request is made only when neither fine nor coarse location is granted; either grant
        // goes straight to the GPS check. Request code 1 is matched in onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.e("Permission", "Allow");
            requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        } else {
            gps = new GPSTracker(getActivity());
            // With GPS off nothing is loaded here: the settings alert and the refresh hint are
            // shown, and clearing the flag lets onResume refresh on return.
            if (gps.isGPSEnabled) {
                ServiceCall_BranchList();
            } else {
                gps.showSettingsAlert();
                IS_FIRST_TIME_FRAGMENT = false;
                tv_refresh_page.setVisibility(View.VISIBLE);
            }
            Log.e("Permission", "All ready Allow");
        }

    }

    private void ServiceCall_BranchList() {
        try {
            if (App.Utils.IsInternetOn()) {
                // A swipe or timed refresh shows the SwipeRefreshLayout spinner instead of the
                // progress dialog.
                if (!IS_REFRESH) {
                    App.Utils.showProgressDialog(getActivity());
                }
                RequestParams params = new RequestParams();
                params.put(Constants.user_id, App.Utils.getString(Constants.user_id));
                params.put(Constants.access_token, App.Utils.getString(Constants.access_token));
                params.put(Constants.pickup_date, pickup_date);
                params.put(Constants.lang, App.Utils.getString(Constants.language));
                // Without GPS the coordinates are sent as empty strings rather than left out.
                if (gps.isGPSEnabled) {
                    params.put(Constants.latitude, gps.getLatitude());
                    params.put(Constants.longitude, gps.getLongitude());
                } else {
                    params.put(Constants.latitude, "");
                    params.put(Constants.longitude, "");
                }
                params.put(Constants.from_currency, from_currency);
                params.put(Constants.to_currency, to_currency);
                params.put(Constants.from_amount, from_amount);
                params.put(Constants.is_in_dkk, is_in_dkk);
                Log.e(TAG + " params: ", "" + params);
                App.client.post(getActivity(), Api.get_user_branch_list, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // The response can arrive after the fragment is detached; returning early
                        // keeps getActivity() and getResources() from being used with no host
                        // activity.
                        if (!isAdded()) return;
                        String responseString = new String(responseBody);
                        // IS_REFRESH is read before endRefresh clears it, so the dialog is
                        // dismissed only when this call showed it.
                        if (!IS_REFRESH) {
                            App.Utils.dismissProgressDialog();
                        }
                        // Clears IS_REFRESH, so the next call from the 5-second timer shows the
                        // progress dialog.
                        endRefresh();

                        Log.e("_response", "PickupPlace.." + responseString);

                        DataPickup_Place_Flag Flag = new GsonBuilder().create().fromJson(responseString, DataPickup_Place_Flag.class);
                        if (Flag.getFlag() == Constants.flag_true) {
                            lst_pickup_place.setVisibility(View.VISIBLE);
                            tv_refresh_page.setVisibility(View.GONE);
                            // The list is replaced rather than filled, so the old adapter no
                            // longer holds it; a new adapter is built over it below.
                            pickupPlaceList = Flag.getDataPickup_places();

                            // Default order: descending by getFilterDate, comparing o2 against o1.
                            Collections.sort(pickupPlaceList, new Comparator<DataPickup_Place>() {

                                @Override
                                public int compare(DataPickup_Place o1, DataPickup_Place o2) {
                                    return o2.getFilterDate().compareTo(o1.getFilterDate());
                                }
                            });

                            if (pickupPlaceList != null) {
                                adapter = new Adapter_pickup_place(getActivity(), pickupPlaceList);
                                lst_pickup_place.setAdapter(adapter);
                            }
                        } else {
                            if (App.Utils.CheckLanguage()) {
                                App.Utils.CustomDialog(getActivity(), Flag.getMsg(), getResources().getString(R.string.text_alert_title));
                            } else {
                                App.Utils.CustomDialog(getActivity(), Flag.getMsgDan(), getResources().getString(R.string.text_alert_title));
                            }
                            // The current adapter was built over this same list, so clearing it
                            // and notifying empties the screen.
                            pickupPlaceList.clear();
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        if (!isAdded()) return;
                        App.Utils.dismissProgressDialog();
                        // A failed request is told to the user and not sent again; a swipe refresh
                        // is ended as on success.
                        endRefresh();
                        App.Utils.CustomDialog(getActivity(), getResources().getString(R.string.text_server_error), getResources().getString(R.string.text_alert_title));
                    }
                });
            } else {
                App.Utils.CustomDialog(getActivity(), getResources().getString(R.string.text_internet), getResources().getString(R.string.text_alert_title));
            }
        } catch (Exception e) {
            // Any exception while building or sending the request is printed and the screen is
            // left as it was.
            e.printStackTrace();
        }
    }

    private void GetBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Normalize the localized amount (e.g. "1.234,56") into a plain decimal string
            if (bundle.getString(Constants.from_amount).contains(",")) {
                from_amount = bundle.getString(Constants.from_amount).replace(".", "").replace(",", ".");
            } else if (bundle.getString(Constants.from_amount).contains(".")) {
                from_amount = bundle.getString(Constants.from_amount).replace(".", "");
            } else {
                from_amount = bundle.getString(Constants.from_amount);
            }

            from_currency = bundle.getString(Constants.from_currency);
            to_currency = bundle.getString(Constants.to_currency);
            is_in_dkk = bundle.getString(Constants.is_in_dkk);
            // pickup_date first takes the raw argument, so if parsing fails below the unconverted
            // string is posted.
            pickup_date = bundle.getString(Constants.pickup_date);
            try {
                // Re-formats the date from the DATE_DD_MMMM_YYYY_FORMAT pattern to
                // DATE_YYYY_MM_DD_FORMAT for the request.
                SimpleDateFormat sdf = new SimpleDateFormat(Constants.DATE_DD_MMMM_YYYY_FORMAT);
                Date date = sdf.parse(bundle.getString(Constants.pickup_date));
                SimpleDateFormat newDate = new SimpleDateFormat(Constants.DATE_YYYY_MM_DD_FORMAT);
                pickup_date = newDate.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Log.e(TAG, "from_amount " + from_amount);
            Log.e(TAG, "from_currency " + from_currency);
            Log.e(TAG, "to_currency " + to_currency);
            Log.e(TAG, "pickup_date " + pickup_date);
        }
    }

    private void SetUpHeaderView() {
        btn_back = (ImageButton) view.findViewById(R.id.btn_back);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        btn_back.setVisibility(View.VISIBLE);
        tv_title.setText(getResources().getString(R.string.text_pickup_place));
        btn_back.setOnClickListener(this);
    }

    private void main() {
        // adapter is a field of the instance, so a view rebuilt from the back stack gets the
        // existing adapter reattached to its new list view.
        if (adapter == null) {
            adapter = new Adapter_pickup_place(getActivity(), pickupPlaceList);
            lst_pickup_place.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            lst_pickup_place.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        btn_price.setOnClickListener(this);
        btn_rating.setOnClickListener(this);
        btn_distance.setOnClickListener(this);
    }

    private void FindViewByID() {
        lst_pickup_place = (PagingListView) view.findViewById(R.id.lst_pickup_place);
        btn_price = (TextView) view.findViewById(R.id.btn_price);
        btn_rating = (TextView) view.findViewById(R.id.btn_rating);
        btn_distance = (TextView) view.findViewById(R.id.btn_distance);
        swipe_container = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        tv_refresh_page = (TextView) view.findViewById(R.id.tv_refresh_page);
    }

    @Override
    public void onClick(View v) {
        if (v == btn_back) {
            FragmentManager fm = getFragmentManager();
            // Pops only when more than one entry exists, so the first back-stack entry is never
            // popped from here.
            if (fm.getBackStackEntryCount() > 1) {
                fm.popBackStack();
            }
        } else if (v == btn_price) {
            // Each tab sorts the shared list in place and reattaches the same adapter, which works
            // because the adapter was built over this list object.
            Collections.sort(pickupPlaceList, new Comparator<DataPickup_Place>() {

                @Override
                public int compare(DataPickup_Place o1, DataPickup_Place o2) {
                    // Highest final amount first, compared as numbers.
                    return Double.compare(Double.parseDouble(o2.getFinalAmount()), Double.parseDouble(o1.getFinalAmount()));
                }
            });
            lst_pickup_place.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            btn_price.setTextColor(getResources().getColor(R.color.colorPrimary));
            btn_rating.setTextColor(getResources().getColor(R.color.font_gray));
            btn_distance.setTextColor(getResources().getColor(R.color.font_gray));
        } else if (v == btn_rating) {
            Collections.sort(pickupPlaceList, new Comparator<DataPickup_Place>() {

                @Override
                public int compare(DataPickup_Place o1, DataPickup_Place o2) {
                    // Highest getTotalReviewRate first, using that type's own compareTo.
                    return o2.getTotalReviewRate().compareTo(o1.getTotalReviewRate());
                }
            });
            lst_pickup_place.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            btn_price.setTextColor(getResources().getColor(R.color.font_gray));
            btn_rating.setTextColor(getResources().getColor(R.color.colorPrimary));
            btn_distance.setTextColor(getResources().getColor(R.color.font_gray));
        } else if (v == btn_distance) {
            Collections.sort(pickupPlaceList, new Comparator<DataPickup_Place>() {

                @Override
                public int compare(DataPickup_Place o1, DataPickup_Place o2) {
                    // Ascending by getFilterDate, the reverse of the order set after each load.
                    return o1.getFilterDate().compareTo(o2.getFilterDate());
                }
            });
            lst_pickup_place.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            btn_price.setTextColor(getResources().getColor(R.color.font_gray));
            btn_rating.setTextColor(getResources().getColor(R.color.font_gray));
            btn_distance.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            // Any other clicked view only highlights the distance tab, without sorting.
            btn_price.setTextColor(getResources().getColor(R.color.font_gray));
            btn_rating.setTextColor(getResources().getColor(R.color.font_gray));
            btn_distance.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    private void Fragment_Call(Fragment fragment) {
        // Replaces the content of R.id.container and adds the change to the back stack so back
        // returns here; a fragment not yet added has a null tag, so the entry has no name.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, fragment);
        ft.addToBackStack(fragment.getTag());
        ft.commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Matches the request code from SetLocationPermission; only grantResults[0], fine
            // location, is checked.
            case 1:
                if (grantResults.length > 0) {
                    Log.e("grantResults", grantResults[0] + "");
                }
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    gps = new GPSTracker(getActivity());
                    // With GPS off only the settings alert is shown; the load below still runs and
                    // posts empty coordinates.
                    if (!gps.isGPSEnabled) {
                        gps.showSettingsAlert();
                    }
                    Log.e("Perimssion", "Granted");
                    ServiceCall_BranchList();
                } else {
                    // A denial is not asked again; the places load without a location.
                    ServiceCall_BranchList();
                    Log.e("Not Perimssion", "Granted");
                }

                break;

        }
    }

    @Override
    public void onRefresh() {
        // swipe_container is set in FindViewByID, so nothing happens before the view exists.
        if (swipe_container != null) {
            gps = new GPSTracker(getActivity());
            // Cancels any pending run so only one timer chain is live;
            // removeCallbacksAndMessages(null) clears every message on this handler.
            handler.removeCallbacks(myRunnable);
            handler.removeCallbacksAndMessages(null);
            IS_REFRESH = true;
            swipe_container.setRefreshing(true);
            Log.e("getLatitude", "" + gps.getLatitude());

            final Runnable finalMyRunnable = myRunnable;
            // Each run waits for a GPS fix: with GPS on and latitude still 0.0 it calls onRefresh
            // again, retrying 5 s later with a new tracker. Otherwise it loads and re-posts
            // itself, so loads repeat every 5 s until onDestroyView removes it.
            myRunnable = new Runnable() {
                @Override
                public void run() {
                    if (gps.isGPSEnabled) {
                        if (gps.getLatitude() == 0.0) {
                            onRefresh();
                        } else {
                            ServiceCall_BranchList();
                            handler.removeCallbacks(finalMyRunnable);
                            handler.removeCallbacksAndMessages(null);
                            handler.postDelayed(this, TIMER_DURATION);
                        }
                    } else {
                        ServiceCall_BranchList();
                        handler.removeCallbacks(finalMyRunnable);
                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(this, TIMER_DURATION);
                    }
                }
            };
            // The first load comes TIMER_DURATION (5000 ms) after the swipe, not at once.
            handler.postDelayed(myRunnable, TIMER_DURATION);
        }
    }

    /**
     * Ends a swipe refresh. IS_REFRESH is reset so the next request that is not a swipe refresh
     * shows the dialog again.
     */
    private void endRefresh() {
        IS_REFRESH = false;
        if (swipe_container != null) {
            if (swipe_container.isRefreshing()) {
                swipe_container.setRefreshing(false);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the refresh timer so no load starts for a view that no longer exists.
        handler.removeCallbacks(myRunnable);
        handler.removeCallbacksAndMessages(null);
    }
}
