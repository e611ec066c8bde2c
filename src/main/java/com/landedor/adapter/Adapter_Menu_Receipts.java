/*
 * Each row is inflated once and its five text views are kept in a viewHolder stored as the view's
 * tag, so a recycled row is only rebound, never looked up again. getView reads the receipt at the
 * given position straight from the list, and a tap on the row is sent back through the parent
 * ListView, so the screen's item-click listener gets the position and not this adapter.
 */
package com.landedor.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.landedor.Gson.DataMenu_Receipts;
import com.landedor.R;
import com.landedor.utils.MyUtils;

import java.util.List;

/**
 * ListView adapter for the user's receipts, showing the branch name in the app's language, the
 * purchase date, the amount paid in kr, the amount received in the bought currency and the
 * order's status.
 */
public class Adapter_Menu_Receipts extends BaseAdapter {

    /**
     * Kept as the list that was passed in; getCount and getView read it on every call, so changes
     * to it show once notifyDataSetChanged is called.
     */
    private List<DataMenu_Receipts> list;
    /**
     * Used for the layout inflater service and for the status strings.
     */
    FragmentActivity fragment;
    public Adapter_Menu_Receipts(FragmentActivity fragment,List<DataMenu_Receipts> List) {
       list=List;
        this.fragment=fragment;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // The boxed position is returned, not the receipt, so a caller must index its own list to
        // reach the receipt.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, which is also the value the forwarded tap reports as
        // position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        viewHolder viewHolder;
        // Only a row with no recycled view is inflated; otherwise the holder from its tag is
        // reused.
        if (convertView == null) {
            viewHolder = new viewHolder();
            convertView = ((LayoutInflater) fragment.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.adapter_menu_receipts, null);
            viewHolder.tv_branch_name=(TextView)convertView.findViewById(R.id.tv_branch_name);
            viewHolder.tv_date=(TextView)convertView.findViewById(R.id.tv_date);
            viewHolder.tv_paid_amount=(TextView)convertView.findViewById(R.id.tv_paid_amount);
            viewHolder.tv_converted_amount=(TextView)convertView.findViewById(R.id.tv_converted_amount);
            viewHolder.tv_status=(TextView)convertView.findViewById(R.id.tv_status);
            // The holder stored here is what the else branch reads back on reuse.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (viewHolder) convertView.getTag();
        }
        // A true CheckLanguage picks getName; anything else picks getNameDan.
        if (MyUtils.CheckLanguage()) {
            viewHolder.tv_branch_name.setText(list.get(position).getName());
        } else {
            viewHolder.tv_branch_name.setText(list.get(position).getNameDan());
        }
        viewHolder.tv_date.setText(list.get(position).getPurchasedDatetimeDisplay());
        // The paid amount is shown as it arrives with " kr" appended, so "150" shows "150 kr".
        viewHolder.tv_paid_amount.setText(list.get(position).getPaidAmount() + " kr");
        // The converted amount and the currency code are joined by one space, e.g. "20.5" and
        // "EUR" show "20.5 EUR".
        viewHolder.tv_converted_amount.setText(list.get(position).getConvertedAmount() + " " + list.get(position).getToCurrency());
        // Same status codes as Fragment_Receipt: "0" pending, "1" completed, anything else
        // cancelled.
        if (list.get(position).getStatus().equals("0")) {
            // Every branch sets both the text and the background, so a recycled row never keeps
            // the badge of the receipt it showed before.
            viewHolder.tv_status.setText(fragment.getResources().getString(R.string.tex_pending));
            viewHolder.tv_status.setBackgroundResource(R.drawable.bg_round_red);
        } else if (list.get(position).getStatus().equals("1")) {
            viewHolder.tv_status.setText(fragment.getResources().getString(R.string.tex_completed));
            viewHolder.tv_status.setBackgroundResource(R.drawable.bg_round_green);
        } else {
            viewHolder.tv_status.setText(fragment.getResources().getString(R.string.tex_cancelled));
            viewHolder.tv_status.setBackgroundResource(R.drawable.bg_round_red);
        }
        // The tap is forwarded to the ListView's item-click listener with id 0. parent must be a
        // ListView, or the cast throws ClassCastException.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged at error level on every tap.
                Log.e("Item", "Click");
                ((ListView) parent).performItemClick(v, position, 0);
            }
        });
        return convertView;
    }

    class viewHolder {
        /**
         * Filled once when the row is inflated and then rebound for each position it shows.
         */
        TextView tv_branch_name,tv_date,tv_paid_amount,tv_converted_amount,tv_status;
    }
}
