/*
 * Fills each ListView row from one DataPickup_Place, reusing recycled rows through a view holder
 * kept in the row's tag, with text in the language MyUtils.CheckLanguage() picks. Photos load
 * through Picasso and pass through CircleTransform, which Adapter_Find_Branch uses as well. Each
 * row's click is handed on to the enclosing ListView, so the adapter must be set on a ListView.
 */
package com.landedor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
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

import com.landedor.Gson.DataPickup_Place;
import com.landedor.R;
import com.landedor.utils.MyUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.List;

/**
 * ListView adapter for pickup places, showing the branch photo, name and address in the app's
 * language, its rating and the final amount with the currency sign.
 */
public class Adapter_pickup_place extends BaseAdapter {

    /**
     * The caller's list itself is kept, so rows show its current contents after
     * notifyDataSetChanged.
     */
    private List<DataPickup_Place> list;
    FragmentActivity fragment;
    public Adapter_pickup_place(FragmentActivity fragment,List<DataPickup_Place> List) {
       list=List;
        this.fragment=fragment;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, so getItemAtPosition gives back the index rather than the
        // place.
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
            convertView = ((LayoutInflater) fragment.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.adapter_pickup_place, null);
            viewHolder.img_logo=(ImageView)convertView.findViewById(R.id.img_logo);
            viewHolder.tv_branch_name=(TextView)convertView.findViewById(R.id.tv_branch_name);
            viewHolder.tv_address=(TextView)convertView.findViewById(R.id.tv_address);
            viewHolder.tv_final_amount=(TextView)convertView.findViewById(R.id.tv_final_amount);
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
        // Sign and amount are joined with one space, e.g. "€" and "25.50" show "€ 25.50"; a null
        // value prints as "null".
        viewHolder.tv_final_amount.setText(list.get(position).getCurrencySign() + " " + list.get(position).getFinalAmount());
        // Picasso refuses an empty path, so an empty photo shows the placeholder directly.
        if (!list.get(position).getProfilePhoto().equalsIgnoreCase("")) {
            Picasso.with(fragment).load(list.get(position).getProfilePhoto())
                    .error(R.drawable.user_placeholder_big)
                    .placeholder(R.drawable.user_placeholder_big)
                    .transform(new CircleTransform())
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
        TextView tv_branch_name,tv_address,tv_final_amount;
        ImageView img_logo;
        RatingBar ratingBar;
    }

    /**
     * Crops a picture to the largest centred circle, for the round branch photos.
     */
    public static class CircleTransform implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            // The square side is the shorter edge, centred on the longer one: a 200 by 300 picture
            // gives size 200, x 0 and y 50, cutting rows 50 to 249.
            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;
            Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
            // Picasso requires the source to be recycled when a new bitmap is returned.
            if (squared != source) {
                source.recycle();
            }
            // ARGB_8888 so the corners outside the circle stay transparent.
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            // With size 200, r is 100 and the circle centred at (100, 100) touches all four edges;
            // the shader paints the square's pixels inside it.
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            // The square has been drawn into bitmap and is no longer needed; when createBitmap
            // returned source itself, this also recycles source.
            squared.recycle();
            return bitmap;
        }

        /**
         * One key for every circle crop, so Picasso caches the result per picture.
         */
        @Override
        public String key() {
            // Picasso adds this to each picture's own cache key, so a round copy is cached apart
            // from the plain one.
            return "circle";
        }
    }
}
