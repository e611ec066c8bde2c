/*
 * Fills each ListView row from one Data_Find_Branch in the list given to the constructor, reusing
 * recycled rows through a view holder kept in the row's tag. Text follows MyUtils.CheckLanguage(),
 * photos load through Picasso cropped round by Adapter_pickup_place.CircleTransform, and each
 * row's click is passed on to the enclosing ListView, so the adapter must be set on a ListView.
 */
package com.landedor.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.landedor.Gson.Data_Find_Branch;
import com.landedor.R;
import com.landedor.utils.MyUtils;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Locale;

/**
 * ListView adapter for branches, showing the photo, name and address in the app's language, the
 * rating and the distance.
 */
public class Adapter_Find_Branch extends BaseAdapter {

    /**
     * The caller's list itself is kept, so rows show its current contents after
     * notifyDataSetChanged.
     */
    private List<Data_Find_Branch> list;
    FragmentActivity fragment;
    public Adapter_Find_Branch(FragmentActivity fragment,List<Data_Find_Branch> List) {
       list=List;
        this.fragment=fragment;
    }

    /**
     * One row per branch; an empty list shows no rows.
     */
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, so getItemAtPosition gives back the index rather than the
        // branch.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        viewHolder viewHolder;
        // Only a freshly inflated row looks its views up; a recycled row takes the same holder
        // back from its tag.
        if (convertView == null) {
            viewHolder = new viewHolder();
            convertView = ((LayoutInflater) fragment.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.adapter_find_branch, null);
            viewHolder.img_logo=(ImageView)convertView.findViewById(R.id.img_logo);
            viewHolder.tv_branch_name=(TextView)convertView.findViewById(R.id.tv_branch_name);
            viewHolder.tv_address=(TextView)convertView.findViewById(R.id.tv_address);
            viewHolder.tv_distance=(TextView)convertView.findViewById(R.id.tv_distance);
            viewHolder.ratingBar=(RatingBar) convertView.findViewById(R.id.ratingBar);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (viewHolder) convertView.getTag();
        }
        // True shows getName and getAddress, false the getNameDan and getAddressDan fields.
        if (MyUtils.CheckLanguage()) {
            viewHolder.tv_branch_name.setText(list.get(position).getName());
            viewHolder.tv_address.setText(list.get(position).getAddress());
        } else {
            viewHolder.tv_branch_name.setText(list.get(position).getNameDan());
            viewHolder.tv_address.setText(list.get(position).getAddressDan());
        }
        // The rate arrives as a string and must parse as a float.
        viewHolder.ratingBar.setRating(Float.parseFloat(list.get(position).getTotalReviewRate()));
        // Distance in km with one decimal and a decimal comma, e.g. 2.345 shows "2,3 km".
        viewHolder.tv_distance.setText(String.format(Locale.GERMAN, "%.1f km", list.get(position).getDistance()));
        // Picasso refuses an empty path, so an empty photo shows the placeholder directly.
        if (!list.get(position).getProfilePhoto().equalsIgnoreCase("")) {
            Picasso.with(fragment).load(list.get(position).getProfilePhoto())
                    .error(R.drawable.user_placeholder_big)
                    .placeholder(R.drawable.user_placeholder_big)
                    .transform(new Adapter_pickup_place.CircleTransform())
                    .fit()
                    .into(viewHolder.img_logo);
        } else {
            viewHolder.img_logo.setImageResource(R.drawable.user_placeholder_big);
        }
        // The row's own listener takes the touch, so it re-dispatches it to the ListView's
        // OnItemClickListener with this position and an id of 0; the cast fails if the parent is
        // not a ListView.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("Item", "Click");
                ((ListView) parent).performItemClick(v, position, 0);
            }
        });
        return convertView;
    }

    /**
     * Caches the five views of one row, so rebinding a recycled row skips findViewById.
     */
    class viewHolder {
        TextView tv_branch_name,tv_address,tv_distance;
        ImageView img_logo;
        RatingBar ratingBar;
    }
}
