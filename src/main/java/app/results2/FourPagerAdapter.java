/*
 * Serves four fixed pages to an androidx ViewPager, taking each page's view from its PageView only
 * when the pager instantiates that position, along with an optional title for each page. The view
 * itself is the key that instantiateItem returns. That is why isViewFromObject compares by
 * identity and destroyItem casts the key back to a View to detach it from the container.
 */
package app.results2;

import android.app.Activity;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import pages.PageView;

public class FourPagerAdapter extends PagerAdapter {

	private final PageView firstPage;
	private final PageView secondPage;
	private final PageView thirdPage;
	private final PageView fourthPage;
	private final String[] titles;


	public FourPagerAdapter(Activity activity, PageView firstPage, PageView secondPage, PageView thirdPage, PageView fourthPage, String[] titles){
		this.firstPage = firstPage;
		this.secondPage = secondPage;
		this.thirdPage = thirdPage;
		this.titles = titles;
		this.fourthPage = fourthPage;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		String title = "";
		// Titles are used only when exactly four are given. A null array, or for example three
		// titles, leaves every page with an empty title, not just the missing one.
		if(titles != null && titles.length == getCount())
			title = titles[position];
		return title ;
	}

	@Override
	public int getCount() {
		return 4;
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
		}else if(position == 2){
			currentView = thirdPage.getView();
		}
		else if(position == 3){
			currentView = fourthPage.getView();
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
		// Returning null means the adapter saves no state of its own, so nothing is restored when
		// the pager is recreated.
		return null;
	}


}
