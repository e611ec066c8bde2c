/*
 * Expandable-list adapter for FAQ entries. Each entry is one group whose header shows its title,
 * and that group has exactly one child showing the entry's question details. The header's
 * background shows whether the group is open. Taps on the header go to a GroupClickImplementor,
 * which decides whether to expand or collapse.
 */
package com.landedor.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.landedor.Gson.Data_FAQ_List;
import com.landedor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Adapter_Faq extends BaseExpandableListAdapter {
    List<Data_FAQ_List> data_faq_lists;
    FragmentActivity activity;
    GroupClickImplementor groupClickImplementor;
    ArrayList<HashMap<String, Data_FAQ_List>> childarrayList = new ArrayList<>();

    public Adapter_Faq(FragmentActivity activity, List<Data_FAQ_List> data_faq_lists, GroupClickImplementor groupClickImplementor) {
        this.data_faq_lists = data_faq_lists;
        this.activity = activity;
        this.groupClickImplementor = groupClickImplementor;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has a single child, which holds the whole details text of that entry.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return data_faq_lists.get(groupPosition).getTitle();
    }

    @Override
    public int getGroupCount() {
        return data_faq_lists.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // The child object is the entry's details string; childPosititon is ignored because there
        // is only one child.
        return data_faq_lists.get(groupPosition).getQuestionDetails();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they change whenever the list changes and are not stable.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_faq_exp_listgrop, null);
        } else {
            view = convertView;
        }
        TextView tv_header_group = (TextView) view.findViewById(R.id.tv_header_group);
        Log.e("Child", "!!!" + data_faq_lists.get(groupPosition).getQuestionDetails());
        tv_header_group.setText(data_faq_lists.get(groupPosition).getTitle());
        // Recycled headers get their background set on every call, so the open and closed images
        // always match the current state.
        if (isExpanded) {
            tv_header_group.setBackgroundResource(R.drawable.drop_down_open);
        } else {
            tv_header_group.setBackgroundResource(R.drawable.drop_down_field);
        }
        // The listener sits on the header TextView, so the callback receives the isExpanded value
        // captured at this bind, not the state read at tap time.
        tv_header_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is optional; with null, header taps do nothing here.
                if (groupClickImplementor != null) {
                    groupClickImplementor.OnGroupClick(groupPosition, isExpanded);
                }
            }
        });
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_faq_items, null);
        } else {
            view = convertView;
        }
        TextView tv_list_items = (TextView) view.findViewById(R.id.tv_list_items);
        // Shows the same entry's details that getChild returns for this group.
        tv_list_items.setText(data_faq_lists.get(groupPosition).getQuestionDetails());
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Callback for header taps, receiving the group position and its expanded state as of the last
     * bind.
     */
    public interface GroupClickImplementor {
        public void OnGroupClick(int groupPosition, boolean isExpanded);
    }
}
