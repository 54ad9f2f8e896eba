/*
 * Serves two fixed pages to an androidx ViewPager: position 0 shows the first PageView's view and
 * position 1 the second. Each view is added to the container on demand and removed again in
 * destroyItem, and is its own page key, matched by identity in isViewFromObject.
 */
package app.results2;

import android.app.Activity;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import pages.PageView;

public class TwoPagerAdapter extends PagerAdapter {

	private final PageView firstPage;
	private final PageView secondPage;
	private final String[] titles;

	public TwoPagerAdapter(Activity activity, PageView firstPage, PageView secondPage, String[] titles){
		this.firstPage = firstPage;
		this.secondPage = secondPage;
		this.titles = titles;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String title = "";
		// Titles show only when exactly two are supplied. Otherwise each page gets an empty title.
		if(titles != null && titles.length == getCount())
			title = titles[position];
		return title;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// if you have dynamic amount of items
		// based on your source data then you
		// would create views based on that 
		// and position. 
		View currentView = null;
		if ( position == 0 )
		{
			currentView = firstPage.getView();
		} else if(position ==1){
			currentView = secondPage.getView();
		}
		container.addView(currentView);
		return currentView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// remove current view object
		container.removeView((View)object);
	}

	@Override
	public Parcelable saveState() {
		// Returning null means the adapter saves no state of its own.
		return null;
	}
}
