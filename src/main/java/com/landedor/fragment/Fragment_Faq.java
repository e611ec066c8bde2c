/*
 * Shows the FAQ entries as an expandable list under a header with a back button. The entries come
 * from the static Fragment_Help.data_faq_lists. The adapter reports each group tap back through
 * OnGroupClick, which toggles that group, and the back button pops the fragment back stack.
 */
package com.landedor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.landedor.R;
import com.landedor.adapter.Adapter_Faq;

public class Fragment_Faq extends Fragment implements View.OnClickListener,Adapter_Faq.GroupClickImplementor {

    View view;
    TextView tv_title;
    ImageButton btn_back;
    ExpandableListView lst_faq;
    Adapter_Faq.GroupClickImplementor groupClickImplementor;

    Adapter_Faq adapter_faq;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // With a null parent, layout params declared on the layout's root are not applied, and the
        // view is not attached here.
        view = inflater.inflate(R.layout.fragment_faq, null);
        FindViewByID();
        SetUpHeaderView();
        main();
        // This must be set before the adapter is built, because the adapter receives it as its
        // group-tap callback.
        groupClickImplementor = this;


        //set adpater
        if (Fragment_Help.data_faq_lists!=null && Fragment_Help.data_faq_lists.size() >0) {
            adapter_faq = new Adapter_Faq(getActivity(), Fragment_Help.data_faq_lists,groupClickImplementor);
            lst_faq.setAdapter(adapter_faq);
        }else
        {
            Log.e("Faq_List","NULL");
        }

        ListClick();
        return view;
    }

    private void ListClick() {

    }

    private void SetUpHeaderView() {

        btn_back = (ImageButton)view.findViewById(R.id.btn_back);
        tv_title = (TextView)view.findViewById(R.id.tv_title);


        btn_back.setVisibility(View.VISIBLE);
        tv_title.setText(getResources().getString(R.string.tex_faq));

        btn_back.setOnClickListener(this);
    }

    private void main() {

    }

    private void FindViewByID() {

        lst_faq = (ExpandableListView)view.findViewById(R.id.lst_faq);
    }



    @Override
    public void onClick(View v) {
        if(v == btn_back)
        {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            // This returns to the screen below this one on the back stack.
            fm.popBackStack();
        }
    }

    @Override
    public void OnGroupClick(int groupPosition, boolean IsExpanded) {

        // IsExpanded comes from the adapter: an open group is collapsed and a closed one is
        // expanded.
        if(IsExpanded)
            lst_faq.collapseGroup(groupPosition);
        else
            lst_faq.expandGroup(groupPosition);
    }


}
