/*
 * Serves three fixed pages to an androidx ViewPager, fetching each page's view from its PageView
 * when the pager instantiates that position and attaching it to the container. The returned view
 * doubles as the page key, which isViewFromObject checks by identity and destroyItem detaches.
 */
package app.results2;

import android.app.Activity;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import pages.PageView;

public class ThreePagerAdapter extends PagerAdapter {

	private final PageView firstPage;
	private final PageView secondPage;
	private final PageView thirdPage;
	private final String[] titles;

	public ThreePagerAdapter(Activity activity, PageView firstPage, PageView secondPage, PageView thirdPage, String[] titles){
		this.firstPage = firstPage;
		this.secondPage = secondPage;
		this.titles = titles;
		this.thirdPage = thirdPage;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String title = "";
		// A null titles array, or one with any length other than three, gives every page an empty
		// title.
		if(titles != null && titles.length == getCount())
			title = titles[position];
		return title ;
	}

	@Override
	public int getCount() {
		return 3;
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
		} else if(position == 1){
			currentView = secondPage.getView();
		}
		else if(position == 2){
			currentView = thirdPage.getView();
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
		// No adapter state is saved, so nothing is restored when the pager is recreated.
		return null;
	}
}
