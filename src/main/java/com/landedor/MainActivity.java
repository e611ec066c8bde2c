/*
 * Hosts the app's screens in one container behind a navigation drawer and sends push notifications
 * to the receipt notification screen. onCreate binds views in a fixed order, wires the drawer rows
 * to onClick and picks the first screen from the launch intent. Later screen changes go through
 * Fragment_Call, which replaces the container and pushes a back-stack entry. While resumed, a
 * receiver for action "100" shows a dialog for each push and opens the notification screen for
 * type "1". onBackPressed uses the current fragment's class name to choose between closing the
 * drawer, redirecting, refusing, popping or finishing.
 */
package com.landedor;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.landedor.Gson.DataMenu_Receipts_Flag;
import com.landedor.constants.Api;
import com.landedor.constants.Constants;
import com.landedor.fragment.Fragment_Currency_OverView;
import com.landedor.fragment.Fragment_Find_Branch;
import com.landedor.fragment.Fragment_Help;
import com.landedor.fragment.Fragment_Menu_receipts;
import com.landedor.fragment.Fragment_Receipt;
import com.landedor.fragment.Fragment_Receipt_Notification;
import com.landedor.fragment.Fragment_Setting;
import com.landedor.fragment.Fragment_Landedor;
import com.landedor.utils.BadgeUtil;
import com.landedor.utils.MyUtils;

import cz.msebera.android.httpclient.Header;

