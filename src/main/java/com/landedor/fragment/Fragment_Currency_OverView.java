/*
 * Shows the currencies accepted in a chosen country. When the fragment is created, it posts for
 * the full currency list, sorts it by country name and fills a spinner. The spinner's selection
 * then triggers a second post for that country's main and accepted currencies, which fill two text
 * views and an expanding list. A progress dialog spans both calls on first load: the list request
 * opens it and the accepted-currency response closes it, with IS_FIRST_TIME telling each step
 * whether to open or close. Responses that arrive once the fragment is no longer added are
 * ignored.
 */
package com.landedor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.landedor.App;
import com.landedor.Gson.DataCurrencyList;
import com.landedor.Gson.DataCurrencyList_Flag;
import com.landedor.Gson.Data_Currency_OverView_AcceptedCurrency;
import com.landedor.Gson.Data_Currency_OverView_Flag;
import com.landedor.Gson.Data_Currency_OverView_MainCurrency;
import com.landedor.MainActivity;
import com.landedor.R;
import com.landedor.adapter.Adapter_Currency_OverView;
import com.landedor.adapter.Adapter_Currency_OverView_AccptedItem;
import com.landedor.constants.Api;
import com.landedor.constants.Constants;
import com.landedor.utils.ExpandableHeightListView;
import com.landedor.utils.MyUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Fragment_Currency_OverView extends Fragment implements View.OnClickListener {
    View view;
    String TAG = "Fragment_Currency_OverView";
    ImageButton btn_menu;
    TextView tv_title;
    TextView tv_main_currency_code;
    TextView tv_main_country_name;
    Spinner spnr_country;
    ExpandableHeightListView lst_accepted_country;
    Adapter_Currency_OverView Adapter_Spinner;
    Adapter_Currency_OverView_AccptedItem Adapter_list;
    /**
     * Country id of the current spinner choice, set in the selection listener just before its
     * accepted currencies are requested.
     */
    String Country_id;

    List<String> List_Denmark = new ArrayList<>();
    List<DataCurrencyList> List_Currency = new ArrayList<>();
    List<Data_Currency_OverView_MainCurrency> Main_Currency_List = new ArrayList<>();
    List<Data_Currency_OverView_AcceptedCurrency> Accepted_Currency_List = new ArrayList<>();
    /**
     * True from onCreate until the first accepted-currency response arrives; while true, the list
     * response keeps the progress dialog open and the accepted call does not open a second one.
     */
    boolean IS_FIRST_TIME = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_currency_overview, null);
        FindViewByID();
        SetUpHeaderView();
        main();
        return view;
    }

    /**
     * Called from the currency-list response after List_Currency has been replaced and sorted, so
     * the adapter and the index search below both see the sorted list.
     */
    private void Incialize_Spinner() {
        Adapter_Spinner = new Adapter_Currency_OverView(getActivity(), R.layout.spinner_item, List_Currency);
        spnr_country.setAdapter(Adapter_Spinner);
        // Preselect the country with id "58"
        for (int i = 0; i < List_Currency.size(); i++) {
            // Stops at the first match; if no entry has that id, the spinner keeps its default
            // selection at position 0.
            if (List_Currency.get(i).getCountryId().equals("58")) {
                spnr_country.setSelection(i);
                break;
            }
        }
        // A Spinner reports its initial selection to this listener once laid out, which starts the
        // first accepted-currency request; each later user choice sends a new one.
        spnr_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                Country_id = List_Currency.get(position).getCountryId();
                ServiceCall_AcceptedCurrency(List_Currency.get(position).getCountryId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the request so the progress-dialog handoff between the two calls applies to
        // this load.
        IS_FIRST_TIME = true;
        ServiceCall_CurrencyList();

    }


    private void ServiceCall_CurrencyList() {
        try {
            if (App.Utils.IsInternetOn()) {
                MyUtils.showProgressDialog(getActivity());
                RequestParams params = new RequestParams();
                // Credentials come from stored preferences under the same keys used as parameter
                // names; api_from is sent as the string 1.
                params.put(Constants.user_id, MyUtils.getString(Constants.user_id));
                params.put(Constants.api_from, "1");
                params.put(Constants.access_token, MyUtils.getString(Constants.access_token));

                App.client.post(getActivity(), Api.currency_list, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // Async callbacks can arrive after the fragment is detached, when
                        // getResources() would throw and getActivity() is null, so the handler
                        // returns early.
                        if (!isAdded()) return;
                        // Decodes the body with the platform default charset before Gson maps it
                        // onto DataCurrencyList_Flag.
                        String response = new String(responseBody);
                        Log.e("_response", "FindBranch.." + response);
                        Gson gson = new GsonBuilder().create();
                        DataCurrencyList_Flag Flag = gson.fromJson(response, DataCurrencyList_Flag.class);

                        if (Flag.getFlag() == Constants.flag_true) {
                            List_Currency = Flag.getDataCurrencyList();
                            if (List_Currency != null && List_Currency.size() > 0) {
                                // Orders by String.compareTo on country names, which is
                                // case-sensitive by character code, so for example Zambia sorts
                                // before austria.
                                Collections.sort(List_Currency, new Comparator<DataCurrencyList>() {
                                    @Override
                                    public int compare(DataCurrencyList o1, DataCurrencyList o2) {
                                        return o1.getCountryName().compareTo(o2.getCountryName());
                                    }
                                });

                                Incialize_Spinner();
                            }

                        } else {
                            MyUtils.CustomDialog(getActivity(), Flag.getMsg(), getResources().getString(R.string.text_alert_title));
                        }

                        // On the first load the dialog stays until the accepted currencies arrive,
                        // once the spinner is set up to ask for them
                        if (!IS_FIRST_TIME || Adapter_Spinner == null) {
                            // Worked cases: on first load with a non-empty list, Adapter_Spinner
                            // is set and the dialog stays for the accepted response to close; an
                            // error flag or empty list on first load leaves Adapter_Spinner null,
                            // so the dialog closes here.
                            MyUtils.dismissProgressDialog();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        if (!isAdded()) return;
                        // Only the server-error message is shown; the failure status and body are
                        // not inspected.
                        MyUtils.CustomDialog(getActivity(), getResources().getString(R.string.text_server_error), getResources().getString(R.string.text_alert_title));
                        MyUtils.dismissProgressDialog();
                    }
                });
            } else {
                MyUtils.CustomDialog(getActivity(), getResources().getString(R.string.text_internet), getResources().getString(R.string.text_alert_title));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void ServiceCall_AcceptedCurrency(String country_id) {
        try {
            if (App.Utils.IsInternetOn()) {
                // On first load, the currency-list request's dialog is still showing, so a second
                // one is not opened.
                if (!IS_FIRST_TIME) {
                    MyUtils.showProgressDialog(getActivity());
                }
                RequestParams params = new RequestParams();
                params.put(Constants.user_id, MyUtils.getString(Constants.user_id));
                params.put(Constants.access_token, MyUtils.getString(Constants.access_token));
                params.put(Constants.country_id, country_id);
                params.put(Constants.lang, MyUtils.getString(Constants.language));
                Log.e(TAG + " params: ", "" + params);
                App.client.post(getActivity(), Api.currency_overview, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        if (!isAdded()) return;
                        String response = new String(responseBody);
                        Log.e("_response", "CurrencyList.." + response);
                        Gson gson = new GsonBuilder().create();
                        Data_Currency_OverView_Flag Flag = gson.fromJson(response, Data_Currency_OverView_Flag.class);
                        // Cleared before the flag check, so after any response, success or error,
                        // later selections open and close their own dialog.
                        IS_FIRST_TIME = false;
                        if (Flag.getFlag() == Constants.flag_true) {

                            Main_Currency_List = Flag.getcurrencyListOverView().getMainCurrency();
                            Accepted_Currency_List = Flag.getcurrencyListOverView().getAcceptedCurrency();


                            if (Main_Currency_List != null && Main_Currency_List.size() > 0) {
                                for (int i = 0; i < Main_Currency_List.size(); i++) {
                                    // Every entry writes the same two text views, so only the last
                                    // main currency stays on screen; with two entries, the second
                                    // one's code and name are shown.
                                    tv_main_currency_code.setText(Main_Currency_List.get(i).getCurrencyCode());

                                    // CheckLanguage picks the plain currency name when true and
                                    // the _dan name otherwise.
                                    if (MyUtils.CheckLanguage()) {
                                        tv_main_country_name.setText(Main_Currency_List.get(i).getCurrencyName());
                                    } else {
                                        tv_main_country_name.setText(Main_Currency_List.get(i).getCurrency_name_dan());
                                    }

                                }
                            }

                            // A new adapter is built for each response, replacing the previous
                            // country's rows rather than merging them.
                            Adapter_list = new Adapter_Currency_OverView_AccptedItem(getActivity(), Accepted_Currency_List);
                            lst_accepted_country.setAdapter(Adapter_list);
                            Adapter_list.notifyDataSetChanged();

                        } else {
                            MyUtils.CustomDialog(getActivity(), Flag.getMsg(), getResources().getString(R.string.text_alert_title));
                        }
                        // Closes the dialog whichever branch ran, including the one the list
                        // request opened on first load.
                        MyUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        if (!isAdded()) return;
                        MyUtils.dismissProgressDialog();
                        MyUtils.CustomDialog(getActivity(), getResources().getString(R.string.text_server_error), getResources().getString(R.string.text_alert_title));

                    }
                });
            } else {
                MyUtils.CustomDialog(getActivity(), getResources().getString(R.string.text_internet), getResources().getString(R.string.text_alert_title));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void SetUpHeaderView() {
        btn_menu = (ImageButton) view.findViewById(R.id.btn_menu);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        btn_menu.setVisibility(View.VISIBLE);
        tv_title.setText(getResources().getString(R.string.text_currency_overview));
        btn_menu.setOnClickListener(this);
    }

    private void main() {

    }

    private void FindViewByID() {
        spnr_country = (Spinner) view.findViewById(R.id.spnr_country);
        tv_main_country_name = (TextView) view.findViewById(R.id.tv_main_country_name);
        tv_main_currency_code = (TextView) view.findViewById(R.id.tv_main_currency_code);
        lst_accepted_country = (ExpandableHeightListView) view.findViewById(R.id.lst_accepted_country);
        lst_accepted_country.setExpanded(true);
    }

    @Override
    public void onClick(View view) {
        if (view == btn_menu) {
            // Opens the drawer held in a static field of MainActivity from its start edge, which
            // is the left in left-to-right layouts.
            MainActivity.layout_drawer.openDrawer(Gravity.START);
        }

    }
}
