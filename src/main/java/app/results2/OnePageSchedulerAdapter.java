package app.results2;

import android.app.Activity;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import pages.PageView;

/**
 * One-page pager with the same behaviour as the other single-page adapters.
 */
public class OnePageSchedulerAdapter extends PagerAdapter{

	private final PageView page;
	private final String[] titles;
	public OnePageSchedulerAdapter(Activity activity, PageView page, String[] titles){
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
		// Any titles array not holding exactly one entry leaves the tab title empty.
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
				
		// The same view object is reused. It is removed in destroyItem so the next instantiate can
		// attach it again.
		container.addView(currentView);
		return currentView;
	}


	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// remove current view object
		container.removeView((View)object);
	}

	/**
	 * No pager state is kept. The page view passed in is reattached whenever the page is shown.
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}


}
