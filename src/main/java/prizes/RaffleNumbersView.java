/*
 * Inflates a raffle results layout and fills it from the first draw it is given. Draws that fail
 * the new-draw date check hide the raffle section. A draw with no raffle numbers shows a saved
 * icon instead. One number is shown as a plain number and prize pair, while a comma-separated list
 * becomes "number:prize" entries in a SearchListAdapter that a TextWatcher on the search box
 * filters. A background page task and a load-more listener share pageIndex, remainingItems and
 * hasMoreItems to append slices of those entries to the adapter.
 */
package prizes;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jafarkhq.views.EndlessListView;

import app.results2.SearchListAdapter;
import euromillions.EuroMillionsDraw;
import ie.welsavik.mylottoireland.R;
import ie.welsavik.mylottoireland.settings.LotteryApplication;
import logging.Logger;
import lottery.prefs.DrawSettings;
import prizes2.PrizeTier;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RaffleNumbersView extends PrizeViewBase implements OnClickListener
{
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
	"EEE dd MMM yyyy");
	/**
	 * Groups thousands using the default locale's symbols, so in an English locale 25000 formats
	 * as "25,000".
	 */
	private static final DecimalFormat	COUNT_FORMAT = new DecimalFormat(
	"#,###,###");

	
	/**
	 * Created only when the draw has several raffle numbers; the text watcher and LoadPageTask
	 * both call into it, so they rely on that branch having run.
	 */
	private SearchListAdapter adapter;
	private EndlessListView listView;
	
	
	/**
	 * Holds "number:prize" strings built by bindRaffleView; the adapter and the paging task both
	 * read from this one list.
	 */
	List<String> raffleEntries = new ArrayList<String>();

	private int pageIndex = 0;
	private boolean hasMoreItems = false;
	/**
	 * Starts at 50 whatever the entry count; with pageSize also 50, the first LoadPageTask takes
	 * its else branch, copies indices 0 to 49 and sets this to 0.
	 */
	private int remainingItems = 50;
	private int pageSize=50; // how many results we want to load per page

	private final View rootView;

	//the search EditText field defined in the xml layout
	final EditText searchBox;


	public RaffleNumbersView(List<EuroMillionsDraw> draws, List<PrizeTier> tiers)
	{
		// Inflated with a null parent, so the layout_ attributes on the XML root are not applied
		// until a caller attaches the view.
		rootView = ( (LayoutInflater) LotteryApplication.getAppContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE )).inflate(R.layout.raffle_numbers, null);
	     
		// Looked up before populateRaffles runs, because binding attaches focus and text listeners
		// to this field.
		searchBox = rootView.findViewById(R.id.search_box);
        searchBox.setHintTextColor(Color.GRAY);
        searchBox.setHint(R.string.search_hint);

        

        populateRaffles(draws, tiers);
	}



	//this function checks whether the whole string parses as a whole number, as parseInt reads it
	public static boolean isNumeric(String str) 
	{
	    // Uses the default locale, so grouping separators follow the device settings.
	    NumberFormat formatter = NumberFormat.getInstance();
	    // Makes parsing stop at the decimal separator, so a fractional value leaves characters
	    // unconsumed.
	    formatter.setParseIntegerOnly(true);
	    ParsePosition pos = new ParsePosition(0);
	    formatter.parse(str, pos);
	    // True only when parsing consumed every character of a non-empty string; for "12a" or
	    // "12.5" parsing stops at index 2, so the result is false.
	    return str.length() > 0 && str.length() == pos.getIndex();
	}
	

	/**
	 * Sums each row's natural height plus one divider between each pair of rows; for example,
	 * three 40 px rows with a 2 px divider give 40*3 + 2*2 = 124.
	 */
	public static void setListViewHeightToContent(ListView lv) {
	
	        ListAdapter la = lv.getAdapter();
	        if (la == null)
	            return;
	
	        // Set the height of the ListView to wrap_content
	        int totalHeight = 0;
	        for (int i = 0; i < la.getCount(); i++) {
	            // A null convertView makes the adapter build a fresh row each time, and
	            // UNSPECIFIED (numerically 0) measures it with no size limit.
	            View item = la.getView(i, null, lv);
	            item.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
	            totalHeight += item.getMeasuredHeight();
	        }
	
	        ViewGroup.LayoutParams params = lv.getLayoutParams();
	        params.height = totalHeight + (lv.getDividerHeight() * (la.getCount() - 1));
	        lv.setLayoutParams(params);
	        lv.requestLayout(); // update
	}

	
	/**
	 * Runs on every text change, so each call looks up the button again, shows the active
	 * background and replaces the click listener.
	 */
	private void bindClearButton() {
		
        
		Button clearButton = rootView.findViewById( R.id.clear_button);
        clearButton.setBackgroundResource(R.drawable.clear_btn_active);
        clearButton.setOnClickListener(new OnClickListener()
		{
					@Override
					public void onClick(View v)
					{
						// Clearing the text fires the TextWatcher: onTextChanged sets the button
						// active again, then afterTextChanged sees an empty box and sets it to
						// default, before the line below repeats that.
						searchBox.setText("");
						
						InputMethodManager imm = (InputMethodManager)LotteryApplication.getAppContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

						clearButton.setBackgroundResource(R.drawable.clear_btn_default);
					}
				});
	}
	
	private void populateRaffles(List<EuroMillionsDraw> draws, List<PrizeTier> tiers)
	{

		// Only the draw at index 0 is bound; later draws are only logged, and an empty list binds
		// nothing.
		// only the first draw is bound to the raffle view
		for (int i = 0; i < draws.size(); i++)
		{
			Logger.debug("data: " + String.valueOf(draws.get(i)));

			if (i == 0)
			{
				String raffleLabel = LotteryApplication.getAppContext().getString(R.string.raffle_label);
				
				bindRaffleView(R.id.raffle_view, draws.get(i), raffleLabel, draws.get(i).getDrawDate() );
			}
		}
	}

	//hides the keyboard and restores the hint when the search box loses focus
    private class SearchFocusListener implements OnFocusChangeListener{

        @Override
        public void onFocusChange(View v, boolean hasFocus)
        {
            // Acts only when the search box loses focus; gaining focus, or events from other
            // views, do nothing.
            if(v.getId() == R.id.search_box && !hasFocus)
            {
                InputMethodManager imm = (InputMethodManager)LotteryApplication.getAppContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0 );

                searchBox.setHint(R.string.search_hint);
            }
        }
    }

	
	/**
	 * Picks one of four states for the raffle section: hidden for older draws, saved icon when
	 * there are no numbers, a single number, or a filterable list; the tierLabel and time
	 * arguments are not read.
	 */
	private void bindRaffleView(int viewId, EuroMillionsDraw draw, String tierLabel,
			long time)
	{
		View raffleView = rootView.findViewById(viewId);
    	
    	// Stored in a field because LoadPageTask later calls loadMoreComplete on it.
    	listView = rootView.findViewById(R.id.listview);
    	LinearLayout ll_raffle_count = rootView.findViewById(R.id.ll_raffle_count);
    	
    	LinearLayout ll_list_raffle = rootView.findViewById(R.id.ll_list_raffle);
    	LinearLayout ll_single_raffle = rootView.findViewById(R.id.ll_single_raffle);
    	ImageView raffle_saved_icon = rootView.findViewById(R.id.raffle_saved_icon);
        TextView raffle_prize_text=rootView.findViewById(R.id.raffle_prize_text);
        TextView raffle_prize_amount_text=rootView.findViewById(R.id.raffle_prize_amount_text);
        
        SearchFocusListener searchFocusListener = new SearchFocusListener();
        searchBox.setOnFocusChangeListener(searchFocusListener);
        
    	
    	if(!DrawSettings.isNewEuroDraw(draw.getDrawDate())){
    		raffleView.setVisibility( View.GONE);
    		Logger.debug("ISNT NEW EURO - Not showing raffle numbers");
    	}else{
    		// A new-format draw with no raffle numbers hides the count, list and single sections
    		// and shows only the saved icon.
    		if(draw.getRaffleNumbers() == null){
    			raffle_saved_icon.setVisibility( View.VISIBLE);
    	    	ll_raffle_count.setVisibility( View.GONE);
    	    	ll_list_raffle.setVisibility( View.GONE);
    	    	ll_single_raffle.setVisibility( View.GONE);
    	    	
    	    	
        		Logger.debug("IS NEW EURO, raffle not saved yet - Not showing raffle numbers");
    		}else{
    		
        		Logger.debug("Raffle numbers: " + draw.getRaffleNumbers());
        		Logger.debug("Raffle Prize: " + draw.getRafflePrizes());
        		
        		
        		
        		// Stays "N/A" when prizes are null or the literal "None"; otherwise HTML is
        		// reduced to plain text before the text is split on commas.
        		String prizeAmountText = "N/A";
        		if(draw.getRafflePrizes() != null && !draw.getRafflePrizes().equals("None")){
    				prizeAmountText = Html.fromHtml(draw.getRafflePrizes()).toString();
    			}
        		
        		// if we have more than one raffle number entry
				if(draw.getRaffleNumbers().indexOf(',') >= 0){
					ll_single_raffle.setVisibility( View.GONE);
				    // split does not trim, so "A1, B2" yields " B2" with its leading space kept.
				    List<String> raffleNumbers = Arrays.asList(draw.getRaffleNumbers().split(","));
				    // Prize i is paired with number i; numbers past the last prize share it, so
				    // one prize (or "N/A") stands for all.
				    List<String> prizeCash = Arrays.asList(prizeAmountText.split(","));
			    		
			    	// The count row stays visible only when there are more than ten numbers.
			    	if( raffleNumbers.size() <= 10)ll_raffle_count.setVisibility( View.GONE);
			    	
			    	for(int i = 0; i < raffleNumbers.size(); i++){
			    		// With prizes "100,50" and three numbers, the indices give 100, 50 and 50
			    		// because the index is capped at the last prize.
			    		String prize = prizeCash.get(Math.min(i, prizeCash.size() - 1));
			    		// A numeric prize such as "25000" becomes "€25,000"; anything else, such
			    		// as "N/A", is appended unchanged.
			    		if(isNumeric(prize)){
							raffleEntries.add( raffleNumbers.get(i) + ":" + Html.fromHtml("&#8364;") + COUNT_FORMAT.format(Integer.parseInt( prize ) ) );
			    		}else{
			    			raffleEntries.add( raffleNumbers.get(i)  + ":" + prize );
			    		}
			    		
			    		Logger.debug("Raffle numbers list: " + raffleEntries.get(i));
			    	}
					
			            
				    
				    adapter=new SearchListAdapter(LotteryApplication.getAppContext(), raffleEntries);
				    listView.setAdapter(adapter);
				    
				    // Expands the list to the full height of all entries so it does not scroll
				    // within its own bounds.
				    setListViewHeightToContent(listView);
				    
				    
				 // perform an action once there is text entered in the search box that matches
			        TextWatcher textWatcher = new TextWatcher() {
	
			            @Override
			            public void beforeTextChanged(CharSequence s, int start, int count, int after) {   
			            }
	
			            @Override
			            public void afterTextChanged(Editable s) {
			            	if(searchBox.length() == 0){
				            	Button clearButton = rootView.findViewById( R.id.clear_button);
				                clearButton.setBackgroundResource(R.drawable.clear_btn_default);
			            	}
			            }
	
			            @Override
			            public void onTextChanged(CharSequence s, int start, int before, int count) {
			            	
			            	// grab the text entered in the search box and start the search to filter the list view results
			            	adapter.getFilter().filter(s);
			            	
			            	
			            	bindClearButton();
			            }
			        };
			        
	
	
	
			        searchBox.addTextChangedListener(textWatcher);
	
			    
				}else{
					// The single number and its prize text go into two TextViews, and the list is
					// hidden.
					ll_single_raffle.setVisibility( View.VISIBLE);
					ll_raffle_count.setVisibility( View.GONE);
					
					raffle_prize_text.setText(draw.getRaffleNumbers());
					raffle_prize_amount_text.setText(prizeAmountText);
					
					Logger.debug("single raffle num available: " + draw.getRaffleNumbers());
					
			    	listView.setVisibility( View.GONE);
				}
				
			    
			    
    		}
    		
    	}
    	
        
	


	}


	/**
	 * Copies the next slice of raffleEntries on a worker thread, updating pageIndex and
	 * remainingItems there, then appends it to the adapter on the UI thread.
	 */
	private class LoadPageTask extends AsyncTask<Void, Void, List<String>> {
	     @Override
	     protected void onPreExecute() {
	          super.onPreExecute();
	          
	     }
	
	
	     @Override
	     protected List<String> doInBackground(Void... params) {
	    	 List<String> items = new ArrayList<String>();
	    	 
	    	 
	    	 // Prevent index out of bound
		    	if(remainingItems > pageSize){
		    		
		    		// load the next full page of results
		    		for(int i = pageIndex*pageSize; i < pageIndex*pageSize+pageSize;i++){
		    			items.add(raffleEntries.get(i));
		    		}
		    		
		    		remainingItems = remainingItems-pageSize;
		    		pageIndex++;
		    	}else{
		    		for(int i = pageIndex*pageSize; i < pageIndex*pageSize+remainingItems;i++){
		    			items.add(raffleEntries.get(i));
		    		}
		    		
		    		remainingItems = 0;
		    		
		    	}
	
		    	try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
	
	          return items;
	     }
	
	     @Override
	     protected void onPostExecute(List<String> items) {
	          super.onPostExecute(items);
	          
	          // Appends to the adapter, so entries already shown stay in place.
	          adapter.addItems(items);
	          
	    	  listView.loadMoreComplete();
	          Logger.info("num left " + remainingItems);
	          // Set only after a page has arrived, so the listener below sees an up-to-date count.
	          hasMoreItems = remainingItems > 0;
	     }
	}
	
	 /**
	  * Starts a page load only while hasMoreItems is true, and returns that same flag to tell the
	  * list whether more items are pending.
	  */
	 private EndlessListView.OnLoadMoreListener endlessListener = new EndlessListView.OnLoadMoreListener() {
	     @Override
	     public boolean onLoadMore() {
	          if (true == hasMoreItems) {
	               loadNextPage();
	          }
	          return hasMoreItems;
	     }
	};
	
	private void loadNextPage() {
	     new LoadPageTask().execute((Void) null);
	}
	
	
	/**
	 * Returns the single view inflated in the constructor; every call gives back the same
	 * instance.
	 */
	@Override
	public View getView()
	{
		return rootView;
	}
	
	@Override
	public void onClick(View v)
	{
	}
}
