/*
 * Builds the raffle page for the first draw: it inflates a layout, sets the search hint, and shows
 * raffle numbers in one of three forms. Draws failing isNewLottoDraw hide the raffle view, a draw
 * without raffle numbers shows an empty image, a comma-separated string becomes a filterable list
 * sized to its content, and a single number goes in its own holder. Typing in the search box
 * filters the list adapter and switches the clear button's icon. LoadMoreTask and loadMoreListener
 * page through raffleNumbers in slices of pageSize, sharing page, remaining and hasMoreItems.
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

import ie.welsavik.mylottoireland.R;
import ie.welsavik.mylottoireland.settings.LotteryApplication;
import logging.Logger;
import app.lotto.LottoDraw;
import lottery.prefs.DrawSettings;
import prizes2.PrizeTier;
import app.results2.SearchListAdapter;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class RaffleNumbersPage extends PrizeViewBase implements OnClickListener {
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE dd MMM yyyy");
	private static final DecimalFormat numberFormat = new DecimalFormat("#,###,###");
	private final View rootView;
	/**
	 * Entries take the form "number:prize", built in bindDrawRaffle and read by LoadMoreTask.
	 */
	List<String> raffleNumbers = new ArrayList<String>();
	private EndlessListView listView;
	private SearchListAdapter adapter;
	/**
	 * Index of the next full slice LoadMoreTask copies.
	 */
	private int page = 0;
	/**
	 * Starts false. Only onPostExecute sets it, from remaining.
	 */
	private boolean hasMoreItems = false;
	/**
	 * Count of entries still to load. It starts equal to pageSize.
	 */
	private int remaining = 50;
	final EditText searchBox;
	private int pageSize = 50;
	
	/**
	 * Only the first draw is bound. An empty drawList binds nothing and leaves the layout as
	 * inflated.
	 */
	public RaffleNumbersPage( List<LottoDraw> drawList, List<PrizeTier> prizeList) {
		super();
		final LayoutInflater inflater = (LayoutInflater)LotteryApplication.getAppContext().getSystemService(
 			      Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.last_draw_raffle_fragment, null);
		
	    searchBox = rootView.findViewById(R.id.search_edit);
	    searchBox.setHintTextColor(Color.GRAY);
	    searchBox.setHint(R.string.search_raffle);
		
		bindDraws(drawList, prizeList);
		
	}
	
	/**
	 * Measures every item unconstrained (measure(0, 0)) with a fresh view, then adds one divider
	 * between each pair. For example, 3 items of 40px with 2px dividers give 120 + 2×2 = 124. A
	 * null adapter leaves the list untouched.
	 */
	public static void setListHeightToContent(ListView listView) {
		  ListAdapter listAdapter = listView.getAdapter(); // Retrieve the adapters
		  if (listAdapter == null) {
		   // pre-condition
		   return;
		  }
		  int totalHeight = 0;
		  // for all views keep adding up the heights
		  for (int i = 0; i < listAdapter.getCount(); i++) {
		   View listItem = listAdapter.getView(i, null, listView);
		   listItem.measure(0, 0);
		   totalHeight += listItem.getMeasuredHeight();
		  }
		  // create layout params, update height with the dividers and set the params
		  ViewGroup.LayoutParams params = listView.getLayoutParams();
		  params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		  listView.setLayoutParams(params);
		  listView.requestLayout();
		} 
	
	
	/**
	 * Runs on every text change, so the icon returns to grey and the click listener is replaced
	 * each time.
	 */
	private void initClearButton() {
		final Button clearButton = rootView.findViewById(R.id.search_clear);
		clearButton.setBackgroundResource(R.drawable.searchicon_grey);
		
		clearButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				// Clearing the text fires the watcher, whose afterTextChanged also sets the
				// transparent icon. The explicit call below keeps the result even without a
				// watcher.
				searchBox.setText("");
				// hide keyboard
				InputMethodManager imm = (InputMethodManager) 
						LotteryApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

				clearButton.setBackgroundResource(R.drawable.searchicon_transparent);
			}


		});		
	}
	
	
	
	/**
	 * Loops the whole list but binds only index 0 into R.id.raffle.
	 */
	private void bindDraws(List<LottoDraw> drawList, List<PrizeTier> prizeList) {

			for (int i=0; i < drawList.size(); i++) {	
				Logger.debug("data: " + String.valueOf(drawList.get(i)));	
				
				String todaysDate = LotteryApplication.getAppContext().getString(R.string.todays_date);	
				
				if (i == 0 ){
				 bindDrawRaffle(R.id.raffle, drawList.get(i), todaysDate, drawList.get(i).getDrawDate());
				}
			}     	      


}
	private void bindDrawRaffle(int viewId, LottoDraw baseDraw, String todaysDate, long date) {
		final View drawView = rootView.findViewById(viewId);
		
		listView = rootView.findViewById(R.id.listView);
		final LinearLayout listHolder = rootView.findViewById(R.id.list_holder);
		final  LinearLayout searchHolder = rootView.findViewById(R.id.search_holder);
		final LinearLayout singleRaffleHolder = rootView.findViewById(R.id.single_raffle_holder);
		final ImageView emptyRaffle = rootView.findViewById(R.id.empty_raffle);
		final TextView rafflenumberText = rootView.findViewById(R.id.rafflenumber_text);
		final TextView raffleprizeText = rootView.findViewById(R.id.raffleprize_text);

		
		SearchFocusListener searchFocusListener = new SearchFocusListener();
		searchBox.setOnFocusChangeListener(searchFocusListener);
	
		
		// Draws failing isNewLottoDraw hide the whole raffle view.
		if (DrawSettings.isNewLottoDraw(baseDraw.getDrawDate()) == false) {
			drawView.setVisibility(View.GONE);
			Logger.debug( "ISNT NEW LOTTO - Not showing raffle numbers");
		} else{
			if (baseDraw.getRaffleNumbers() == null) {
				emptyRaffle.setVisibility(View.VISIBLE);
				searchHolder.setVisibility(View.GONE);
				listHolder.setVisibility(View.GONE);
				singleRaffleHolder.setVisibility(View.GONE);
				Logger.debug( "IS NEW LOTTO, raffle not saved yet - Not showing raffle numbers");
			} else {
				Logger.debug( "Raffle numbers: " + baseDraw.getRaffleNumbers());
				Logger.debug( "Raffle Prize: " + baseDraw.getRafflePrize());
				
				String prize;
				// A missing prize or "None" shows as "N/A". Otherwise any HTML in the prize is
				// reduced to plain text.
				if(baseDraw.getRafflePrize() == null || baseDraw.getRafflePrize().equals("None")){
					 prize = "N/A";
				}else{
					 prize = Html.fromHtml(baseDraw.getRafflePrize()).toString();
				}
		
				// A comma marks a list. For example "123,456" with no prize gives "123:N/A" and
				// "456:N/A". split does not trim, so "123, 456" keeps the leading space.
				if (baseDraw.getRaffleNumbers().indexOf(',') >= 0){
					singleRaffleHolder.setVisibility(View.GONE);
				final List<String> numbers = java.util.Arrays.asList(baseDraw.getRaffleNumbers().split(",") );
				for (int i = 0; i < numbers.size(); i ++){
					raffleNumbers.add(numbers.get(i)+ ":" + prize);
					Logger.debug( "Raffle numbers list: " + raffleNumbers.get(i));
				}
					adapter = new SearchListAdapter(LotteryApplication.getAppContext(),  raffleNumbers);
					listView.setAdapter(adapter);
					// Called after setAdapter, because it measures the adapter's rows to give the
					// list its full height.
					setListHeightToContent(listView);
					final TextWatcher searchWatcher = new TextWatcher(){

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							// Each keystroke refilters the adapter and re-arms the clear button.
							adapter.getFilter().filter(s);
							initClearButton();
						}

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count,
								int after) {
						}

						@Override
						public void afterTextChanged(Editable s) {		
							// An empty box turns the clear icon transparent again.
							if (searchBox.length() == 0) {
								final Button clearButton = rootView.findViewById(R.id.search_clear);
								clearButton.setBackgroundResource(R.drawable.searchicon_transparent);
							}
						}
					};
					searchBox.addTextChangedListener(searchWatcher); 
				}	
				else{
					// With no comma, the whole string is one number, so the list and search box
					// are hidden.
					singleRaffleHolder.setVisibility(View.VISIBLE);
					searchHolder.setVisibility(View.GONE);
					rafflenumberText.setText(baseDraw.getRaffleNumbers());
					raffleprizeText.setText(prize);
					Logger.debug( "single raffle num available: " + baseDraw.getRaffleNumbers());
					listView.setVisibility(View.GONE);
				}
				
			}
		}
		
	}
	
	private class SearchFocusListener implements OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// When the search box loses focus, this hides the keyboard and restores the hint.
			if (v.getId() == R.id.search_edit && !hasFocus) {
				InputMethodManager imm = (InputMethodManager) LotteryApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				searchBox.setHint(R.string.search_raffle);
			}
		}
	}
	
	private class LoadMoreTask extends AsyncTask<Void, Void, List<String>> {

		@Override
		protected List<String> doInBackground(Void... params) {
			List<String> items = new ArrayList<String> ();
			// More than 50 left takes a full slice and advances page. Otherwise the final partial
			// slice is taken without advancing. For example, remaining 120 loads indexes 0–49,
			// 50–99, then 100–119, ending at 0.
			if (remaining > 50) {
				for (int i=page * pageSize; i < (page * pageSize) + pageSize ; i++ ) {
					items.add(raffleNumbers.get(i));
				}
				remaining = remaining - pageSize;
				page = page +1;
			} else {
				for (int i=page * pageSize; i < (page * pageSize) + remaining ; i++ ) {
					items.add(raffleNumbers.get(i));
				}
				remaining = 0;
			}
			try {
				Thread.sleep(1);
			} catch(InterruptedException e) {
				e.printStackTrace();
			}
			return items;
		}
		
		@Override
		protected void onPostExecute(List<String> list) {
			super.onPostExecute(list);
			// Runs on the UI thread. It appends the slice and ends the list's loading state before
			// hasMoreItems is updated.
			adapter.addItems(list);
			listView.loadMoreComplete();
			Logger.info("num left " + remaining);
			// hasMoreItems stays true while entries remain, which lets loadMoreListener start another
			// load.
			hasMoreItems = remaining > 0;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}
		
	}
	private EndlessListView.OnLoadMoreListener loadMoreListener = new EndlessListView.OnLoadMoreListener() {

		@Override
		public boolean onLoadMore() {

			// A new load starts only while hasMoreItems is true, and the same flag is returned.
			if (true == hasMoreItems ){
				startLoadMore();
			}
		return hasMoreItems;
	}
	};
	
	
	/**
	 * Each load needs a new task, because an AsyncTask instance can execute only once.
	 */
	private void startLoadMore() {
		new LoadMoreTask().execute((Void)null);
	}
	
	@Override
	public View getView() {
		return rootView;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id) {
		
		}
	}

}
