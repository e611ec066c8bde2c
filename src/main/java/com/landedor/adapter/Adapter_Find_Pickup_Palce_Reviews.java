/*
 * BaseAdapter that shows branch reviews in a ListView, each row with a rating bar, the reviewer's
 * name and the review text. It reuses rows through a holder kept in the view's tag. A row tap is
 * passed back to the ListView as an item click.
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.landedor.Gson.Data_Find_BranchReviewList;
import com.landedor.R;

import java.util.List;

public class Adapter_Find_Pickup_Palce_Reviews extends BaseAdapter {

    private List<Data_Find_BranchReviewList> list;
    FragmentActivity fragment;
    public Adapter_Find_Pickup_Palce_Reviews(FragmentActivity fragment,List<Data_Find_BranchReviewList> List) {
       list=List;
        this.fragment=fragment;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, not the review element.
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
            convertView = ((LayoutInflater) fragment.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_find_pickup_reviews, null);
            viewHolder.tv_desc=(TextView)convertView.findViewById(R.id.tv_desc);
            viewHolder.tv_title=(TextView)convertView.findViewById(R.id.tv_title);
            viewHolder.ratingBar_reviews=(RatingBar) convertView.findViewById(R.id.ratingBar_reviews);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (viewHolder) convertView.getTag();
        }
        // The review rate must be a numeric string: "4.5" gives 4.5 stars, while null throws
        // NullPointerException and text that is not a number throws NumberFormatException.
        viewHolder.ratingBar_reviews.setRating(Float.parseFloat(list.get(position).getReviewRate()));
        viewHolder.tv_title.setText(list.get(position).getUserName());
        viewHolder.tv_desc.setText(list.get(position).getReviewDetails());
        // The listener is set on every bind to capture the current position. It casts parent to
        // ListView, so the adapter works only inside a ListView, and it fires that list's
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

    /**
     * Caches the three row views for reuse through the tag.
     */
    class viewHolder {
        TextView tv_title,tv_desc;
        RatingBar ratingBar_reviews;
    }
}
