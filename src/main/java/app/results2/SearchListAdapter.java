/*
 * Lists "title:value" strings in a searchable list and filters them by the title part as the user
 * types. The full set lives in a static source list and the shown subset in a static visible list,
 * so both are shared by every instance. The constructor replaces both lists, addItems appends to
 * both, and the filter rebuilds the visible list from the source. getView splits each visible item
 * at its colons into two text views, and a toast reports a search that found nothing.
 */
package app.results2;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import ie.welsavik.mylottoireland.R;
import ie.welsavik.mylottoireland.settings.LotteryApplication;
import logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class SearchListAdapter extends BaseAdapter implements Filterable{
	
	private LayoutInflater inflater;
	/**
	 * Because the filter swaps in a new list rather than changing this one, any code holding the
	 * old reference keeps seeing the unfiltered items.
	 */
	public static List<String> visibleItems;
	private static List<String> sourceItems;
    
    public Toast noMatchToast;


	//******************** ctor ********************//
	public SearchListAdapter(Context context,List<String> _objects) {

		sourceItems=_objects;
		// The visible list is a copy, so filtering can replace it without touching the source. The
		// source keeps the caller's own list, so addItems also grows that list.
		visibleItems=new ArrayList<String>(_objects);

		inflater = (LayoutInflater)context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       // Created up front so publishResults has an existing toast to cancel before it shows the
       // next one.
       noMatchToast = Toast.makeText(LotteryApplication.getAppContext(),"No Match!", Toast.LENGTH_SHORT);
	}


	/**
	 * Adds items to the dataset contained in this Adapter. Use this if the items have been
	 * updated
	 */
	public void addItems(List<String> _objects){ 
		// Null or empty input is ignored, so no redraw is requested for it.
		if(_objects!=null && _objects.size()>0){
			if(sourceItems == null){
				sourceItems=new ArrayList<String>();
				visibleItems=new ArrayList<String>();
			}

			sourceItems.addAll(_objects);
			visibleItems.addAll(_objects);
			this.notifyDataSetChanged();
		}
	}

	//******************** getCount ********************//
	@Override
	public int getCount() {
		return visibleItems == null ? 0 : visibleItems.size();
	}

	//******************** getView ********************//
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView=convertView;
		if(rowView==null){
			rowView=inflater.inflate(R.layout.search_list_item,null);
			rowView.setTag(null);
		}

		// each item is "title:value"
		TextView titleText = rowView.findViewById(R.id.title);
		TextView valueText = rowView.findViewById(R.id.value);
		String item=(String)getItem(position);
		// Splits on every colon, keeping an empty value. An item with no colon throws at
		// parts[1], and text after a second colon is dropped.
		String[] parts = item.split(":", -1);
		String title = parts[0] ;
		String value = parts[1] ;
		titleText.setText(title);
		valueText.setText(value);
		
		 // The row text is enlarged only when the whole source holds a single item. The check uses
		 // the source list, not the filtered one.
		 if(sourceItems.size() == 1)
			  {
				valueText.setTextSize(25);
				titleText.setTextSize(25);
			  }
		return rowView;
	}

	@Override
	public Filter getFilter() {


		return new Filter() {
			// invoked in an UI thread and runs in a UI thread to publish the filtering results in the user interface.
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				if(results.values!= null)
				{
				// Swaps in the filter's fresh list before redrawing, so getCount and getItem read
				// the filtered results.
				visibleItems=(ArrayList<String>) results.values;
				SearchListAdapter.this.notifyDataSetChanged(); 
				// With zero matches, any pending toast is cancelled first so repeated empty
				// searches don't stack messages. A new toast is then shown, shifted 40 pixels up
				// from the vertical centre.
				if(results.count==0)
			     {
					if( LotteryApplication.getAppContext() != null){
				   if(noMatchToast!=null)
						noMatchToast.cancel();
					noMatchToast=Toast.makeText(LotteryApplication.getAppContext(),"No results found", Toast.LENGTH_SHORT);
					noMatchToast.setGravity(Gravity.CENTER_VERTICAL, 0, -40);
					noMatchToast.show();
					}
			     }
				}
				}

			// invoked in a worker thread to filter the data according to the constraint.
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults=new FilterResults();
				Logger.debug("entered:"+constraint);
				ArrayList<String> newSourceArrList=new ArrayList<String>();
				// A null or empty query copies the whole source list, which restores the
				// unfiltered view.
				if(constraint !=null && constraint.length()!=0)
				{
				for(int i=0;i<sourceItems.size();i++)
				{
					String[] parts = sourceItems.get(i).split(":");

					String concatenatedString = sourceItems.get(i) ;
					// Compares only the text before the first colon, ignoring case and whitespace.
					// For example, the query "euro millions" becomes "euromillions", which is
					// found in the title "EuroMillions Plus" once that title becomes
					// "euromillionsplus".
					if(parts[0].toLowerCase().replaceAll("\\s","").contains(constraint.toString().toLowerCase().replaceAll("\\s","")))
					{
						newSourceArrList.add(concatenatedString);
						Logger.debug("adding to new list: "+concatenatedString);
					} else if(parts[0].toLowerCase().replaceAll("-","").contains(constraint.toString().toLowerCase().replaceAll("-",""))){
						newSourceArrList.add(concatenatedString);
						Logger.debug("adding to new list: "+concatenatedString);
					}
				}

				filterResults.values = newSourceArrList;
				filterResults.count=newSourceArrList.size();
			}
				else
				{
					for(int i=0;i<sourceItems.size();i++)
					{
						String item = sourceItems.get(i);
						newSourceArrList.add(item);
						Logger.debug("adding to new list: "+item);
					}
					filterResults.values = newSourceArrList;
					filterResults.count=newSourceArrList.size();
				}

				return filterResults;
			}
		};
	}

	@Override
	public Object getItem(int i) {
		return visibleItems.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}


}
