/*
 * Binds a list of DataCurrencyList rows to one layout that holds a country name and a currency
 * code. getView and getDropDownView both build the row through getCustomView, so the closed
 * spinner and its open list look the same. Rows are recycled through a view holder stored in the
 * view's tag. The name shown depends on MyUtils.CheckLanguage(), checked each time a row is bound.
 */
package com.landedor.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.landedor.Gson.DataCurrencyList;
import com.landedor.R;
import com.landedor.utils.MyUtils;

import java.util.List;

/**
 * Spinner adapter for the countries of the currency overview, showing the country name in the
 * app's language and its currency code. The closed spinner and its drop-down use the same row.
 */
public class Adapter_Currency_OverView extends ArrayAdapter<DataCurrencyList> {

    /**
     * The same list given to ArrayAdapter's constructor, so this field and the adapter's own items
     * refer to one list.
     */
    private List<DataCurrencyList> list;
    FragmentActivity fragment;
    int layout;
    public Adapter_Currency_OverView(FragmentActivity fragment, int layout, List<DataCurrencyList> List) {
        super(fragment, layout, List);
        list=List;
        this.fragment=fragment;
        this.layout=layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView);
    }

    private View getCustomView(int position, View convertView) {
        viewHolder viewHolder;
        // A new row is inflated only when there is no view to recycle. A recycled row already
        // carries its holder in its tag, so the findViewById lookups run once per row view.
        if (convertView == null) {
            viewHolder = new viewHolder();
            // Inflates with a null parent, so no parent layout parameters are applied to the row's
            // root view.
            convertView = ((LayoutInflater) fragment.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layout, null);
            viewHolder.tv_country_name=(TextView)convertView.findViewById(R.id.tv_country_name);
            viewHolder.tv_currency_code=(TextView)convertView.findViewById(R.id.tv_currency_code);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (viewHolder) convertView.getTag();
        }
        // The language is checked on every bind, so a language change shows up the next time a row
        // is bound, without rebuilding the adapter.
        if (MyUtils.CheckLanguage()) {
            viewHolder.tv_country_name.setText(list.get(position).getCountryName());
        } else {
            viewHolder.tv_country_name.setText(list.get(position).getCountry_name_dan());
        }
        // Set in both branches, so a recycled row never keeps the previous item's code.
        viewHolder.tv_currency_code.setText(list.get(position).getCurrencyCode());
        return convertView;
    }

    class viewHolder {
        TextView tv_country_name,tv_currency_code;
    }
}
