/*
 * Pages are built only when the pager asks for them: instantiateItem inflates a page, fills it
 * from the list entry at that position, adds it to the container and returns the view itself as
 * the page key. isViewFromObject compares by identity against that key, and destroyItem removes
 * it, so all three methods rely on the view being its own key.
 */
package com.landedor.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landedor.R;
import com.landedor.model.ModelLanding;

import java.util.List;

/**
 * ViewPager adapter for the intro, one page per ModelLanding showing its title and message.
 */
public class LandingPagerAdapter extends PagerAdapter {

    private List<ModelLanding> list;
    Context context;

    public LandingPagerAdapter(Context context, List<ModelLanding> List) {
        list = List;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With attachToRoot false the call returns the page itself rather than the container, and
        // the addView below attaches it exactly once.
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.adapter_landing_page, container, false);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_msg = (TextView) view.findViewById(R.id.tv_msg);
        tv_title.setText(list.get(position).getTitle());
        tv_msg.setText(list.get(position).getMsg());
        container.addView(view);
        return view;
    }

    /**
     * The page itself is the key returned by instantiateItem, so it is removed as it is.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
