/*
 * BaseAdapter that shows accepted currencies in a ListView, one row per list entry with its code
 * and name. Rows are reused through a holder stored in the view's tag. A tap on a row is passed
 * back to the ListView as an ordinary item click.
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

import com.landedor.Gson.Data_Currency_OverView_AcceptedCurrency;
import com.landedor.R;

import java.util.List;

public class Adapter_Currency_OverView_AccptedItem extends BaseAdapter {

    /**
     * The caller's list is kept by reference, so its size and contents are read live on each
     * getCount and getView call.
     */
    private List<Data_Currency_OverView_AcceptedCurrency> list;
    FragmentActivity fragment;
    public Adapter_Currency_OverView_AccptedItem(FragmentActivity fragment,List<Data_Currency_OverView_AcceptedCurrency> List) {
       list=List;
        this.fragment=fragment;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, rather than the list element.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        viewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new viewHolder();
            convertView = ((LayoutInflater) fragment.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.adapter_currencu_overview_accpteditems, null);
            viewHolder.tv_currency_code=(TextView)convertView.findViewById(R.id.tv_currency_code);
            viewHolder.tv_country_name=(TextView)convertView.findViewById(R.id.tv_country_name);
            // The tag keeps the holder so recycled rows skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (viewHolder) convertView.getTag();
        }
        viewHolder.tv_currency_code.setText(list.get(position).getCurrencyCode());
        viewHolder.tv_country_name.setText(list.get(position).getCurrencyName());
        // A new listener is set on every bind so it captures the current position. It casts parent
        // to ListView, so the adapter works only inside a ListView, and it fires that list's
        // OnItemClickListener with id 0.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("Item", "Click");
                ((ListView) parent).performItemClick(v, position, 0);
            }
        });
        return convertView;
    }

    class viewHolder {
        TextView tv_currency_code,tv_country_name;
    }
}
