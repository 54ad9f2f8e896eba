/*
 * Builds the EuroMillions results screen from one inflated layout. The constructor binds the main
 * draw row, the Plus draw row and the raffle section, and fills two prize tables that each row's
 * button shows in a dialog. Prize tiers are read by position: indexes 0 to 12 go to the main table
 * and 13 to 15 to the Plus table, and the tiers at 0 and 13 give the winner-count lines. Raffle
 * numbers arrive as one comma-separated string and become either a filterable list or a single
 * number with its prize. The list can also be fed in slices by a background task that reads
 * raffleItems.
 */
package prizes;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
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

import app.results2.SearchListAdapter;
import ie.welsavik.mylottoireland.R;
import ie.welsavik.mylottoireland.settings.LotteryApplication;
import logging.Logger;
import euromillions.EuroMillionsDraw;
import lottery.prefs.DrawSettings;
import prizes2.PrizeTier;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * getView hands back the root inflated in the constructor, so callers get the same view on every
 * call.
 */
public class ResultsView extends PrizeViewBase implements android.view.View.OnClickListener {
	
	/** Reusable date formatter for values such as 'Thu 11 May 2006' */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE dd MMM yyyy");
    
    /**
     * Groups thousands and shows no decimals, so 1234567 prints as 1,234,567 under an English
     * default locale and fractions are rounded to whole units.
     */
    private static final DecimalFormat amountFormat = new DecimalFormat("#,###,###");

	/**
	 * Built only when the raffle string holds a comma. The search watcher filters it and the
	 * load-more task appends to it.
	 */
	private SearchListAdapter raffleAdapter;
    
	private LayoutInflater inflater		= null;
	private EndlessListView listView 	= null;
	Activity activity 			= null;
	
	/** A header view to represent the table/section of Prizes */
	final TableLayout prizesTable 	= new TableLayout(LotteryApplication.getAppContext());
	/**
	 * Receives the Plus tiers at indexes 13 to 15 and is shown by the Plus row's dialog.
	 */
	final TableLayout plusPrizesTable 	= new TableLayout(LotteryApplication.getAppContext());
	
	final EditText searchInput;
	boolean canOpenDialog = true;
	
	/** The root layout */
    private final View rootView;
	
	/**
	 * Holds one "number:prize" entry per raffle number, in draw order. LoadMoreTask reads slices
	 * of it by index.
	 */
	List<String> raffleItems = new ArrayList<String>();
    
    /**
     * Paging state for LoadMoreTask. page counts full slices already taken and remaining counts
     * entries not yet handed out. With remaining 120, successive tasks take entries 0-49, 50-99
     * and then 100-119.
     */
    private int page = 0;
    private boolean hasMore = false;
    private int remaining = 50;
    private int pageSize = 50;
    
    /**
     * Starts a load only while hasMore is true and returns hasMore to the list. hasMore changes
     * only when a task finishes.
     */
    private EndlessListView.OnLoadMoreListener loadMoreListener = new EndlessListView.OnLoadMoreListener() {
        
        @Override
        public boolean onLoadMore() {
        	if(true == hasMore) {
                loadMore();
        	}
            return hasMore;
        }
    };
	