/**
 * Acts as its own click listener for every drawer row; onClick tells the rows apart by comparing
 * view identity.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    String TAG = "MainActivity";
    /**
     * Extras of the launching intent, read once by GetNotification_Bundle.
     */
    Bundle notification_bundle;
    // Fragment
    Fragment FRAGMENT;
    FragmentManager MANAGER;
    BroadcastReceiver receiver;
    IntentFilter filter = new IntentFilter();
    TextView tv_title;
    /**
     * Static, so other classes can reach the header, drawer and menu title without holding this
     * activity; each is reassigned on every onCreate.
     */
    public static RelativeLayout layout_header;
    LinearLayout container;
    //Drawer XMl
    NavigationView navigation_view;
    public static DrawerLayout layout_drawer;
    ImageButton btn_menu_cancel;
    public static TextView tv_menu_title;
    /**
     * Drawer rows; each tap gives exactly one row bg_active_menu and the rest bg_menu_deactive.
     */
    LinearLayout btn_menu_landedor, btn_menu_currency_overview, btn_menu_receipts, btn_menu_find_branch, btn_menu_setting, btn_menu_help, btn_menu_sign_out;
    /**
     * Push fields copied out of the launch extras; they stay empty strings when no notification is
     * handled, and the default first screen receives them that way.
     */
    String Noti_Message = "", Noti_receipt_id = "", Noti_branch_id = "", Noti_type = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainactivity);
        // Order matters: FindViewByID fills navigation_view, FindMenuViewBYID looks the rows up
        // inside it, SetUpDrawer fills layout_drawer, and main() attaches listeners to the rows,
        // so moving main() earlier would dereference null fields.
        FindViewByID();
        SetUpHeaderView();
        FindMenuViewBYID();
        SetUpDrawer();
        main();
        // This runs after the views are ready because it commits the first fragment into
        // R.id.container. A recreated activity (e.g. on rotation) keeps the screens it restored.
        if (savedInstanceState == null) GetNotification_Bundle();
        // Only broadcasts with action "100" reach the receiver; the filter is built once here and
        // reused on each onResume.
        filter.addAction("100");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                Log.e("BROADCAST", "PUSH" + intent.getStringExtra(Constants.message));
                // Every broadcast builds its own dialog, so each OK closes the dialog it belongs to.
                final Dialog CustomDialog = new Dialog(MainActivity.this);
                CustomDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Cancelable, so back or an outside tap closes the dialog without navigating.
                CustomDialog.setCancelable(true);
                CustomDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                CustomDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                CustomDialog.setContentView(R.layout.dialog_comman);
                LinearLayout btn_ok = (LinearLayout) CustomDialog.findViewById(R.id.btn_ok);
                TextView tv_title = (TextView) CustomDialog.findViewById(R.id.tv_title);
                TextView tv_msg = (TextView) CustomDialog.findViewById(R.id.tv_msg);
                // The message comes straight from the broadcast extra; the title is always the app
                // name.
                tv_msg.setText(intent.getStringExtra(Constants.message));
                tv_title.setText(getResources().getString(R.string.app_name));
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The isShowing check keeps dismiss from running on a dialog that is
                        // already gone.
                        if (CustomDialog.isShowing()) CustomDialog.dismiss();
                        // Only type "1" navigates; any other type just closes the dialog. The
                        // intent is final so this handler can still read its extras after
                        // onReceive returns.
                        if ("1".equalsIgnoreCase(intent.getStringExtra(Constants.type))) {
                            // Receipt id, branch id and message are passed on unchanged as the new
                            // screen's arguments, and the screen is pushed on top of whatever is
                            // showing.
                            FRAGMENT = new Fragment_Receipt_Notification();
                            Bundle bundle = new Bundle();
                            bundle.putString(Constants.receipt_id, intent.getStringExtra(Constants.receipt_id));
                            bundle.putString(Constants.branch_id, intent.getStringExtra(Constants.branch_id));
                            bundle.putString(Constants.message, intent.getStringExtra(Constants.message));
                            FRAGMENT.setArguments(bundle);
                            Fragment_Call(FRAGMENT);
                        }
                    }
                });
                CustomDialog.show();
            }
        };
        // hide the keyboard when the drawer state changes
        layout_drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                // getCurrentFocus is null when nothing has focus, and then there is no window
                // token to hide the keyboard from.
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passing the permission limits delivery to senders that hold
        // com.landedor.permission.C2D_MESSAGE. The receiver is always non-null here because onCreate
        // assigns it first.
        registerReceiver(receiver, filter, Manifest.permission.C2D_MESSAGE, null);
    }

    @Override
    protected void onPause() {
        // Pairs with the registration in onResume, so the receiver is live only while the activity
        // is in the foreground; a push that arrives while paused shows no dialog here.
        if (receiver != null) unregisterReceiver(receiver);
        super.onPause();
    }

    //----------Get Notification Bundle-----------
    private void GetNotification_Bundle() {
        notification_bundle = getIntent().getExtras();
        // The notification path needs both extras and a non-zero stored badge count. Example:
        // extras with a count of 3 are handled as a notification; extras with a count of 0 fall
        // through to the default home screen.
        if (notification_bundle != null && App.Utils.getInt(Constants.Badge_Count) != 0) {
            // Clear notification count
            BadgeUtil.clearBadge(this);
            // Resets the stored count to 0 so it matches the cleared launcher badge.
            App.Utils.putInt(Constants.Badge_Count, 0);

            Noti_receipt_id = notification_bundle.getString(Constants.receipt_id);
            Noti_type = notification_bundle.getString(Constants.type);
            Noti_branch_id = notification_bundle.getString(Constants.branch_id);
            Noti_Message = notification_bundle.getString(Constants.message);
            notification_bundle.clear();
            // Type "1" opens the receipt notification screen. On first creation the back stack is
            // empty, so this becomes the only entry, and back then goes through onBackPressed's
            // redirect to the receipts list.
            if ("1".equalsIgnoreCase(Noti_type)) {
                FRAGMENT = new Fragment_Receipt_Notification();
                Bundle bundle = new Bundle();
                bundle.putString(Constants.receipt_id, Noti_receipt_id);
                bundle.putString(Constants.branch_id, Noti_branch_id);
                bundle.putString(Constants.message, Noti_Message);
                FRAGMENT.setArguments(bundle);
                Fragment_Call(FRAGMENT);
            } else {
                // Any other type shows the home screen with the receipt id and message, but not
                // the branch id.
                FRAGMENT = new Fragment_Landedor();
                Bundle bundle = new Bundle();
                bundle.putString("IS_FROM", "MAIN_ACTIVITY");
                bundle.putString(Constants.receipt_id, Noti_receipt_id);
                bundle.putString(Constants.message, Noti_Message);
                FRAGMENT.setArguments(bundle);
                FragmentManager fr_manager = getSupportFragmentManager();
                // Popping everything inclusively before the replace leaves exactly one back-stack
                // entry, and onBackPressed finishes when back is pressed on that entry.
                fr_manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fr_manager.beginTransaction().replace(R.id.container, FRAGMENT).addToBackStack(FRAGMENT.getTag()).commit();
            }
        } else {
            // With no usable notification, home is shown with IS_FROM set to MAIN_ACTIVITY and the
            // notification fields still empty.
            FRAGMENT = new Fragment_Landedor();
            Bundle bundle = new Bundle();
            bundle.putString("IS_FROM", "MAIN_ACTIVITY");
            bundle.putString(Constants.receipt_id, Noti_receipt_id);
            bundle.putString(Constants.message, Noti_Message);
            FRAGMENT.setArguments(bundle);
            FragmentManager fr_manager = getSupportFragmentManager();
            fr_manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fr_manager.beginTransaction().replace(R.id.container, FRAGMENT).addToBackStack(FRAGMENT.getTag()).commit();
        }
    }

    //------------Find ID Menu Drawer-------------
    private void FindMenuViewBYID() {
        btn_menu_cancel = (ImageButton) navigation_view.findViewById(R.id.btn_menu_cancel);
        tv_menu_title = (TextView) navigation_view.findViewById(R.id.tv_menu_title);
        btn_menu_landedor = (LinearLayout) navigation_view.findViewById(R.id.btn_menu_landedor);
        btn_menu_currency_overview = (LinearLayout) navigation_view.findViewById(R.id.btn_menu_currency_overview);
        btn_menu_receipts = (LinearLayout) navigation_view.findViewById(R.id.btn_menu_receipts);
        btn_menu_find_branch = (LinearLayout) navigation_view.findViewById(R.id.btn_menu_find_branch);
        btn_menu_setting = (LinearLayout) navigation_view.findViewById(R.id.btn_menu_setting);
        btn_menu_help = (LinearLayout) navigation_view.findViewById(R.id.btn_menu_help);
        btn_menu_sign_out = (LinearLayout) navigation_view.findViewById(R.id.btn_menu_sign_out);
        // Joins the stored names with one space; when both are empty, the title is a single space.
        tv_menu_title.setText(App.Utils.getString(Constants.firstname_menutitle) + " " + App.Utils.getString(Constants.lastname_menutitle));
    }

    //------------Drawer Setup----------------
    private void SetUpDrawer() {
        layout_drawer = (DrawerLayout) findViewById(R.id.layout_drawer);
        navigation_view = (NavigationView) findViewById(R.id.navigation_view);
    }

    //----------------Header Setup------------
    private void SetUpHeaderView() {
        layout_header = (RelativeLayout) findViewById(R.id.layout_header);
        tv_title = (TextView) findViewById(R.id.tv_title);
    }

    //----------------Find ID------------
    private void FindViewByID() {
        container = (LinearLayout) findViewById(R.id.container);
        navigation_view = (NavigationView) findViewById(R.id.navigation_view);
    }

    /**
     * Routes every drawer row to this activity's onClick; it must run after FindMenuViewBYID has
     * filled the row fields.
     */
    private void main() {
        btn_menu_cancel.setOnClickListener(this);
        btn_menu_currency_overview.setOnClickListener(this);
        btn_menu_find_branch.setOnClickListener(this);
        btn_menu_help.setOnClickListener(this);
        btn_menu_receipts.setOnClickListener(this);
        btn_menu_setting.setOnClickListener(this);
        btn_menu_sign_out.setOnClickListener(this);
        btn_menu_landedor.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Drawer Item Cancel
        if (v == btn_menu_cancel) {
            layout_drawer.closeDrawers();
        }
        // Landedor
        else if (v == btn_menu_landedor) {
            btn_menu_landedor.setBackgroundResource(R.drawable.bg_active_menu);
            btn_menu_currency_overview.setBackgroundResource(R.drawable.bg_menu_deactive);
            btn_menu_receipts.setBackgroundResource(R.drawable.bg_menu_deactive);
            btn_menu_find_branch.setBackgroundResource(R.drawable.bg_menu_deactive);
            btn_menu_setting.setBackgroundResource(R.drawable.bg_menu_deactive);
            btn_menu_help.setBackgroundResource(R.drawable.bg_menu_deactive);
            btn_menu_sign_out.setBackgroundResource(R.drawable.bg_menu_deactive);
            layout_drawer.closeDrawers();
            // The screen is replaced only when the container does not already hold this class. The
            // check looks for the class name inside the fragment's toString text, so tapping the
            // current screen's row just closes the drawer.
            if (getSupportFragmentManager().findFragmentById(R.id.container).toString().contains("Fragment_Landedor")) {
                Log.e("fragment close", "!!!!!");
            } else {
                Log.e("fragment open", "!!!!!");
                FRAGMENT = new Fragment_Landedor();
                Bundle bundle = new Bundle();
                bundle.putString("IS_FROM", "MAIN_ACTIVITY");
                // Home opened from the menu gets an empty receipt id, type and message, unlike the
                // launch path, which passes the notification fields.
                bundle.putString(Constants.receipt_id, "");
                bundle.putString(Constants.type, "");
                bundle.putString(Constants.message, "");
                FRAGMENT.setArguments(bundle);
                Fragment_Call(FRAGMENT);
            }

        }
        // Receipts
        else if (v == btn_menu_receipts) {
            btn_menu_landedor.setBackgroundResource(R.drawable.bg_menu_deactive);
            btn_menu_currency_overview.setBackgroundResource(R.drawable.bg_menu_deactive);
            btn_menu_receipts.setBackgroundResource(R.drawable.bg_active_menu);
            btn_menu_find_branch.setBackgroundResource(R.drawable.bg_menu_deactive);
            btn_menu_setting.setBackgroundResource(R.drawable.bg_menu_deactive);
            btn_menu_help.setBackgroundResource(R.drawable.bg_menu_deactive);
            btn_menu_sign_out.setBackgroundResource(R.drawable.bg_menu_deactive);
            layout_drawer.closeDrawers();
            if (getSupportFragmentManager().findFragmentById(R.id.container).toString().contains("Fragment_Menu_receipts")) {
                Log.e("fragment close", "!!!!!");
            } else {
                Log.e("fragment open", "!!!!!");
                FRAGMENT = new Fragment_Menu_receipts();
                Fragment_Call(FRAGMENT);
            }

        }
        // Currency Overview
        else if (v == btn_menu_currency_overview) {
            btn_menu_landedor.setBackgroundResource(R.drawable.bg_menu_deactive);
            btn_menu_currency_overview.setBackgroundResource(R.drawable.bg_active_menu);
            btn_menu_receipts.setBackgroundResource(R.drawable.bg_menu_deactive);
            btn_menu_find_branch.setBackgroundResource(R.drawable.bg_menu_deactive);
            btn_menu_setting.setBackgroundResource(R.drawable.bg_menu_deactive);
            btn_menu_help.setBackgroundResource(R.drawable.bg_menu_deactive);
            btn_menu_sign_out.setBackgroundResource(R.drawable.bg_menu_deactive);
            layout_drawer.closeDrawers();
            if (getSupportFragmentManager().findFragmentById(R.id.container).toString().contains("Fragment_Currency_OverView")) {
                Log.e("fragment close", "!!!!!");
            } else {
                Log.e("fragment open", "!!!!!");
                FRAGMENT = new Fragment_Currency_OverView();
                Fragment_Call(FRAGMENT);
            }
        }
        // Find Branch
        else if (v == btn_menu_find_branch) {
            btn_menu_landedor.setBackgroundResource(R.drawable.bg_menu_deactive);
            btn_menu_currency_overview.setBackgroundResource(R.drawable.bg_menu_deactive);
            btn_menu_receipts.setBackgroundResource(R.drawable.bg_menu_deactive);
            btn_menu_find_branch.setBackgroundResource(R.drawable.bg_active_menu);
            btn_menu_setting.setBackgroundResource(R.drawable.bg_menu_deactive);
            btn_menu_help.setBackgroundResource(R.drawable.bg_menu_deactive);
            btn_menu_sign_out.setBackgroundResource(R.drawable.bg_menu_deactive);
            layout_drawer.closeDrawers();
            if (getSupportFragmentManager().findFragmentById(R.id.container).toString().contains("Fragment_Find_Branch")) {
                Log.e("fragment close", "!!!!!");
            } else {
                Log.e("fragment open", "!!!!!");
                FRAGMENT = new Fragment_Find_Branch();
                Fragment_Call(FRAGMENT);
            }
        }
        // Setting
        else if (v == btn_menu_setting) {
            btn_menu_landedor.setBackgroundResource(R.drawable.bg_menu_deactive);
            btn_menu_currency_overview.setBackgroundResource(R.drawable.bg_menu_deactive);
            btn_menu_receipts.setBackgroundResource(R.drawable.bg_menu_deactive);
            btn_menu_find_branch.setBackgroundResource(R.drawable.bg_menu_deactive);
            btn_menu_setting.setBackgroundResource(R.drawable.bg_active_menu);
            btn_menu_help.setBackgroundResource(R.drawable.bg_menu_deactive);
            btn_menu_sign_out.setBackgroundResource(R.drawable.bg_menu_deactive);
            layout_drawer.closeDrawers();
            if (getSupportFragmentManager().findFragmentById(R.id.container).toString().contains("Fragment_Setting")) {
                Log.e("fragment close", "!!!!!");
            } else {
                Log.e("fragment open", "!!!!!");
                FRAGMENT = new Fragment_Setting();
                Fragment_Call(FRAGMENT);
            }
        }
        // Help
        else if (v == btn_menu_help) {
            btn_menu_landedor.setBackgroundResource(R.drawable.bg_menu_deactive);
            btn_menu_currency_overview.setBackgroundResource(R.drawable.bg_menu_deactive);
            btn_menu_receipts.setBackgroundResource(R.drawable.bg_menu_deactive);
            btn_menu_find_branch.setBackgroundResource(R.drawable.bg_menu_deactive);
            btn_menu_setting.setBackgroundResource(R.drawable.bg_menu_deactive);
            btn_menu_help.setBackgroundResource(R.drawable.bg_active_menu);
            btn_menu_sign_out.setBackgroundResource(R.drawable.bg_menu_deactive);
            layout_drawer.closeDrawers();
            // Help is replaced without the same-screen check, so each tap pushes another Help
            // entry onto the back stack.
            FRAGMENT = new Fragment_Help();
            Fragment_Call(FRAGMENT);
        }
        // Sign Out
        else if (v == btn_menu_sign_out) {
            btn_menu_landedor.setBackgroundResource(R.drawable.bg_menu_deactive);
            btn_menu_currency_overview.setBackgroundResource(R.drawable.bg_menu_deactive);
            btn_menu_receipts.setBackgroundResource(R.drawable.bg_menu_deactive);
            btn_menu_find_branch.setBackgroundResource(R.drawable.bg_menu_deactive);
            btn_menu_setting.setBackgroundResource(R.drawable.bg_menu_deactive);
            btn_menu_help.setBackgroundResource(R.drawable.bg_menu_deactive);
            btn_menu_sign_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_active_menu));
            layout_drawer.closeDrawers();
            // The highlight and drawer close happen before the request; whether the user is signed
            // out depends on the server reply.
            ServicaCall_Logout();
        }
    }

    private void ServicaCall_Logout() {
        try {
            // Without connectivity no request is sent and only an alert is shown.
            if (App.Utils.IsInternetOn()) {
                App.Utils.showProgressDialog(this);
                RequestParams params = new RequestParams();
                params.put(Constants.user_id, App.Utils.getString(Constants.user_id));
                params.put(Constants.access_token, App.Utils.getString(Constants.access_token));
                // The device id is posted as token_id together with the stored user id and access
                // token.
                params.put(Constants.token_id, App.Utils.GetDeviceID());
                App.client.post(MainActivity.this, Api.user_logout, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] response) {
                        String _response = new String(response);
                        Log.e("_response", "Receipts.." + "Logout" + _response);
                        DataMenu_Receipts_Flag Flag = new GsonBuilder().create().fromJson(_response, DataMenu_Receipts_Flag.class);
                        // On a true flag the stored session and menu names are blanked,
                        // is_app_not_first is set and Welcome replaces this activity; finish keeps
                        // back from returning here.
                        if (Flag.getFlag() == Constants.flag_true) {
                            App.Utils.putBoolean(Constants.is_app_not_first, true);
                            App.Utils.putString(Constants.user_id, "");
                            App.Utils.putString(Constants.access_token, "");
                            App.Utils.putString(Constants.firstname_menutitle, "");
                            App.Utils.putString(Constants.lastname_menutitle, "");
                            Intent intent = new Intent(MainActivity.this, Welcome.class);
                            startActivity(intent);
                            finish();
                        } else
                            App.Utils.CustomDialog(MainActivity.this, Flag.getMsg(), getResources().getString(R.string.text_alert_title));
                        // The progress dialog is dismissed after either outcome, and also in
                        // onFailure, so it does not stay up once the call ends.
                        App.Utils.dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        App.Utils.dismissProgressDialog();
                    }
                });
            } else {
                App.Utils.CustomDialog(this, getResources().getString(R.string.text_internet), getResources().getString(R.string.text_alert_title));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //----------------Back Pressed---------------
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // Checks run in priority order: an open drawer on either side closes first, and only with
        // both drawers shut does the current fragment decide.
        if (layout_drawer.isDrawerOpen(Gravity.START))
            layout_drawer.closeDrawer(Gravity.START);
        else if (layout_drawer.isDrawerOpen(Gravity.END))
            layout_drawer.closeDrawer(Gravity.END);
        else if (getSupportFragmentManager().findFragmentById(R.id.container).toString().contains("Fragment_Receipt_Notification")) {
            // Back from a notification screen pops it and then pushes the receipts list, so the
            // user lands on receipts instead of the previous screen. Example: the stack [home,
            // notification] becomes [home, receipts].
            fm.popBackStack();
            FRAGMENT = new Fragment_Menu_receipts();
            Fragment_Call(FRAGMENT);
        } else if (getSupportFragmentManager().findFragmentById(R.id.container).toString().contains("Fragment_Payment")) {
            // While a payment screen is showing, back is refused and an alert asks the user to
            // complete the payment.
            App.Utils.CustomDialog(this, getResources().getString(R.string.text_compelte_payment), getResources().getString(R.string.app_name));
        } else if (getSupportFragmentManager().findFragmentById(R.id.container).toString().contains("Fragment_Receipt") && Fragment_Receipt.IS_PAYMENT_COMPLETE) ;
        else {
            // The empty branch above ignores back on a receipt screen once
            // Fragment_Receipt.IS_PAYMENT_COMPLETE is set; its name match cannot catch the
            // notification screen because that case is tested first. Here the stack pops only when
            // it has more than one entry and home is not showing. Example: from [home, settings]
            // back pops to home, and the next back finishes.
            if (fm.getBackStackEntryCount() > 1 && !getSupportFragmentManager().findFragmentById(R.id.container).toString().contains("Fragment_Landedor")) {
                Log.e("BackStackEntryCount", "" + fm.getBackStackEntryCount());
                fm.popBackStack();
            } else {
                Log.e("Finish", "Finish");
                finish();
            }
        }
    }

    //-----------------Fragment Call----------------
    private void Fragment_Call(Fragment fragment) {
        // Each call replaces the container's fragment and records the transaction so back undoes
        // it; the new fragment has no tag yet, so the back-stack entry has no name.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, fragment);
        ft.addToBackStack(fragment.getTag());
        // commit is asynchronous, so the new fragment cannot yet be found in the container when
        // this returns.
        ft.commit();
    }
}
