/*
 * Builds one screen that shows the latest main draw and its two Plus draws, each as a row of six
 * balls and a bonus ball with the date and a line about jackpot or top-prize winners. The
 * constructor inflates the root layout, then populateRows binds the three draw rows, fills three
 * prize tables from one flat tier list, and sets up the raffle-number area for the first draw.
 * Each prize table stays off screen until that row's more-prizes button is tapped, and then it is
 * shown inside an AlertDialog. The shared canOpenDialog flag lets only one of these dialogs be
 * open at a time. The raffle area shows either one number or a searchable list that is filtered as
 * the user types, and getView hands the built root to the caller.
 */
package prizes;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jafarkhq.views.EndlessListView;

import ie.welsavik.mylottoireland.R;
import ie.welsavik.mylottoireland.settings.LotteryApplication;

import app.lotto.LottoDraw;
import app.results2.SearchListAdapter;
import lottery.prefs.DrawSettings;
import prizes2.PrizeTier;
import logging.Logger;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Each instance owns the views it binds: rootView and the three prize tables are created once and
 * reused every time a dialog opens.
 */
public class LottoResultsView extends PrizeViewBase implements View.OnClickListener {
	
	/**
	 * Groups thousands with commas and shows no fraction digits, so 2500000 prints as 2,500,000
	 * and a fractional amount is rounded to a whole number.
	 */
	private static final DecimalFormat NUMBER_FORMAT = new DecimalFormat("#,###,###");
	/**
	 * Static and shared by all instances, so each bind method sets the Dublin zone on it right
	 * before formatting. The pattern gives a short weekday, a two-digit day, a short month name
	 * and a four-digit year.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("EEE dd MMM yyyy");
	
	/**
	 * The three prize tables are built with the application context and filled once in
	 * populateRows. Each one is then moved into a new dialog on every opening, which is why the
	 * click handlers detach it from its previous parent first.
	 */
	final TableLayout prizeTable = new TableLayout(LotteryApplication.getAppContext());
	final TableLayout plus1Table = new TableLayout(LotteryApplication.getAppContext());
	final TableLayout plus2Table =  new TableLayout(LotteryApplication.getAppContext());
	
    private LayoutInflater inflater;

	private View rootView;
	Activity activity;
	/**
	 * True while no prize dialog is open. Any of the three more-prizes buttons clears it when it
	 * opens a dialog, and only that dialog's dismiss listener sets it again.
	 */
	boolean canOpenDialog = true;
	/**
	 * Holds "number:prize" strings for the raffle list. bindRaffleNumbers appends to it, and the
	 * search adapter is built on it.
	 */
	List<String> raffleNumbers = new ArrayList<String>();
	private EndlessListView raffleList;
	private SearchListAdapter searchAdapter;
	/**
	 * Assigned in the constructor before populateRows runs, because the raffle binding, its text
	 * watcher and the clear button all use it.
	 */
	final EditText searchEdit;
	private int pageIndex = 0;
	private boolean hasMore = false;
	private int remaining = 50;
	private int pageSize = 50;
	
	/**
	 * Inflation uses the application context. activity is stored only after populateRows runs, but
	 * the click listeners set up there read the field when tapped, not while binding, so they see
	 * the stored activity.
	 */
	@SuppressWarnings("deprecation")
	public LottoResultsView(Activity activity, List<LottoDraw> draws, List<PrizeTier> prizes) {
        inflater = (LayoutInflater) LotteryApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        rootView = inflater.inflate(R.layout.prize_view_lotto, null);
        searchEdit = rootView.findViewById(R.id.search1);
        searchEdit.setHintTextColor(Color.GRAY);
        searchEdit.setHint(R.string.search_hint2);
		populateRows(draws, prizes);
		this.activity = activity;
	}

