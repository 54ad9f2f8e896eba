package app.results2;

import android.app.Activity;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import pages.PageView;

/**
 * Single-page pager for one results page view; position 0 is its only page.
 */
public class OnePageResultsAdapter extends PagerAdapter{

	private final PageView page;
	private final String[] titles;
	public OnePageResultsAdapter(Activity activity, PageView page, String[] titles){
		this.page = page;
		this.titles = titles;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String title = "";
		// The title shows only when exactly one is given, which is the single page's title.
		if(titles != null && titles.length == getCount())
			title = titles[position];
		return title;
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
			currentView = page.getView();
		}
		
		// The held view is attached directly. destroyItem must remove it first, or it could not be
		// re-added to a container.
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
		return null;
	}


}
