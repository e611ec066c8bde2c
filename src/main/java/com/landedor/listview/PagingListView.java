package com.landedor.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import java.util.List;

/**
 * The ListView of the branch and pickup place screens. Both load all their rows in one answer,
 * so there is never a further page to fetch.
 */
public class PagingListView extends ListView {

    public PagingListView(Context context) {
        super(context);
    }

    public PagingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The screens call this with hasMoreItems false and the list their adapter already shows, so
     * there is nothing to add and no next page to wait for.
     */
    public void onFinishLoading(boolean hasMoreItems, List newItems) {
    }
}