	/**
	 * Constructor for a view which will display all prize rows given.
	 * @param prizes
	 */
    @SuppressWarnings("deprecation")
	public ResultsView(Activity currentActivity, List<EuroMillionsDraw> draws, List<PrizeTier> prizes) {
    	// The inflater comes from the application context rather than the activity, so inflated
    	// views take the app's default theme.
    	this.inflater = ((LayoutInflater)LotteryApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    	// Inflated with no parent, so the root has no layout params until whoever calls getView
    	// attaches it.
    	this.rootView = inflater.inflate(R.layout.results_view, null);
    	this.searchInput = this.rootView.findViewById(R.id.search_panel);
    	this.searchInput.setHintTextColor(Color.GRAY);
    	this.searchInput.setHint(R.string.raffle_search_hint);
	    // Binding reads searchInput, so it must run after the two lines above assign it.
	    bindResults(draws, prizes);
	    // Assigned after binding. This works because activity is read only inside click listeners
	    // that run later.
	    this.activity = currentActivity;
    }
    
	/**
	 * Runs on every text change. It re-fetches the button, shows the enabled icon and replaces the
	 * click listener. A click clears the text, which fires the watcher again, and then the
	 * disabled icon is set here.
	 */
	private void initClearButton() {

		final Button clearButton = rootView.findViewById(R.id.clear_button);
		clearButton.setBackgroundResource(R.drawable.ic_clear_text);
		clearButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				searchInput.setText("");

				InputMethodManager imm = (InputMethodManager) LotteryApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				clearButton.setBackgroundResource(R.drawable.ic_clear_text_disabled);

			}
		});
	}
    
	/** Fills in the EuroMillions draw row and its prizes dialog button */
	private void bindJackpotRow(int drawResultsId, EuroMillionsDraw draw, long drawDate, PrizeTier prize) {
	    // The row is found by id first, so the same child ids (draw_num1 and the rest) resolve
	    // inside each of the draw rows separately.
	    View drawResultsView = rootView.findViewById(drawResultsId);

	    TextView drawNo1 = drawResultsView.findViewById(R.id.draw_num1);
	    drawNo1.setText(Integer.toString(draw.getNumber1()));
	    TextView drawNo2 = drawResultsView.findViewById(R.id.draw_num2);
	    drawNo2.setText(Integer.toString(draw.getNumber2()));
	    TextView drawNo3 = drawResultsView.findViewById(R.id.draw_num3);
	    drawNo3.setText(Integer.toString(draw.getNumber3()));
	    TextView drawNo4 = drawResultsView.findViewById(R.id.draw_num4);
	    drawNo4.setText(Integer.toString(draw.getNumber4()));
	    TextView drawNo5 = drawResultsView.findViewById(R.id.draw_num5);
	    drawNo5.setText(Integer.toString(draw.getNumber5()));


	    TextView luckyNo1 = drawResultsView.findViewById(R.id.lucky_number_1);
	    luckyNo1.setText(Integer.toString(draw.getLuckyStar1()));
	    TextView luckyNo2 = drawResultsView.findViewById(R.id.lucky_number_2);
	    luckyNo2.setText(Integer.toString(draw.getLuckyStar2()));

	    // drawDate is an epoch time in milliseconds, and the date is shown as the Dublin calendar
	    // day.
	    dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Dublin"));
		String date = dateFormat.format(new Date(drawDate));
	    
	    TextView datetime = drawResultsView.findViewById(R.id.draw_datetime);
	    datetime.setText(date);
	    
	    TextView gameType = drawResultsView.findViewById(R.id.game_type);
	    gameType.setText("EuroMillions");

	    drawNo1.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
	    drawNo2.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
	    drawNo3.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
	    drawNo4.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
	    drawNo5.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
	    luckyNo1.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
	    luckyNo2.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
	    
	    final TextView numWinners = drawResultsView.findViewById(R.id.num_winners);
	    
	    Button viewPrizes = drawResultsView.findViewById(R.id.view_prizes);
		
	    // A null tier hides the prizes button and shows a placeholder message. Otherwise the
	    // message depends on the jackpot winner count: 0, exactly 1, or more than 1.
	    if(null == prize) {
	    	numWinners.setText("Number of winners not yet available");
	    	viewPrizes.setVisibility(View.GONE);
		} else if (0 == prize.getWinnerCount()) {
			numWinners.setText("There were no winners of the Jackpot");
		} else if (1 == prize.getWinnerCount()) {
			numWinners.setText("There was 1 winner of the Jackpot");
		} else if (1 < prize.getWinnerCount()) {
			numWinners.setText("There were " + Integer.toString(prize.getWinnerCount()) + " winners of the Jackpot");
		}
	    
    	// The listener is attached even when the button was hidden above, so it has no effect
    	// until the button is shown.
    	viewPrizes.setOnClickListener(new View.OnClickListener()
    	{
    		public void onClick(View v) 
			{
				// One canOpenDialog flag guards both prize dialogs, so only one can be opened at a
				// time. It is set back to true only by the dialog's dismiss listener.
				if(canOpenDialog) {
					canOpenDialog = false;
					//AVOID ERROR: the specified child already has a parent. you must call removeView() on the child's parent first
					if(prizesTable.getParent() != null) {
						((ViewGroup)prizesTable.getParent()).removeView(prizesTable);
					}
			    	
			    	// Wrapping the activity rather than the application context gives the dialog a
			    	// window it can attach to, with DialogTheme applied.
			    	AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.DialogTheme));
					
					builder.setTitle("EuroMillions Prizes");
					
					builder.setView(prizesTable);
					
					// Fires however the dialog closes, whether by CLOSE, the back key or a tap
					// outside, so the shared flag is always released once the dialog goes away.
					builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {
							canOpenDialog = true;
						}
					});

					builder.setNegativeButton("CLOSE", new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int id) {
					    	dialog.dismiss();
					    }
					});
					
					// A dialog is not shown on an activity that is finishing, since its window is
					// being torn down.
					if( !activity.isFinishing() ){
						builder.create().show();
					}
				}
			}
    	});
	}
	
	/** Fills in the draw rows, the raffle section and the prize tables */
	private void bindResults(List<EuroMillionsDraw> draws, List<PrizeTier> prizes) {
		
		// draws must hold at least one draw, otherwise get(0) throws. The second draw, if present,
		// is the Plus draw.
		EuroMillionsDraw jackpotDraw = draws.get(0);
		PrizeTier prize = null;
		
		// The first tier is the jackpot tier. The main table is filled only when at least one tier
		// exists.
		if(null != prizes && 0 != prizes.size()) {
			prize = prizes.get(0);
			addPrizeRows(prizes);
		}
	    
		bindJackpotRow(R.id.draw_results1, jackpotDraw, jackpotDraw.getDrawDate(), prize);
		
		EuroMillionsDraw plusDraw = null;
		if(false == draws.isEmpty() && 1 < draws.size()) {
			plusDraw = draws.get(1);
		}
		
		// Cleared so that the Plus row cannot show the jackpot tier when there are 13 or fewer
		// tiers.
		prize = null;
		
		// Index 13 exists only when there are more than 13 tiers. With 14 tiers, the Plus row uses
		// tier 13 and its table gets one data row.
		if(null != prizes && 0 != prizes.size() && 13 < prizes.size()) {
			prize = prizes.get(13);
			addPlusRows(prizes);
		}
		// The jackpot draw's date is passed because plusDraw may be null. Both rows therefore show
		// the same date.
		bindPlusRow(R.id.draw_results2, plusDraw, jackpotDraw.getDrawDate(), prize);

		// Only the first draw binds the raffle section. The loop just logs every draw.
		for(int i=0; i<draws.size(); i++) {

			Logger.debug("data: " + draws.get(i));

			if(i == 0) {
				
				String title = LotteryApplication.getAppContext().getString(R.string.raffle_results_title_prefix);
				EuroMillionsDraw draw = draws.get(i);

				bindRaffle(R.id.draw_results3, draw, title, draw.getDrawDate());
			}
		}
		
		// The tables are finished only once, after all rows are added, and they are attached only
		// when a dialog opens.
		prizesTable.setStretchAllColumns(true);
		prizesTable.setPadding(20, 30, 20, 0);
		
		plusPrizesTable.setStretchAllColumns(true);
		plusPrizesTable.setPadding(20, 30, 20, 0);
	}
	
	/** Fills in the EuroMillions Plus draw row and its prizes dialog button */
	private void bindPlusRow(int drawResultsId, EuroMillionsDraw draw, long drawDate, PrizeTier prize) {
	    
		View drawResultsView = rootView.findViewById(drawResultsId);

	    TextView drawNo1 = drawResultsView.findViewById(R.id.draw_num1);
	    TextView drawNo2 = drawResultsView.findViewById(R.id.draw_num2);
	    TextView drawNo3 = drawResultsView.findViewById(R.id.draw_num3);
	    TextView drawNo4 = drawResultsView.findViewById(R.id.draw_num4);
	    TextView drawNo5 = drawResultsView.findViewById(R.id.draw_num5);
	    
	    // When there is no Plus draw, each ball shows "?" and the date and game label are still
	    // filled in.
	    if(null != draw) {
	    	drawNo1.setText(Integer.toString(draw.getNumber1()));
		    drawNo2.setText(Integer.toString(draw.getNumber2()));
		    drawNo3.setText(Integer.toString(draw.getNumber3()));
		    drawNo4.setText(Integer.toString(draw.getNumber4()));
		    drawNo5.setText(Integer.toString(draw.getNumber5()));
	    } else {
	    	drawNo1.setText("?");
		    drawNo2.setText("?");
		    drawNo3.setText("?");
		    drawNo4.setText("?");
		    drawNo5.setText("?");
	    }

	    TextView datetime = drawResultsView.findViewById(R.id.draw_datetime);
	    
	    dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Dublin"));
		String date = dateFormat.format(new Date(drawDate));
	    
	    datetime.setText(date);

	    TextView gameType = drawResultsView.findViewById(R.id.game_type);
	    gameType.setText("EuroMillions Plus");

	    drawNo1.setBackgroundResource(R.drawable.plus_full);
	    drawNo2.setBackgroundResource(R.drawable.plus_full);
	    drawNo3.setBackgroundResource(R.drawable.plus_full);
	    drawNo4.setBackgroundResource(R.drawable.plus_full);
	    drawNo5.setBackgroundResource(R.drawable.plus_full);

	    drawNo1.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
	    drawNo2.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
	    drawNo3.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
	    drawNo4.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
	    drawNo5.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));

	    TextView luckyNo1 = drawResultsView.findViewById(R.id.lucky_number_1);
	    // The Plus row hides both lucky-star views.
	    luckyNo1.setVisibility(View.GONE);
	    TextView luckyNo2 = drawResultsView.findViewById(R.id.lucky_number_2);
	    luckyNo2.setVisibility(View.GONE);

	    final TextView numWinners = drawResultsView.findViewById(R.id.num_winners);
	    Button viewPrizes = drawResultsView.findViewById(R.id.view_prizes);
	    
	    // Same rules as the jackpot row, based on the tier at index 13.
	    if(null == prize) {
	    	numWinners.setText("Number of winners not yet available");
	    	viewPrizes.setVisibility(View.GONE);
		} else if(0 == prize.getWinnerCount()) {
			numWinners.setText("There were no winners of the Top Prize");
		} else if(1 == prize.getWinnerCount()) {
			numWinners.setText("There was 1 winner of the Top Prize");
		} else if(1 < prize.getWinnerCount()) {
			numWinners.setText("There were " + Integer.toString(prize.getWinnerCount()) + " winners of the Plus 1 Top Prize");
		}
	    
    	viewPrizes.setOnClickListener(new View.OnClickListener()
    	{
    		public void onClick(View v) 
			{
				if(canOpenDialog) {
					canOpenDialog = false;
					//AVOID ERROR: the specified child already has a parent. you must call removeView() on the child's parent first
					if(plusPrizesTable.getParent() != null) {
						((ViewGroup)plusPrizesTable.getParent()).removeView(plusPrizesTable);
					}
			    	
			    	AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.DialogTheme));
					
					builder.setTitle("Euro Plus Prizes");
					
					builder.setView(plusPrizesTable);
					
					builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {
							canOpenDialog = true;
						}
					});

					builder.setNegativeButton("CLOSE", new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int id) {
					    	dialog.dismiss();
					    }
					});
					
					if( !activity.isFinishing() ){
						builder.create().show();
					}
				}
			}
    	});
	}
	
	/** Shows the raffle numbers of the draw, either as a searchable list or as a single number */
	private void bindRaffle(int drawResultsId, EuroMillionsDraw draw, String title, long drawDate) {
	    // Every lookup except the row itself searches the whole root, because the raffle list,
	    // header and single-number views sit outside the draw row.
	    View drawResultsView = rootView.findViewById(drawResultsId);

	    listView = rootView.findViewById(R.id.list_raffle);
	    final LinearLayout raffleHeader = rootView.findViewById(R.id.header);
	    final LinearLayout linearListView = rootView.findViewById(R.id.multiple_number_draws_layout);

	    final LinearLayout singleNumberDrawsLayout = rootView.findViewById(R.id.single_number_draws_layout);

	    ImageView rafflePreLaunch = rootView.findViewById(R.id.raffle_prelaunch);

	    final TextView singleRaffleNumber = rootView.findViewById(R.id.single_raffle_number);
	    final TextView singleRafflePrize = rootView.findViewById(R.id.single_raffle_amount);

		// Set before the early return below, so the search field restores its hint even when the
		// raffle section is hidden.
		searchInput.setOnFocusChangeListener(new FocusHintListener());

	    // Draws that DrawSettings does not count as new hide the whole raffle row and skip
	    // everything below.
	    if(!DrawSettings.isNewEuroDraw(draw.getDrawDate())) {
	    	drawResultsView.setVisibility(View.GONE);
	    	Logger.debug("ISNT NEW EURO - Not showing raffle numbers");
	    	return;
	    }

		// A new draw whose raffle numbers are still null shows the pre-launch image in place of
		// the list and the single-number view.
		if(null == draw.getRaffleNumbers()) {
			rafflePreLaunch.setVisibility(View.VISIBLE);
			raffleHeader.setVisibility(View.GONE);
			linearListView.setVisibility(View.GONE);
			singleNumberDrawsLayout.setVisibility(View.GONE);
			Logger.debug("IS NEW EURO, raffle not saved yet - Not showing raffle numbers");
		} else {

			Logger.debug("Raffle numbers: " + draw.getRaffleNumbers());
			Logger.debug("Raffle Prize: " + draw.getRafflePrizes());

			String rafflePrizes = draw.getRafflePrizes();

			String drawPrize = null;
			// A null prize string or the literal "None" becomes "N/A". Otherwise Html.fromHtml
			// turns the markup into plain text.
			if(null != draw.getRafflePrizes() && false == draw.getRafflePrizes().equals("None")) {
				drawPrize = Html.fromHtml(rafflePrizes).toString();
			} else {
				drawPrize = "N/A";
			}

			// A comma means several numbers, and they go into the list. With no comma, the string
			// is shown as one number.
			if(draw.getRaffleNumbers().indexOf(',') >= 0) {

				singleNumberDrawsLayout.setVisibility(View.GONE);
				List<String> raffleNumbers = Arrays.asList(draw.getRaffleNumbers().split(","));
				// Prizes are split in step with the numbers: entry i is paired with number i, and
				// numbers past the last entry share it, so one prize (or "N/A") stands for all.
				List<String> rafflePrize = Arrays.asList(drawPrize.split(","));

				// Lists of 10 numbers or fewer get no header.
				if(raffleNumbers.size() <= 10) {
					raffleHeader.setVisibility(View.GONE);
				}

				for(int i=0; i<raffleNumbers.size(); i++) {
					// With 3 numbers and prizes "500,100", index 0 takes 500, index 1 takes 100,
					// and index 2 is clamped to the last entry, 100.
					String prize = rafflePrize.get(Math.min(i, rafflePrize.size() - 1));
					if(isNumeric(prize)) {
						// A whole-number prize of 1000 gets a euro sign and grouping, so the entry
						// becomes "number:€1,000". Other prize text is copied unchanged.
						raffleItems.add(raffleNumbers.get(i) + ":" + Html.fromHtml("&#8364;") + amountFormat.format(Integer.parseInt(prize)));
					} else {
						raffleItems.add(raffleNumbers.get(i) + ":" + prize);
					}

					// get(i) matches the entry just added because raffleItems starts empty and
					// bindRaffle runs once per instance.
					Logger.debug("Raffle numbers list: " + raffleItems.get(i));
				}

				raffleAdapter = new SearchListAdapter(LotteryApplication.getAppContext(), raffleItems);

				listView.setAdapter(raffleAdapter);
				// Sizes the list to the full height of all its rows, so the list itself never
				// needs to scroll.
				fixListHeight(listView);

				TextWatcher inputTextWatcher = new TextWatcher() {

					@Override
					public void afterTextChanged(Editable s) {

						// Once the field is empty, the clear button shows its disabled icon.
						if(searchInput.length() == 0) {
							final Button clearButton = rootView.findViewById(R.id.clear_button);
							clearButton.setBackgroundResource(R.drawable.ic_clear_text_disabled);
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
												  int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before,
											  int count) {

						// Filters the adapter by the current text on each change. initClearButton
						// then shows the enabled icon again.
						raffleAdapter.getFilter().filter(s);

						initClearButton();
					}

				};

				// Filter the raffle list as the search text changes
				searchInput.addTextChangedListener(inputTextWatcher);

			} else {

				// The single-number layout shows the raw raffle string and the prize text, and the
				// list and header are hidden.
				singleNumberDrawsLayout.setVisibility(View.VISIBLE);
				raffleHeader.setVisibility(View.GONE);
				singleRaffleNumber.setText(draw.getRaffleNumbers());
				singleRafflePrize.setText(drawPrize);

				Logger.debug("single raffle num available: " + draw.getRaffleNumbers());

				// Only one number available
				listView.setVisibility(View.GONE);

			}
		}

	}

	/**
	 * When the search field loses focus, hides the soft keyboard and sets the search hint again.
	 */
	private class FocusHintListener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View view, boolean gainFocus) {

			// The id check limits this to the search field, although the listener is attached only
			// there.
			if(R.id.search_panel == view.getId() && false == gainFocus) {
				InputMethodManager imm = (InputMethodManager) LotteryApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

				searchInput.setHint(R.string.raffle_search_hint);
			}

		}

	}

	public static boolean isNumeric(String str)
	{
		// A new formatter is built on each call, following the default locale.
		NumberFormat formatter = NumberFormat.getInstance();
		// Whole numbers only, as the caller reads them with Integer.parseInt.
		formatter.setParseIntegerOnly(true);
		ParsePosition pos = new ParsePosition(0);
		formatter.parse(str, pos);
		// True only if the parse used up the whole of a non-empty string, so "12abc" and "12.5"
		// are false because parsing stops at index 2. Parsing follows the default locale's
		// number format.
		return str.length() > 0 && str.length() == pos.getIndex();
	}

	/**
	 * Returns without change when no adapter is set. Otherwise it fixes the list's height to the
	 * sum of its rows' heights plus its dividers.
	 */
	public static void fixListHeight(ListView list){
		ListAdapter listAdapter = list.getAdapter();
		if (listAdapter==null) {
			return;
		}
		// sum the measured heights of all items
		int totalHeight=0;
		for (int i=0;i<listAdapter.getCount();i++)
		{
			// A null convertView makes the adapter build a fresh row each time. measure(0, 0) asks
			// for the row's natural size with no limits.
			View listItem = listAdapter.getView(i, null, list);
			listItem.measure(0, 0);
			totalHeight+=listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params=list.getLayoutParams();
		// Three 40 px rows with 2 px dividers give 40*3 + 2*2 = 124 px.
		params.height=totalHeight+(list.getDividerHeight()*(listAdapter.getCount()-1));
		list.setLayoutParams(params);
		list.requestLayout();
	}
	
	/**
	 * Adds the column-header row to the main table. When supressCounts is true, the count heading
	 * is blanked.
	 */
	private void addPrizesHeader(PrizeTier prize, boolean supressCounts, int row) {
		final View rowView = inflater.inflate(R.layout.prizetable_row, null);
		prizesTable.addView(rowView);
		
		rowView.setBackgroundResource(R.drawable.my_lotto_score_holder);

		if(supressCounts) {
			TextView countCtrl = rowView.findViewById(R.id.count_header);
			countCtrl.setText("");
		}
	}
	
	/**
	 * Same as addPrizesHeader, but for the Plus table.
	 */
	private void addPlusHeader(PrizeTier prize, boolean supressCounts, int row) {
		final View rowView = inflater.inflate(R.layout.prizetable_row, null);
		plusPrizesTable.addView(rowView);
		
		rowView.setBackgroundResource(R.drawable.my_lotto_score_holder);

		if(supressCounts) {
			TextView countCtrl = rowView.findViewById(R.id.count_header);
			countCtrl.setText("");
		}
	}
	
	/**
	 * Fills one Plus row with the tier description, winner count and euro amount, then adds it to
	 * the Plus table.
	 */
	protected void addPlusRow(PrizeTier prize, boolean supressCounts, int row) {
		final View rowView = inflater.inflate(R.layout.prizetable_row_plus, null);

		final TextView matches = rowView.findViewById(R.id.match);
		matches.setText(prize.getDescription());

		final TextView count = rowView.findViewById(R.id.count);
		if(false == supressCounts) {
			count.setText(amountFormat.format(prize.getWinnerCount()));
		} else {
			count.setText("");
		}

		// Html.fromHtml turns the numeric entity into a euro sign, and concatenation with the
		// formatted amount makes it a plain String.
		final Spanned htmlEuro = Html.fromHtml("&#8364;");
		final TextView amount = rowView.findViewById(R.id.draw_datetime);
		
			amount.setText(htmlEuro + amountFormat.format(prize.getPrizeAmount()));
		
		plusPrizesTable.addView(rowView);
		
		// Plus rows start at index 13, so the first data row (odd) gets my_last_six_holder and the
		// rows then alternate.
		if(row%2 == 0) {
			rowView.setBackgroundResource(R.drawable.my_lotto_score_holder);
		} else {
			rowView.setBackgroundResource(R.drawable.my_last_six_holder);
		}
	}
	
	/**
	 * Adds the header once, at index 0, then data rows for indexes 0 to 12. With 20 tiers, the
	 * loop still visits all 20 but adds only 13 rows.
	 */
	protected void addPrizeRows(List<PrizeTier> prizes) {
		for(int i=0; i<prizes.size(); i++) {
			final PrizeTier prize = prizes.get(i);
			
			if(0 == i) {
				addPrizesHeader(prize, false, i);
			}
			
			if(13 > i) {
				addPrizeRow(prize, false, i);
			}
		}
	}
	
	/**
	 * Starts at index 13, adds the Plus header once, then data rows for indexes 13 to 15.
	 */
	protected void addPlusRows(List<PrizeTier> prizes) {
		for(int i=13; i<prizes.size(); i++) {
			final PrizeTier prize = prizes.get(i);
			
			if(13 == i) {
				addPlusHeader(prize, false, i);
			}
			
			if(16 > i) {
				addPlusRow(prize, false, i);	
			}
		}
	}

	/**
	 * Generate the view for a specific prize row. 
	 * @param prize
	 */
	protected void addPrizeRow(PrizeTier prize, boolean supressCounts, int row) {
		// Uses the same row layout as addPlusRow. Only the target table and the background order
		// differ.
		final View rowView = inflater.inflate(R.layout.prizetable_row_plus, null);

		final TextView matches = rowView.findViewById(R.id.match);
		matches.setText(prize.getDescription());

		final TextView count = rowView.findViewById(R.id.count);
		if(false == supressCounts) {
			count.setText(amountFormat.format(prize.getWinnerCount()));
		} else {
			count.setText("");
		}

		final Spanned htmlEuro = Html.fromHtml("&#8364;");
		final TextView amount = rowView.findViewById(R.id.draw_datetime);
		
			amount.setText(htmlEuro + amountFormat.format(prize.getPrizeAmount()));
		
		prizesTable.addView(rowView);
		
		// Odd rows get my_lotto_score_holder, so row 0 gets my_last_six_holder, just like the
		// first Plus row.
		if(row%2 == 1) {
			rowView.setBackgroundResource(R.drawable.my_lotto_score_holder);
		} else {
			rowView.setBackgroundResource(R.drawable.my_last_six_holder);
		}
	}

	private void loadMore()
	{
		// A fresh task is needed each time because an AsyncTask instance can be executed only
		// once.
		new LoadMoreTask().execute(new Void[]{null});
	}

	@Override
	public View getView() {
		return this.rootView;
	}

	/**
	 * doInBackground updates page and remaining on a worker thread. onPostExecute then appends the
	 * slice on the main thread and sets hasMore.
	 */
	private class LoadMoreTask extends AsyncTask<Void, Void, List<String>> 
	{
	    @Override
	    protected void onPreExecute() 
	    {
	        super.onPreExecute();
	    }

		@Override
		protected List<String> doInBackground(Void... params) {

			List<String> moreItems = new ArrayList<String>();
			// More than 50 left means a full slice of pageSize entries, starting at page*pageSize.
			// Otherwise the remaining entries are taken and remaining drops to 0.
			if(remaining > 50) {

				for(int i=page*pageSize; i< (page*pageSize+pageSize); i++) {
					moreItems.add(raffleItems.get(i));
				}
				remaining = remaining - pageSize;
				page++;
			} else {

				for(int i=page*pageSize; i<(page*pageSize+  remaining); i++) {
					moreItems.add(raffleItems.get(i));
				}
				remaining = 0;
			}
		    
		    try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		    
		    return moreItems;
		}
		
	    @Override
	    protected void onPostExecute(List<String> result) 
	    {
	        super.onPostExecute(result);

			// Appends the slice to the adapter, then tells the list the load has finished so it
			// can ask for more.
			raffleAdapter.addItems(result);			
			listView.loadMoreComplete();
			
			Logger.info("num left " + remaining);

			// hasMore goes false once remaining reaches 0, which stops further loads.
			hasMore = (remaining > 0);
	     }
	}

	@Override
	public void onClick(View view) {
		
		final int id = view.getId();
		
		switch(id) {
			
		default:
			break;
		}
	}
}
