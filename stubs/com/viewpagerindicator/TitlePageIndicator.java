// Stand-in for com.viewpagerindicator.TitlePageIndicator (a library no registry serves), written
// from its callers: shows the title of a ViewPager's current page and follows the pager.
package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class TitlePageIndicator extends TextView {

    private ViewPager viewPager;
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            showTitle();
        }
    };

    public TitlePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A pager without an adapter is accepted here and shows no title, whereas the library's
     * setViewPager throws IllegalStateException.
     */
    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(pageListener);
        showTitle();
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        showTitle();
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    private void showTitle() {
        PagerAdapter adapter = viewPager.getAdapter();
        int item = viewPager.getCurrentItem();
        setText(adapter != null && item < adapter.getCount() ? adapter.getPageTitle(item) : "");
    }
}
