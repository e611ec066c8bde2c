/*
 * Shows the list of receipts for the stored user id, fetched from the server, lets the user sort
 * it by branch name, paid amount or purchase date, and opens a receipt detail screen when a row is
 * tapped. The request starts in onCreate, before the view exists. onCreateView then binds the
 * views, attaches an adapter over ReceiptsList and wires the clicks. onClick sorts ReceiptsList in
 * place and records the chosen key in the IS_ flags. Tapping a row sets IS_FORWARD and replaces
 * this fragment on the back stack, so coming back re-fetches the list and replays the remembered
 * sort by simulating a click on its header button.
 */
package com.landedor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.landedor.App;
import com.landedor.Gson.DataMenu_Receipts;
import com.landedor.Gson.DataMenu_Receipts_Flag;
import com.landedor.MainActivity;
import com.landedor.R;
import com.landedor.adapter.Adapter_Menu_Receipts;
import com.landedor.constants.Api;
import com.landedor.constants.Constants;
import com.landedor.utils.MyUtils;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class Fragment_Menu_receipts extends Fragment implements View.OnClickListener {

    String TAG = "Fragment_Menu_receipts";

    View view;
    ListView lst_menu_receipts;

    //Header View
    TextView tv_title;
    ImageButton btn_menu;

    TextView btn_branch, btn_price, btn_date;

    Adapter_Menu_Receipts adapter_menu_receipts;
    /**
     * Holds the detail fragment built on a row tap; it is only used inside that click handler.
     */
    Fragment FRAGMENT;
    /**
     * Starts empty and is swapped for the server's list on each successful fetch. The sort buttons
     * reorder it in place, and row clicks index into it by list position, so it must stay in the
     * same order as the rows shown.
     */
    List<DataMenu_Receipts> ReceiptsList = new ArrayList<>();

    /**
     * IS_FORWARD becomes true once a row is tapped and is never set back to false here, so every
     * later view recreation re-fetches. IS_BRAANCH, IS_PRICE and IS_DATE record which sort was
     * applied last; onClick keeps at most one of them true.
     */
    boolean IS_FORWARD = false, IS_DATE = false, IS_PRICE = false, IS_ACSENDING = false, IS_ACSENDING_PRICE = false, IS_BRAANCH = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_menu_recepits, null);
        // The views must be found first, because main, SetUpHeaderView and ListItemClick all use
        // them.
        FindViewByID();
        main();
        SetUpHeaderView();
        GetBundle();
        ListItemClick();
        // This runs only after returning from a receipt. The first fetch already started in
        // onCreate, which does not run again when the fragment comes back from the back stack.
        if (IS_FORWARD) {
            ServiceCall_ReceiptsList();
        }
        return view;
    }

    private void ListItemClick() {
        lst_menu_receipts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks that the user left for a detail screen, so the list is fetched and
                // re-sorted when this fragment's view is recreated.
                IS_FORWARD = true;
                FRAGMENT = new Fragment_Receipt();
                Bundle bundle = new Bundle();
                // CheckLanguage picks either getName/getAddress or their Dan variants for the
                // title and address passed on.
                if (MyUtils.CheckLanguage()) {
                    bundle.putString(Constants.title_name, ReceiptsList.get(position).getName());
                    bundle.putString(Constants.address, ReceiptsList.get(position).getAddress());
                } else {
                    bundle.putString(Constants.title_name, ReceiptsList.get(position).getNameDan());
                    bundle.putString(Constants.address, ReceiptsList.get(position).getAddressDan());
                }
                bundle.putString("From", "Menu_Receipts");
                // The empty-string prefix turns the charge into a String whatever its type.
                bundle.putString(Constants.transaction_charge, "" + ReceiptsList.get(position).getTransaction_charge());
                bundle.putString(Constants.buyer_name, ReceiptsList.get(position).getUserName());
                bundle.putString(Constants.image, ReceiptsList.get(position).getProfilePhoto());
                bundle.putString(Constants.final_currency, ReceiptsList.get(position).getToCurrency());
                bundle.putString(Constants.user_id, ReceiptsList.get(position).getUserId());
                bundle.putString(Constants.branch_id, ReceiptsList.get(position).getBranchId());
                bundle.putString(Constants.source_amount, ReceiptsList.get(position).getSourceAmount());
                bundle.putString(Constants.converted_amount, ReceiptsList.get(position).getConvertedAmount());
                bundle.putString(Constants.from_currency, ReceiptsList.get(position).getFromCurrency());
                bundle.putString(Constants.to_currency, ReceiptsList.get(position).getToCurrency());
                bundle.putString(Constants.from_currency_sign, ReceiptsList.get(position).getFromCurrencySign());
                bundle.putString(Constants.receipt_id, ReceiptsList.get(position).getReceiptId());
                bundle.putString(Constants.purchase_date, ReceiptsList.get(position).getPurchasedDatetime());
                bundle.putString(Constants.pickup_date, ReceiptsList.get(position).getPickupDate());
                // Rate and paid amount are passed as floats parsed from the receipt's strings; the
                // other values pass through as strings.
                bundle.putFloat(Constants.rate, Float.parseFloat(ReceiptsList.get(position).getRate()));
                bundle.putString(Constants.commision, ReceiptsList.get(position).getCommission());
                bundle.putFloat(Constants.paid_amount, Float.parseFloat(ReceiptsList.get(position).getPaidAmount()));
                bundle.putString(Constants.status, ReceiptsList.get(position).getStatus());
                bundle.putString(Constants.is_review, ReceiptsList.get(position).getIsReview());

                FRAGMENT.setArguments(bundle);
                Fragment_Call(FRAGMENT);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the fetch once per fragment instance; getActivity() is available here because
        // onCreate follows attach.
        ServiceCall_ReceiptsList();
    }

    private void ServiceCall_ReceiptsList() {
        try {
            if (App.Utils.IsInternetOn()) {
                MyUtils.showProgressDialog(getActivity());
                RequestParams params = new RequestParams();
                params.put(Constants.user_id, MyUtils.getString(Constants.user_id));
                params.put(Constants.access_token, MyUtils.getString(Constants.access_token));
                params.put(Constants.lang, MyUtils.getString(Constants.language));

                // The params hold the access token, so they are not logged
                Log.e(TAG, "requesting receipts list");

                // The post is asynchronous. The handler runs later, possibly after the fragment
                // has left its activity.
                App.client.post(getActivity(), Api.get_user_receipts_list, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // Drops a late response when the fragment is no longer added, since
                        // getActivity() and getResources() below need an attached fragment.
                        if (!isAdded()) return;
                        String responseString = new String(responseBody);
                        // The old rows are cleared first, so a false flag leaves an empty list.
                        ReceiptsList.clear();
                        Log.e("_response", "Receipts.." + responseString);
                        DataMenu_Receipts_Flag Flag = new GsonBuilder().create().fromJson(responseString, DataMenu_Receipts_Flag.class);
                        if (Flag.getFlag() == Constants.flag_true) {
                            // The list reference is replaced by the parsed one and a new adapter
                            // is built on it. The sort buttons then reorder the same list this
                            // adapter was given.
                            ReceiptsList = Flag.getDataMenu_receiptses();
                            adapter_menu_receipts = new Adapter_Menu_Receipts(getActivity(), ReceiptsList);
                            lst_menu_receipts.setAdapter(adapter_menu_receipts);

                            // On the first load the list defaults to newest-first date order.
                            // After returning from a receipt, whichever sort was chosen before is
                            // replayed; if none was chosen, the server's order stays.
                            if (IS_FORWARD == false) {
                                lst_menu_receipts.setAdapter(adapter_menu_receipts);
                                adapter_menu_receipts.notifyDataSetChanged();
                                IS_ACSENDING = true;
                                btn_date.performClick();
                            } else {
                                if (IS_BRAANCH) {
                                    btn_branch.performClick();
                                } else if (IS_PRICE) {
                                    btn_price.performClick();
                                } else if (IS_DATE) {
                                    btn_date.performClick();
                                }
                            }

                        } else {
                            // Notifies the current adapter of the clear above; main or an earlier
                            // success built it on this same list.
                            adapter_menu_receipts.notifyDataSetChanged();
                            if (MyUtils.CheckLanguage()) {
                                MyUtils.CustomDialog(getActivity(), Flag.getMsg(), getResources().getString(R.string.text_alert_title));
                            } else {
                                MyUtils.CustomDialog(getActivity(), Flag.getMsgDan(), getResources().getString(R.string.text_alert_title));
                            }
                        }
                        // The progress dialog is dismissed after both flag branches.
                        MyUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        if (!isAdded()) return;
                        // The progress dialog is dismissed before the error dialog is shown.
                        MyUtils.dismissProgressDialog();
                        MyUtils.CustomDialog(getActivity(), getResources().getString(R.string.text_server_error), getResources().getString(R.string.text_alert_title));
                    }
                });
            } else {
                // When offline, no request is sent and no progress dialog is shown.
                MyUtils.CustomDialog(getActivity(), getResources().getString(R.string.text_internet), getResources().getString(R.string.text_alert_title));
            }

        } catch (Exception e) {
            // Any exception while building or sending the request is only printed.
            e.printStackTrace();
        }
    }

    private void GetBundle() {

    }

    private void SetUpHeaderView() {
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        btn_menu = (ImageButton) view.findViewById(R.id.btn_menu);

        btn_menu.setVisibility(View.VISIBLE);

        tv_title.setText(getResources().getString(R.string.tex_receipts));

        btn_menu.setOnClickListener(this);
    }

    private void main() {
        // The adapter is null on the first view creation unless the response has already arrived.
        // Otherwise the existing adapter is reattached, because each onCreateView inflates a new
        // ListView.
        if (adapter_menu_receipts == null) {
            adapter_menu_receipts = new Adapter_Menu_Receipts(getActivity(), ReceiptsList);
            lst_menu_receipts.setAdapter(adapter_menu_receipts);
            adapter_menu_receipts.notifyDataSetChanged();
            Log.e("adapter_menu_receipts", "NULL");
        } else {
            Log.e("adapter_menu_receipts", "NULL!!!!!!");
            lst_menu_receipts.setAdapter(adapter_menu_receipts);
            adapter_menu_receipts.notifyDataSetChanged();
        }
        btn_price.setOnClickListener(this);
        btn_branch.setOnClickListener(this);
        btn_date.setOnClickListener(this);
    }

    private void FindViewByID() {
        lst_menu_receipts = (ListView) view.findViewById(R.id.lst_menu_receipts);
        btn_branch = (TextView) view.findViewById(R.id.btn_branch);
        btn_price = (TextView) view.findViewById(R.id.btn_price);
        btn_date = (TextView) view.findViewById(R.id.btn_date);
    }

    @Override
    public void onClick(View v) {
        if (v == btn_menu) {
            // Hides the soft keyboard for whichever view has focus before opening the drawer; with
            // no focused view there is no window token to pass.
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            // Opens the drawer through the static layout_drawer reference held by MainActivity.
            MainActivity.layout_drawer.openDrawer(Gravity.START);

        } else if (v == btn_branch) {
            // Sorts ascending by getName with String.compareTo, which is case-sensitive.
            Collections.sort(ReceiptsList, new Comparator<DataMenu_Receipts>() {
                @Override
                public int compare(DataMenu_Receipts o1, DataMenu_Receipts o2) {
                    return o1.getName().compareTo(o2.getName());
                }
            });
            // Reattaches and notifies so the rows redraw in the new order.
            lst_menu_receipts.setAdapter(adapter_menu_receipts);
            adapter_menu_receipts.notifyDataSetChanged();
            // The active sort button is shown in the primary color and the other two in gray.
            btn_branch.setTextColor(getResources().getColor(R.color.colorPrimary));
            IS_BRAANCH = true;
            IS_PRICE = false;
            IS_DATE = false;
            btn_price.setTextColor(getResources().getColor(R.color.font_gray));
            btn_date.setTextColor(getResources().getColor(R.color.font_gray));

        } else if (v == btn_price) {
            Collections.sort(ReceiptsList, new Comparator<DataMenu_Receipts>() {
                @Override
                public int compare(DataMenu_Receipts o1, DataMenu_Receipts o2) {
                    // Sorts ascending with the natural compareTo of getPaid_amount_an's type.
                    return o1.getPaid_amount_an().compareTo(o2.getPaid_amount_an());
                }
            });

            lst_menu_receipts.setAdapter(adapter_menu_receipts);
            adapter_menu_receipts.notifyDataSetChanged();
            btn_branch.setTextColor(getResources().getColor(R.color.font_gray));
            btn_price.setTextColor(getResources().getColor(R.color.colorPrimary));
            IS_BRAANCH = false;
            IS_PRICE = true;
            IS_DATE = false;
            btn_date.setTextColor(getResources().getColor(R.color.font_gray));

        } else if (v == btn_date) {
            // Newest purchase first
            Collections.sort(ReceiptsList, new Comparator<DataMenu_Receipts>() {
                @Override
                public int compare(DataMenu_Receipts o1, DataMenu_Receipts o2) {
                    // The dd.MM.yyyy format puts the day first, so the strings are parsed to Date
                    // rather than compared as text, where the day of the month would outrank the
                    // year.
                    SimpleDateFormat smp = new SimpleDateFormat("dd.MM.yyyy");
                    Date d1 = null, d2 = null;
                    try {
                        d1 = smp.parse(o1.getPurchasedDatetimeDisplay());
                        d2 = smp.parse(o2.getPurchasedDatetimeDisplay());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The arguments are reversed. If o1 is older than o2, d2.compareTo(d1) is
                    // positive, so o1 is placed after o2.
                    return d2.compareTo(d1);
                }
            });

            lst_menu_receipts.setAdapter(adapter_menu_receipts);
            adapter_menu_receipts.notifyDataSetChanged();
            btn_branch.setTextColor(getResources().getColor(R.color.font_gray));
            btn_price.setTextColor(getResources().getColor(R.color.font_gray));
            btn_date.setTextColor(getResources().getColor(R.color.colorPrimary));
            IS_BRAANCH = false;
            IS_PRICE = false;
            IS_DATE = true;
        }
    }

    private void Fragment_Call(Fragment fragment) {
        // replace removes this fragment's view but keeps the fragment on the back stack. Back pops
        // the transaction and recreates the view through onCreateView, not onCreate.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, fragment);
        // The back-stack entry is named by the new fragment's tag; that name is not used to look
        // up the entry here.
        ft.addToBackStack(fragment.getTag());
        ft.commit();
    }
}
