/*
 * RecyclerView adapter that fills one row per currency entry with its country id, country name,
 * code and sign. A tap on the code hides it and opens a popup that repeats the code and country
 * name above the row's helper view. The handler then closes that popup after a fixed delay. The
 * popupWindow field is overwritten on every tap, and the handler runs its tasks on the thread that
 * built the adapter, so the adapter must be created on a thread with a Looper. It also writes into
 * static views that Fragment_Landedor must have set up before any tap.
 */
package com.landedor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.landedor.Gson.DataCurrencyList;
import com.landedor.R;
import com.landedor.fragment.Fragment_Landedor;

import java.util.ArrayList;
import java.util.List;

/**
 * Currency picker rows. Tapping a code briefly shows a popup and writes the chosen sign and code
 * into the static views on Fragment_Landedor.
 */
public class Adapter_CurrencyItem extends RecyclerView.Adapter<Adapter_CurrencyItem.MyViewHolder> {

    /**
     * Holds the reference passed to the constructor, so the initial empty ArrayList is discarded
     * as soon as the adapter is built.
     */
    List<DataCurrencyList> List = new ArrayList<>();
    LayoutInflater layoutInflater;
    private static int POPUP_DISMISS_DELAY = 500;
    Handler handler = new Handler();
    PopupWindow popupWindow;
    /**
     * Holds only the most recently inflated row.
     */
    View view;
    FragmentActivity fragment;

    public Adapter_CurrencyItem(FragmentActivity fragment, List<DataCurrencyList> List) {
        this.List = List;
        this.fragment = fragment;
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Inflated against the parent so the parent's layout params apply, but not attached,
        // because RecyclerView attaches the row itself.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_currencu_items, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.tv_country_id.setText(List.get(position).getCountryId());
        holder.tv_currency_code.setText(List.get(position).getCurrencyCode());
        holder.tv_currency_sign.setText(List.get(position).getCurrencySign());
        // Rows are recycled, so the tooltip is hidden and the code colour reset to gray on every
        // bind; a tap turns the colour to colorPrimary and the delayed task never changes it back.
        holder.layout_tooltip_top.setVisibility(View.GONE);
        holder.tv_country_name.setText(List.get(position).getCountryName());
        holder.tv_currency_code.setTextColor(fragment.getResources().getColor(R.color.font_gray));
        Drawable d = fragment.getResources().getDrawable(R.drawable.tooltip_bottom);
        // The bottom margin equals the tooltip drawable's intrinsic height, e.g. a 24 px tall
        // drawable gives a 24 px bottom margin.
        int h = d.getIntrinsicHeight();
        // The cast requires layout_tooltip_top to sit in a LinearLayout; the same params object is
        // then shared with btn_popup_extra.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.layout_tooltip_top.getLayoutParams();
        params.setMargins(0, 0, 0, h);
        holder.btn_popup_extra.setLayoutParams(params);
        holder.tv_currency_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // INVISIBLE rather than GONE keeps the code's space, so the row does not shift
                // while the popup shows the code.
                holder.tv_currency_code.setVisibility(View.INVISIBLE);
                holder.tv_currency_code.setTextColor(fragment.getResources().getColor(R.color.colorPrimary));
                Popup_Window(holder.tv_currency_code, holder.btn_popup_extra, holder.tv_country_name);
                final PopupWindow popup = popupWindow;
                // Both targets are static fields of Fragment_Landedor; they must be non-null at
                // tap time or this throws.
                Fragment_Landedor.tv_currency_sign.setText(holder.tv_currency_sign.getText().toString());
                Fragment_Landedor.tv_user_selected_currency.setText(holder.tv_currency_code.getText().toString());
                // After POPUP_DISMISS_DELAY (500 ms) the popup is closed and the code shown again.
                // popupWindow holds only the latest popup, so each delayed task keeps the popup of
                // its own tap.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The popup is focusable and outside-touchable, so it may already be
                        // closed by an outside touch; dismiss runs only if it is still showing.
                        if (popup.isShowing()) {
                            popup.dismiss();
                        }
                        holder.tv_currency_code.setVisibility(View.VISIBLE);
                        // Resource id 0 removes any background from the code view.
                        holder.tv_currency_code.setBackgroundResource(0);
                    }
                }, POPUP_DISMISS_DELAY);
            }
        });
    }

    /**
     * Builds a new focusable popup from layout_currency_popup, copies the trimmed code and the
     * country name into it, shows it, and stores it in popupWindow for the caller to pick up.
     */
    private void Popup_Window(TextView tv_currency_code, TextView btn_popup_extra, final TextView country_name) {
        LayoutInflater layoutInflater = (LayoutInflater) fragment.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popUpView = layoutInflater.inflate(R.layout.layout_currency_popup, null);
        popupWindow = new PopupWindow(popUpView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(popUpView);
        TextView tv_popup_currency_code = (TextView) popUpView.findViewById(R.id.tv_popup_currency_code);
        TextView tv_country_name = (TextView) popUpView.findViewById(R.id.tv_country_name);
        tv_country_name.setText(country_name.getText().toString());
        tv_popup_currency_code.setText(tv_currency_code.getText().toString().trim());
        // A background drawable must be set for outside touches to close the popup on older
        // platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // The showAsDropDown overload taking a gravity exists only from API 19; earlier versions
        // centre the popup in the window of btn_popup_extra instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            popupWindow.showAsDropDown(btn_popup_extra, 0, 0, Gravity.TOP);
        } else {
            popupWindow.showAtLocation(btn_popup_extra, Gravity.CENTER, 0, 0);
        }
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Each dismissal resets the host activity's window background to white.
                fragment.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            }
        });
    }


    /**
     * Returns the view's bounds in screen pixels, e.g. a 100x50 view at (10, 40) gives left 10,
     * top 40, right 110, bottom 90; a null view, or a NullPointerException while reading its
     * location, yields null.
     */
    public static Rect locateView(View v) {
        int[] loc_int = new int[2];
        if (v == null) return null;
        try {
            v.getLocationOnScreen(loc_int);
        } catch (NullPointerException npe) {
            return null;
        }
        Rect location = new Rect();
        location.left = loc_int[0];
        location.top = loc_int[1];
        location.right = location.left + v.getWidth();
        location.bottom = location.top + v.getHeight();
        return location;
    }

    @Override
    public int getItemCount() {
        return List.size();
    }

    /**
     * Looks up each row's child views once when the holder is created, so binding does no
     * findViewById calls.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_currency_code, tv_country_id, tv_currency_sign, btn_popup_extra, tv_country_name;
        LinearLayout layout_tooltip_top;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_currency_code = (TextView) itemView.findViewById(R.id.tv_currency_code);
            tv_country_id = (TextView) itemView.findViewById(R.id.tv_country_id);
            tv_currency_sign = (TextView) itemView.findViewById(R.id.tv_currency_sign);
            layout_tooltip_top = (LinearLayout) itemView.findViewById(R.id.layout_tooltip_top);
            tv_country_name = (TextView) itemView.findViewById(R.id.tv_country_name);
            btn_popup_extra = (TextView) itemView.findViewById(R.id.btn_popup_extra);
        }
    }

    /**
     * Reads the platform "status_bar_height" dimension in pixels, returning 0 when the identifier
     * lookup finds nothing.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = fragment.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = fragment.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
