package app.results2;

import android.app.Activity;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import pages.PageView;

/**
 * One-page pager; its single page view is shown at position 0.
 */
public class OnePageNumbersAdapter extends PagerAdapter{

	private final PageView page;
	private final String[] titles;
	public OnePageNumbersAdapter(Activity activity, PageView page, String[] titles){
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
		// Title is empty unless the array has exactly one entry.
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
		
		// Attaches the page's existing view. destroyItem detaches it, which lets the pager add it
		// again later.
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
