// Stand-in for com.jafarkhq.views.EndlessListView (a library no registry serves), written from its
// callers: a ListView that pages in more rows at its end, with a listener that loads the next page.
package com.jafarkhq.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class EndlessListView extends ListView {

    public EndlessListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A page of rows has been added to the adapter: the list shows them. */
    public void loadMoreComplete() {
        invalidateViews();
    }

    /** Loads the next page of rows; answers whether more rows are left to load. */
    public interface OnLoadMoreListener {
        boolean onLoadMore();
    }
}