	/**
	 * Called from the search watcher on every text change, so each keystroke sets the clear icon
	 * again and attaches a fresh listener that replaces the previous one. Tapping the button
	 * empties the search text, which re-runs the filter with an empty query. It then hides the
	 * soft keyboard using the tapped button's window token and swaps the button to the drawable
	 * that afterTextChanged also sets for an empty field.
	 */
	private void setupClearButton() {
		final Button clearButton = rootView.findViewById(R.id.clearbtn);
		clearButton.setBackgroundResource(R.drawable.search_clear_selector);
		
		clearButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				searchEdit.setText("");
				InputMethodManager inputMethodManager = (InputMethodManager) LotteryApplication.getAppContext()
		                .getSystemService(Context.INPUT_METHOD_SERVICE);
		        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
				clearButton.setBackgroundResource(R.drawable.common_google_play_services_unknown_issue);
			}
				
		});
	}

	/**
	 * Binds the main draw row: it writes each ball number, the date and the type label, gives the
	 * balls the plain ball background and a shadow, then picks the winners line from the first
	 * tier. It differs from the Plus binders only in labels, dialog title, ball background and
	 * target table.
	 */
	private void bindLottoRow(int rowId, LottoDraw lottoDraw, long drawDateInMillis, PrizeTier topTier) {
		final View rowView = rootView.findViewById(rowId);
		
		final TextView tb1 = rowView
				.findViewById(R.id.tb1);
		tb1.setText(Integer.toString(lottoDraw.getBall1()));
		
		final TextView tb2 = rowView
				.findViewById(R.id.tb2);
		tb2.setText(Integer.toString(lottoDraw.getBall2()));
		
		final TextView tb3 = rowView
				.findViewById(R.id.tb3);
		tb3.setText(Integer.toString(lottoDraw.getBall3()));
		
		final TextView tb4 = rowView
				.findViewById(R.id.tb4);
		tb4.setText(Integer.toString(lottoDraw.getBall4()));
		
		final TextView tb5 = rowView
				.findViewById(R.id.tb5);
		tb5.setText(Integer.toString(lottoDraw.getBall5()));
		
		final TextView tb6 = rowView
				.findViewById(R.id.tb6);
		tb6.setText(Integer.toString(lottoDraw.getBall6()));
		
		final TextView bb = rowView
				.findViewById(R.id.bb);
		bb.setText(Integer.toString(lottoDraw.getBonusBall()));
		
		// The millisecond timestamp is wrapped in a Date and rendered in Dublin time, so the same
		// instant shows the same calendar day on every device whatever its own zone.
		DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("Europe/Dublin")); 
		final String dublinTime = DATE_FORMAT.format(new Date(drawDateInMillis));
		final TextView drawDate = rowView
				.findViewById(R.id.draw_date);
		drawDate.setText(dublinTime);
		
		final TextView lottoType = rowView
				.findViewById(R.id.lotto_type);
		lottoType.setText("Lotto");
		
		// Runs after setText, so only the background changes here; the numbers written above
		// remain.
		populateBallCell(tb1, lottoDraw.getBall1());  
		populateBallCell(tb2, lottoDraw.getBall2());  
		populateBallCell(tb3, lottoDraw.getBall3());  
		populateBallCell(tb4, lottoDraw.getBall4());  
		populateBallCell(tb5, lottoDraw.getBall5());  
		populateBallCell(tb6, lottoDraw.getBall6());  
		populateBallCell(bb, lottoDraw.getBonusBall());
		
		//apply text shadow on balls
		tb1.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
		tb2.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
		tb3.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
		tb4.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
		tb5.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
		tb6.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
		bb.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
		
		final TextView winnersText = rowView
				.findViewById(R.id.lotto_winners);
		final Button morePrizes = rowView
				.findViewById(R.id.more_prizes_select);
		// With no tier data the button that opens the prize dialog is hidden, because prizeTable
		// stays empty in that case. Counts of 0, 1 and more each get their own wording; a negative
		// count matches none of the branches, and the layout's own text stays.
		if(topTier == null){
			winnersText.setText("Number of winners not yet available");
			morePrizes.setVisibility(View.GONE);
		}
		else if(topTier.getWinnerCount()==0)
		{
			winnersText.setText("There were no winners of the Jackpot");
		}
		else if(topTier.getWinnerCount()==1)
		{
			winnersText.setText("There was 1 winner of the Jackpot");
		}
		else if(topTier.getWinnerCount()>1)
		{
			winnersText.setText("There were " + Integer.toString(topTier.getWinnerCount()) + " winners of the Jackpot");
		}
		
		// The listener is attached even when the button was hidden above, but a GONE view cannot
		// be tapped.
		morePrizes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(canOpenDialog){
					canOpenDialog = false;
					// A view can have only one parent, and prizeTable is still inside the previous
					// dialog's content after that dialog closes. Removing it first avoids the
					// IllegalStateException Android raises when a child that already has a parent
					// is added again.
					if(prizeTable.getParent() != null)
						((ViewGroup) prizeTable.getParent()).removeView(prizeTable);
					
					// The themed wrapper around the activity gives the dialog its style. A dialog
					// needs an activity window, so the activity is used here rather than the
					// application context.
					AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AlertDialogTheme));
	                builder.setTitle("Lotto Prizes");
	                builder.setView(prizeTable);
	                // Re-arms canOpenDialog on every way the dialog closes, whether through the
	                // CLOSE button, a back press or a tap outside.
	                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
						
						@Override
						public void onDismiss(DialogInterface dialog) {
							canOpenDialog = true;
						}
					});
	                builder.setNegativeButton("CLOSE", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
	                // A finishing activity's window may no longer be usable, so the dialog is
	                // shown only while the activity is not finishing.
	                if (!activity.isFinishing()) {
	                    builder.create().show();
	                }
				}
			}
		});
		
	}
	
	/**
	 * drawData needs at least three draws, in the order main, Plus 1, Plus 2, or get(1) or get(2)
	 * throws. prizeData is one flat list: main tiers start at index 0, Plus 1 at 8 and Plus 2 at
	 * 16. If it is null or empty, all three rows say winner counts are not yet available and no
	 * tables are filled. If it is non-empty it must hold at least 17 tiers, since index 16 is read
	 * directly.
	 */
	private void populateRows(List<LottoDraw> drawData, List<PrizeTier> prizeData){
    	
    	//populate lotto row
    	LottoDraw lottoDraw = drawData.get(0);
    	// Only the first tier feeds the winners line. The whole list goes to addLottoRows, which
    	// picks its own index range.
    	PrizeTier lottoTier1 = null;
    	if(prizeData != null){
    		if(prizeData.size() != 0){
    			lottoTier1 = prizeData.get(0);
    			addLottoRows(prizeData);  //populate 1st prize dialog table
    		}
    	}
    	bindLottoRow(R.id.lotto_row, lottoDraw, lottoDraw.getDrawDate(), lottoTier1);
    	
    	
    	//populate plus 1 row
    	PrizeTier plus1Tier1 = null;
    	LottoDraw plus1 = drawData.get(1);
    	if(prizeData != null){
    		if(prizeData.size() != 0){
    			// Index 8 is the first Plus 1 tier, whose winner count the Plus 1 row reports.
    			plus1Tier1 = prizeData.get(8);
    			addPlus1Rows(prizeData);
    		}
    	}
    	bindPlus1Row(R.id.plus1_row, plus1, plus1.getDrawDate(), plus1Tier1 );
    	
    	//populate plus 2 row
    	PrizeTier plus2Tier1 = null;
    	LottoDraw plus2 = drawData.get(2);
    	if(prizeData != null){
    		if(prizeData.size() != 0){
    			// Index 16 is the first Plus 2 tier, used the same way for the Plus 2 row.
    			plus2Tier1 = prizeData.get(16);
    			addPlus2Rows(prizeData);
    		}
    	}
    	bindPlus2Row(R.id.plus2_row, plus2, plus2.getDrawDate(), plus2Tier1 );
    	
    	// Every draw is logged, but only index 0, the main draw, gets the raffle area; its type
    	// label comes from the lotto string resource.
    	for(int i=0; i<drawData.size(); i++){
    		Logger.debug("data: " + drawData.get(i));
    		if(i==0){
	    		String type = LotteryApplication.getAppContext().getString(R.string.lotto);
	    		LottoDraw raffleDraw = drawData.get(i);
	    		bindRaffleNumbers(R.id.s_row, raffleDraw, type, raffleDraw.getDrawDate());
    		}
    	}
    	
    	// Styling runs after the rows are added. Stretching all columns lets each table fill the
    	// dialog width, and the padding, given in pixels, leaves a gap above the first row.
    	prizeTable.setStretchAllColumns(true);
    	prizeTable.setPadding(20, 30, 20, 0);
    	
    	plus1Table.setStretchAllColumns(true);
    	plus1Table.setPadding(20, 30, 20, 0);
    	
    	plus2Table.setStretchAllColumns(true);
    	plus2Table.setPadding(20, 30, 20, 0);
    	
    }
	

	/**
	 * Follows the same steps as bindLottoRow for the Plus 1 draw. It uses the second ball
	 * background, the Plus 1 table and dialog title, and "Top Prize" wording.
	 */
	private void bindPlus1Row(int rowId, LottoDraw lottoDraw, long drawDateInMillis, PrizeTier topTier) {
		
		final View row = rootView.findViewById(rowId);
		
		final TextView tb1 = row
				.findViewById(R.id.tb1);
		tb1.setText(Integer.toString(lottoDraw.getBall1()));
		
		final TextView tb2 = row
				.findViewById(R.id.tb2);
		tb2.setText(Integer.toString(lottoDraw.getBall2()));
		
		final TextView tb3 = row
				.findViewById(R.id.tb3);
		tb3.setText(Integer.toString(lottoDraw.getBall3()));
		
		final TextView tb4 = row
				.findViewById(R.id.tb4);
		tb4.setText(Integer.toString(lottoDraw.getBall4()));
		
		final TextView tb5 = row
				.findViewById(R.id.tb5);
		tb5.setText(Integer.toString(lottoDraw.getBall5()));
		
		final TextView tb6 = row
				.findViewById(R.id.tb6);
		tb6.setText(Integer.toString(lottoDraw.getBall6()));
		
		final TextView bb = row
				.findViewById(R.id.bb);
		bb.setText(Integer.toString(lottoDraw.getBonusBall()));
		
		final TextView drawDate = row
				.findViewById(R.id.draw_date);
		DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("Europe/Dublin")); 
		final String dublinTime = DATE_FORMAT.format(new Date(drawDateInMillis));
		drawDate.setText(dublinTime);
		
		final TextView lottoType = row
				.findViewById(R.id.lotto_type);
		lottoType.setText("Lotto Plus 1");
		
		// Sets the background of all seven balls directly. populateBallCell is not called here, so
		// the Plus rows keep this second style.
		tb1.setBackgroundResource(R.drawable.lotto_ball_bg2);
		tb2.setBackgroundResource(R.drawable.lotto_ball_bg2);
		tb3.setBackgroundResource(R.drawable.lotto_ball_bg2);
		tb4.setBackgroundResource(R.drawable.lotto_ball_bg2);
		tb5.setBackgroundResource(R.drawable.lotto_ball_bg2);
		tb6.setBackgroundResource(R.drawable.lotto_ball_bg2);
		bb.setBackgroundResource(R.drawable.lotto_ball_bg2);

		//apply text shadow on balls
		tb1.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
		tb2.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
		tb3.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
		tb4.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
		tb5.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
		tb6.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
		bb.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
		
		final TextView winnersText = row
				.findViewById(R.id.lotto_winners);
		final Button morePrizes = row
				.findViewById(R.id.more_prizes_select);
		if(topTier == null){
			winnersText.setText("Number of winners not yet available");
			morePrizes.setVisibility(View.GONE);
		}
		else if(topTier.getWinnerCount()==0)
		{
			winnersText.setText("There were no winners of the Top Prize");
		}
		else if(topTier.getWinnerCount()==1)
		{
			winnersText.setText("There was 1 winner of the Top Prize");
		}
		else if(topTier.getWinnerCount()>1)
		{
			winnersText.setText("There were " + Integer.toString(topTier.getWinnerCount()) + " winners of the Plus 1 Top Prize");
		}
		
		morePrizes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(canOpenDialog){
					canOpenDialog = false;
					if(plus1Table.getParent() != null)
						((ViewGroup) plus1Table.getParent()).removeView(plus1Table);
					
					AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AlertDialogTheme));
	                builder.setTitle("Lotto Plus 1 Prizes");
	                builder.setView(plus1Table);
	                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
						
						@Override
						public void onDismiss(DialogInterface dialog) {
							canOpenDialog = true;
						}
					});
	                builder.setNegativeButton("CLOSE", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
	                if (!activity.isFinishing()) {
	                    builder.create().show();
	                }
				}
			}
		});
	}
	
	/**
	 * Mirrors bindPlus1Row for the Plus 2 draw, bound to plus2Table and its own dialog title.
	 */
	private void bindPlus2Row(int rowId, LottoDraw lottoDraw, long drawDateInMillis, PrizeTier topTier) {
		final View row = rootView.findViewById(rowId);
		
		final TextView tb1 = row
				.findViewById(R.id.tb1);
		tb1.setText(Integer.toString(lottoDraw.getBall1()));
		
		final TextView tb2 = row
				.findViewById(R.id.tb2);
		tb2.setText(Integer.toString(lottoDraw.getBall2()));
		
		final TextView tb3 = row
				.findViewById(R.id.tb3);
		tb3.setText(Integer.toString(lottoDraw.getBall3()));
		
		final TextView tb4 = row
				.findViewById(R.id.tb4);
		tb4.setText(Integer.toString(lottoDraw.getBall4()));
		
		final TextView tb5 = row
				.findViewById(R.id.tb5);
		tb5.setText(Integer.toString(lottoDraw.getBall5()));
		
		final TextView tb6 = row
				.findViewById(R.id.tb6);
		tb6.setText(Integer.toString(lottoDraw.getBall6()));
		
		final TextView bb = row
				.findViewById(R.id.bb);
		bb.setText(Integer.toString(lottoDraw.getBonusBall()));
		
		final TextView drawDate = row
				.findViewById(R.id.draw_date);
		DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("Europe/Dublin")); 
		final String dublinTime = DATE_FORMAT.format(new Date(drawDateInMillis));
		drawDate.setText(dublinTime);
		
		final TextView lottoType = row
				.findViewById(R.id.lotto_type);
		lottoType.setText("Lotto Plus 2");
		
		tb1.setBackgroundResource(R.drawable.lotto_ball_bg2);
		tb2.setBackgroundResource(R.drawable.lotto_ball_bg2);
		tb3.setBackgroundResource(R.drawable.lotto_ball_bg2);
		tb4.setBackgroundResource(R.drawable.lotto_ball_bg2);
		tb5.setBackgroundResource(R.drawable.lotto_ball_bg2);
		tb6.setBackgroundResource(R.drawable.lotto_ball_bg2);
		bb.setBackgroundResource(R.drawable.lotto_ball_bg2);

		//apply text shadow on balls
		tb1.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
		tb2.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
		tb3.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
		tb4.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
		tb5.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
		tb6.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
		bb.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
		
		 
		final TextView winnersText = row
				.findViewById(R.id.lotto_winners);
		final Button morePrizes = row
				.findViewById(R.id.more_prizes_select);
		if(topTier == null){
			winnersText.setText("Number of winners not yet available");
			morePrizes.setVisibility(View.GONE);
		}
		else if(topTier.getWinnerCount()==0)
		{
			winnersText.setText("There were no winners of the Top Prize");
		}
		else if(topTier.getWinnerCount()==1)
		{
			winnersText.setText("There was 1 winner of the Top Prize");
		}
		else if(topTier.getWinnerCount()>1)
		{
			winnersText.setText("There were " + Integer.toString(topTier.getWinnerCount()) + " winners of the Plus 2 Top Prize");
		}
		
		morePrizes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(canOpenDialog){
					canOpenDialog = false;
					if(plus2Table.getParent() != null)
						((ViewGroup) plus2Table.getParent()).removeView(plus2Table);
					
					AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AlertDialogTheme));
	                builder.setTitle("Lotto Plus 2 Prizes");
	                builder.setView(plus2Table);
	                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
						
						@Override
						public void onDismiss(DialogInterface dialog) {
							canOpenDialog = true;
						}
					});
	                builder.setNegativeButton("CLOSE", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
	                if (!activity.isFinishing()) {
	                    builder.create().show();
	                } 
				}
			}
		});
	
	}
	
	/**
	 * Sets up the raffle area under the main draw row. rowId selects only the outer raffle row;
	 * the other views come straight from rootView. type and drawDateInMillis are not read, and the
	 * draw's own date is used instead. There are three outcomes: the row is hidden for a draw
	 * DrawSettings does not treat as new, a progress image shows while the numbers are null, and
	 * otherwise either one number or a searchable list is shown.
	 */
	private void bindRaffleNumbers(int rowId, LottoDraw lottoDraw, String type, long drawDateInMillis) {
		
		final View rowView = rootView.findViewById(rowId);
		raffleList = rootView.findViewById(R.id.raffle_list);
		LinearLayout searchRow = rootView.findViewById(R.id.search_row);
		LinearLayout raffleNumberRow = rootView.findViewById(R.id.raffle_number_row);
		LinearLayout singleRaffleNumberRow = rootView.findViewById(R.id.raffle_number_row_single);
		ImageView raffleProgress = rootView.findViewById(R.id.raffle_progress);
		final TextView raffleNumberText = rootView.findViewById(R.id.raffle_num);
		final TextView rafflePrizeText = rootView.findViewById(R.id.raffle_prize); 
	
		// The focus listener is attached before the branches, so it is set even when the raffle
		// row ends up hidden.
		HintResetFocusListener focusListener = new HintResetFocusListener();
		searchEdit.setOnFocusChangeListener(focusListener);

		// If DrawSettings reports the draw date as not a new draw, the whole raffle row is hidden
		// and nothing else in it is touched.
		if(!DrawSettings.isNewLottoDraw(lottoDraw.getDrawDate())){ 
			
			rowView.setVisibility(View.GONE);
			
			Logger.debug("ISNT NEW LOTTO - Not showing raffle numbers");
			
		}
		else{
			// Null numbers leave only the progress image visible; the search box, the list row and
			// the single-number row are all hidden.
			if(lottoDraw.getRaffleNumbers() == null){
				
				raffleProgress.setVisibility(View.VISIBLE);
				searchRow.setVisibility(View.GONE);
				raffleNumberRow.setVisibility(View.GONE);
				singleRaffleNumberRow.setVisibility(View.GONE);
				
				Logger.debug("IS NEW LOTTO, raffle not saved yet - Not showing raffle numbers");
			}
			else {
				
				Logger.debug("Raffle numbers: " + lottoDraw.getRaffleNumbers());
				Logger.debug("Raffle Prize: " + lottoDraw.getRafflePrize());
				String prizeString;
				
				// A null prize or the literal "None" becomes "N/A". Any other value may hold HTML
				// markup or entities, which fromHtml turns into plain text; for example, "A &amp;
				// B" becomes "A & B".
				if(lottoDraw.getRafflePrize() == null || lottoDraw.getRafflePrize().equals("None")){
					prizeString = "N/A";
				}
				else{
					prizeString = Html.fromHtml(lottoDraw.getRafflePrize()).toString();
				}
				
				// A comma means there are several numbers, which go into the list. A value without
				// a comma is shown as a single raffle number.
				if(lottoDraw.getRaffleNumbers().indexOf(',')>=0){
					
					singleRaffleNumberRow.setVisibility(View.GONE);

					// split keeps any spaces around the commas and drops trailing empty entries,
					// so "12, 34," gives "12" and " 34".
					List<String> numbers = Arrays.asList(lottoDraw.getRaffleNumbers().split(","));
					
					for(int i=0; i<numbers.size(); i++){
						// Each entry pairs the number with the draw's single prize text; for
						// example, "12" with "N/A" gives "12:N/A". Entries are appended to the
						// field, so binding again would add them after the earlier ones.
						raffleNumbers.add(numbers.get(i) + ":" + prizeString);
						Logger.debug("Raffle numbers list: " +  raffleNumbers.get(i));
					}

					searchAdapter = new SearchListAdapter(LotteryApplication.getAppContext(), raffleNumbers);
					raffleList.setAdapter(searchAdapter);
					
					// Sized only after the adapter is set, since the helper measures the adapter's
					// rows.
					setListViewHeightToContent(raffleList);





                    // Filtering happens in onTextChanged with the new text. afterTextChanged only
                    // restores the empty-field icon once the box is empty.
                    TextWatcher filterTextWatcher = new TextWatcher(){

                        public void afterTextChanged(Editable s){

                            if(searchEdit.length() == 0){

                                final Button clearButton = rootView.findViewById(R.id.clearbtn);
                                clearButton.setBackgroundResource(R.drawable.common_google_play_services_unknown_issue);
                            }

                        }

                        public void beforeTextChanged(CharSequence s, int start, int count, int after){
                        }

                        public void onTextChanged(CharSequence s, int start, int before, int count){
                            // The adapter's filter applies the typed query to the list.
                            // setupClearButton then shows the clear icon and wires its click.
                            searchAdapter.getFilter().filter(s);
                            setupClearButton();
                        }

                    };
                    searchEdit.addTextChangedListener(filterTextWatcher);

				}
				else{
					
					// For a single number, the list and the search box are hidden, and the number
					// and prize go into the fixed text views.
					singleRaffleNumberRow.setVisibility(View.VISIBLE);
					searchRow.setVisibility(View.GONE);
					raffleNumberText.setText(lottoDraw.getRaffleNumbers());
					rafflePrizeText.setText(prizeString);
					Logger.debug("single raffle num available: " + lottoDraw.getRaffleNumbers());
					raffleList.setVisibility(View.GONE);
				}
			}
		}	
	}
	
	/**
	 * Gives the list a fixed height equal to the sum of its rows, so it shows every row at once
	 * instead of scrolling inside itself. If no adapter is set it returns without changes. Each
	 * row is created fresh from the adapter and then measured.
	 */
	public static void setListViewHeightToContent(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes the UNSPECIFIED mode with no size for both dimensions, so each
			// row reports its natural height without a width limit.
			listItem.measure(0, 0);
			height += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows, hence the count minus one. For example, three rows of 40
		// px with a 2 px divider give 120 + 4 = 124.
		params.height = height + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
		listView.requestLayout();
	}
	
	/**
	 * Adds the header row to prizeTable ahead of the prize rows; tier and rowNum are not read.
	 * Callers in this class pass hideHeader as false, so the header text from the layout stays.
	 */
	private void addLottoHeader(PrizeTier tier, boolean hideHeader, int rowNum) {
		
		final View prizeRow = inflater.inflate(R.layout.prize_view_row_lotto, null);
		prizeTable.addView(prizeRow);
		prizeRow.setBackgroundResource(R.drawable.grey_bg_white);
		
		if(hideHeader){
			TextView prizeHeader = prizeRow.findViewById(R.id.prize_header);
			prizeHeader.setText("");
		}
		
	}
	
	/**
	 * Same as addLottoHeader but adds the header row to plus1Table; tier and rowNum are not read.
	 */
	private void addPlus1Header(PrizeTier tier, boolean hideHeader, int rowNum) {
		
		final View prizeRow = inflater.inflate(R.layout.prize_view_row_lotto, null);
		plus1Table.addView(prizeRow);
		prizeRow.setBackgroundResource(R.drawable.grey_bg_white);
		
		if(hideHeader){
			TextView prizeHeader = prizeRow.findViewById(R.id.prize_header);
			prizeHeader.setText("");
		}
		
	}
	
	/**
	 * Same as addLottoHeader but adds the header row to plus2Table; tier and rowNum are not read.
	 */
	private void addPlus2Header(PrizeTier tier, boolean hideHeader, int rowNum) {
		
		final View prizeRow = inflater.inflate(R.layout.prize_view_row_lotto, null);
		plus2Table.addView(prizeRow);
		prizeRow.setBackgroundResource(R.drawable.grey_bg_white);
		
		if(hideHeader){
			TextView prizeHeader = prizeRow.findViewById(R.id.prize_header);
			prizeHeader.setText("");
		}
		
	}

	
	/**
	 * Builds one prize row for the main game: the description, the winner count (blank when
	 * hideWinners is set) and the amount. The row is appended to prizeTable and then striped. In
	 * this row layout, the amount goes into the view with the draw_date id.
	 */
	@SuppressWarnings("deprecation")
	protected void addLottoRow(PrizeTier tier, boolean hideWinners, int rowNum) {
		
		final View prizeRow = inflater.inflate(R.layout.prize_view_row_2_lotto, null);
		
		final TextView category = prizeRow.findViewById(R.id.category2);
		category.setText(tier.getDescription());    
		
		final TextView winnerCount = prizeRow.findViewById(R.id.winner_count);
		if(!hideWinners) winnerCount.setText(NUMBER_FORMAT.format(tier.getWinnerCount()));
		else winnerCount.setText("");
		
		final TextView amount = prizeRow.findViewById(R.id.draw_date);
		
		// For revised draws, amounts of 3 or more print bare, except exactly 3 on row 7, the last
		// revised main tier. That row, and any amount between 0 and 3, gets the per-ticket text.
		// Zero or negative amounts also print bare. For example, 3 on row 7 prints the amount plus
		// the per-ticket text, while 3 on row 5 prints just the formatted amount.
		if(DrawSettings.isNewLottoDrawRevised(tier.getDrawDate())){
			if((tier.getPrizeAmount() >= 3 && (tier.getPrizeAmount() != 3 || rowNum != 7)) || tier.getPrizeAmount() <= 0){
				amount.setText(Html.fromHtml("&#8364;") + NUMBER_FORMAT.format(tier.getPrizeAmount()));
			}
			else {
				amount.setText(Html.fromHtml("&#8364;").toString() +  NUMBER_FORMAT.format(tier.getPrizeAmount()) + " " + LotteryApplication.getAppContext().getString(R.string.per_ticket));
			}
		}
		else {
			// Older draws use one cut-off: 5 or more, or 0 or less, print bare. Any amount above 0
			// and below 5 gets the per-entry text, so 3 prints as the amount followed by that
			// text.
			if(tier.getPrizeAmount() >= 5 || tier.getPrizeAmount() <= 0){
				amount.setText(Html.fromHtml("&#8364;") + NUMBER_FORMAT.format(tier.getPrizeAmount()));
			}
			else{
				amount.setText(Html.fromHtml("&#8364;").toString() + NUMBER_FORMAT.format(tier.getPrizeAmount()) + " " + LotteryApplication.getAppContext().getString(R.string.per_entry));
			}
		}
		
		// Rows appear in the order addView is called, after the header added earlier; the stripe
		// is chosen only after the row is in the table.
		prizeTable.addView(prizeRow);
		
		// Parity picks the stripe: odd rows are white and even rows grey. For draws before the
		// revised format, rows from 15 up are moved by one, so 15 is drawn grey and 16 white.
		if(!DrawSettings.isNewLottoDrawRevised(tier.getDrawDate()) && rowNum >= 15)
			rowNum = rowNum + 1;
		
		if(rowNum%2 == 1){
			Logger.debug("Row num is " + rowNum + " setting to white");
			prizeRow.setBackgroundResource(R.drawable.grey_bg_white);
		}
		else{
			Logger.debug("Row num is " + rowNum + " setting to grey");
			prizeRow.setBackgroundResource(R.drawable.grey_bg_grey);
		}
	}
	
	/**
	 * Plus 1 counterpart of addLottoRow, writing into plus1Table. rowNum is the index in the flat
	 * tier list, so it runs from 8 upward.
	 */
	protected void addPlus1Row(PrizeTier tier, boolean hideWinners, int rowNum) {
		
		final View prizeRow = inflater.inflate(R.layout.prize_view_row_2_lotto, null);
		
		final TextView category = prizeRow.findViewById(R.id.category2);
		category.setText(tier.getDescription());    
		
		final TextView winnerCount = prizeRow.findViewById(R.id.winner_count);
		if(!hideWinners){
			winnerCount.setText(NUMBER_FORMAT.format(tier.getWinnerCount()));
		}
		else winnerCount.setText("");
		
		final TextView amount = prizeRow.findViewById(R.id.draw_date);

		if(DrawSettings.isNewLottoDrawRevised(tier.getDrawDate())){
			// For revised draws, amounts of 2 or more print bare, except exactly 2 on row 15, the
			// last revised Plus 1 tier. Zero or negative amounts also print bare. Every other case
			// gets the per-plus-set text.
			if((tier.getPrizeAmount() >= 2 && (tier.getPrizeAmount() != 2 || rowNum != 15)) || tier.getPrizeAmount() <= 0){
				amount.setText(Html.fromHtml("&#8364;") + NUMBER_FORMAT.format(tier.getPrizeAmount()));
			}
			else{
				amount.setText(Html.fromHtml("&#8364;").toString() + NUMBER_FORMAT.format(tier.getPrizeAmount()) + " " + LotteryApplication.getAppContext().getString(R.string.per_plus_set));
			}	
		}
		else {
			if(tier.getPrizeAmount() >= 5 || tier.getPrizeAmount() <= 0){
				amount.setText(Html.fromHtml("&#8364;") + NUMBER_FORMAT.format(tier.getPrizeAmount()));
			}
			else{
				amount.setText(Html.fromHtml("&#8364;").toString() + NUMBER_FORMAT.format(tier.getPrizeAmount()) + " " + LotteryApplication.getAppContext().getString(R.string.per_entry));
			}
		}
		
		plus1Table.addView(prizeRow);
		
		// Stripes follow the flat index, so row 8 is grey and row 9 white. For older draws, the
		// shift from 15 up flips the parity of every row past that point.
		if(!DrawSettings.isNewLottoDrawRevised(tier.getDrawDate()) && rowNum >= 15)
			rowNum = rowNum + 1;
		
		if(rowNum%2 == 1){
			Logger.debug("Row num is " + rowNum + " setting to white");
			prizeRow.setBackgroundResource(R.drawable.grey_bg_white);
		}
		else{
			Logger.debug("Row num is " + rowNum + " setting to grey");
			prizeRow.setBackgroundResource(R.drawable.grey_bg_grey);
		}
		
	}
	
	/**
	 * Plus 2 counterpart, writing into plus2Table. rowNum runs from 16, and the per-plus-set case
	 * for revised draws is exactly 2 on row 23, the last revised Plus 2 tier.
	 */
	protected void addPlus2Row(PrizeTier tier, boolean hideWinners, int rowNum) {
		
		final View prizeRow = inflater.inflate(R.layout.prize_view_row_2_lotto, null);
		
		final TextView category = prizeRow.findViewById(R.id.category2);
		category.setText(tier.getDescription());    
		
		final TextView winnerCount = prizeRow.findViewById(R.id.winner_count);
		if(!hideWinners){
			winnerCount.setText(NUMBER_FORMAT.format(tier.getWinnerCount()));
		}
		else winnerCount.setText("");
		
		final TextView amount = prizeRow.findViewById(R.id.draw_date);

		if(DrawSettings.isNewLottoDrawRevised(tier.getDrawDate())){
			if((tier.getPrizeAmount() >= 2 && (tier.getPrizeAmount() != 2 || rowNum != 23)) || tier.getPrizeAmount() <= 0){
				amount.setText(Html.fromHtml("&#8364;") + NUMBER_FORMAT.format(tier.getPrizeAmount()));
			}
			else{
				amount.setText(Html.fromHtml("&#8364;").toString() + NUMBER_FORMAT.format(tier.getPrizeAmount()) + " " + LotteryApplication.getAppContext().getString(R.string.per_plus_set));
			}	
		}
		else {
			if(tier.getPrizeAmount() >= 5 || tier.getPrizeAmount() <= 0){
				amount.setText(Html.fromHtml("&#8364;") + NUMBER_FORMAT.format(tier.getPrizeAmount()));
			}
			else{
				amount.setText(Html.fromHtml("&#8364;").toString() + NUMBER_FORMAT.format(tier.getPrizeAmount()) + " " + LotteryApplication.getAppContext().getString(R.string.per_entry));
			}
		}

		plus2Table.addView(prizeRow);
		
		// Every Plus 2 index is at least 16, so for older draws the shift always applies; for
		// example, index 16 is striped as 17, which is white.
		if(!DrawSettings.isNewLottoDrawRevised(tier.getDrawDate()) && rowNum >= 15)
			rowNum = rowNum + 1;
		
		if(rowNum%2 == 1){
			Logger.debug("Row num is " + rowNum + " setting to white");
			prizeRow.setBackgroundResource(R.drawable.grey_bg_white);
		}
		else{
			Logger.debug("Row num is " + rowNum + " setting to grey");
			prizeRow.setBackgroundResource(R.drawable.grey_bg_grey);
		}	
	}

	/**
	 * Walks the whole tier list from index 0 and adds the header once, before the first row. Which
	 * indexes become rows depends on each tier's own date. Revised draws take 0–7, other new draws
	 * take 0–6, and the oldest format takes 0–6 plus any later tier whose amount is exactly 1.
	 */
	protected void addLottoRows(List<PrizeTier> tierData) {
		for(int i=0; i < tierData.size(); i++){
			PrizeTier tier = tierData.get(i);
			if(i==0)
				addLottoHeader(tier, false,  i);
			
			// The revised check comes first, so a tier whose date passes both checks gets the
			// eight-row rule.
			if(DrawSettings.isNewLottoDrawRevised(tier.getDrawDate())){
				if(i < 8)
					addLottoRow(tier, false, i);
			} else if(DrawSettings.isNewLottoDraw(tier.getDrawDate())){
				Logger.debug("lotto sep 2015");
				if(i < 7)
					addLottoRow(tier, false, i);
			} else {
				// Tiers past index 6 are added only when their amount is 1. The loop still scans
				// to the end of the whole list, so any such tier at a later index is included as
				// well.
				Logger.debug("lotto old");
			  if(i < 7)
			      addLottoRow(tier, false,  i);
			  else if(tier.getPrizeAmount() == 1)
			      addLottoRow(tier, false,  i);
			}
		}
	}
	/**
	 * Applies the same selection for Plus 1 from index 8, with the header added at 8. Revised
	 * draws take 8–15 and the other formats take 8–13; the oldest format also adds later tiers
	 * whose amount is 1.
	 */
	protected void addPlus1Rows(List<PrizeTier> tierData) {
		
		for(int i=8; i < tierData.size(); i++){
			PrizeTier tier = tierData.get(i);
			if(i==8)
				addPlus1Header(tier, false, i);
			
			if(DrawSettings.isNewLottoDrawRevised(tier.getDrawDate())){
				if(i < 16)
					addPlus1Row(tier, false, i);
			} else if(DrawSettings.isNewLottoDraw(tier.getDrawDate())){
				Logger.debug("lotto sep 2015");
				if(i < 14)
					addPlus1Row(tier, false, i);
			} else {
				Logger.debug("lotto old");
			  if(i < 14)
			      addPlus1Row(tier, false, i);
			  else if(tier.getPrizeAmount() == 1)
			      addPlus1Row(tier, false, i);
			}
		}
		
	}
	
	/**
	 * Applies the same selection for Plus 2 from index 16, with the header at 16. Revised draws
	 * take 16–23 and the other formats take 16–20, with the same amount-of-1 rule for the oldest.
	 */
	protected void addPlus2Rows(List<PrizeTier> tierData) {
		
		for(int i=16; i < tierData.size(); i++){
			PrizeTier tier = tierData.get(i);
			if(i==16)
				addPlus2Header(tier, false, i);
			
			if(DrawSettings.isNewLottoDrawRevised(tier.getDrawDate())){
				if(i < 24)
					addPlus2Row(tier, false, i);
			} else if(DrawSettings.isNewLottoDraw(tier.getDrawDate())){
				Logger.debug("lotto sep 2015");
				if(i < 21)
					addPlus2Row(tier, false, i);
			} else {
				Logger.debug("lotto old");
			  if(i < 21)
			      addPlus2Row(tier, false, i);
			  else if(tier.getPrizeAmount() == 1)
			      addPlus2Row(tier, false, i);
			}
		}
		
	}
	
	
	private void loadMore(){
		new LoadMoreTask().execute((Void)null);
	}
	
	private class LoadMoreTask extends AsyncTask<Void,Void,List<String>>
	{
		@Override
		protected List<String> doInBackground(Void... params) 
		{
			List<String> items = new ArrayList<String>();
			
			if(remaining > pageSize){
				for(int i=pageIndex*pageSize; i<pageIndex*pageSize + pageSize; i++)   
				{
					items.add(raffleNumbers.get(i));
				}
				
				remaining = remaining - pageSize;
				pageIndex = pageIndex + 1;
			}
			else {				//remaining less than page size
				for(int i=pageIndex*pageSize; i<pageIndex*pageSize + remaining; i++)   
				{
					items.add(raffleNumbers.get(i));
				}
				
				remaining = 0;
			}
						
			try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
			
			return items;
		}

		@Override
		protected void onPostExecute(List<String> result) 
		{	
			super.onPostExecute(result);
			searchAdapter.addItems(result);
			raffleList.loadMoreComplete();
			Logger.info("num left " + remaining);

			if(remaining > 0)
				hasMore = true;
			else 
				hasMore = false;
			
		}

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}
	}
	
	private EndlessListView.OnLoadMoreListener loadMoreListener = new EndlessListView.OnLoadMoreListener(){
        @Override
        public boolean onLoadMore(){
	        	if(true == hasMore){
		        		loadMore();
		        }
	        	return hasMore;
        }
	};
	
	/**
	 * When the search box loses focus, this hides the soft keyboard and puts the hint back;
	 * gaining focus does nothing. The id check limits it to search1 even if the listener is
	 * attached to another view.
	 */
	private class HintResetFocusListener implements android.view.View.OnFocusChangeListener{

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(v.getId() == R.id.search1){
            	if(!hasFocus){
            		
            		InputMethodManager inputMethodManager = (InputMethodManager) LotteryApplication.getAppContext()
		                .getSystemService(Context.INPUT_METHOD_SERVICE);
			        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            		searchEdit.setHint(R.string.search_hint2);
                }
            }
        }
    }
	
	
	
	/**
	 * Gives a ball the plain ball background; number is not read.
	 */
	private void populateBallCell(TextView ball, int number) {
		ball.setBackgroundResource(R.drawable.lotto_ball_bg);
	}
	
	/**
	 * Returns the root inflated and bound in the constructor; the same view comes back on every
	 * call.
	 */
	@Override
	public View getView(){
		return rootView;
	}
	
	@Override
	public void onClick(View v){
		v.getId();
	}
}
