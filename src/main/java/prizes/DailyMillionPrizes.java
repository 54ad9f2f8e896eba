/*
 * Fills the layout for the most recent Daily Million draw and builds a prize table shown in a
 * dialog. The constructor inflates rootView, and populate reads the draw at index 0 and the tiers
 * from index 0. It passes them to addPrizeRows, which fills table, and to bindDraw, which writes
 * the balls, date and winner line and wires the details button. Every click reuses the one table
 * in a new AlertDialog, and dialogReady blocks a second dialog until the open one is dismissed.
 */
package prizes;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import ie.welsavik.mylottoireland.R;
import ie.welsavik.mylottoireland.settings.LotteryApplication;
import prizes2.PrizeTier;
import app.lottery.results.DrawResult;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class DailyMillionPrizes extends PrizeViewBase implements View.OnClickListener {

	private final View rootView;
	/**
	 * Static and shared by all instances; bindDraw sets its zone to Europe/Dublin just before each
	 * use.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE dd MMM yyyy");
	/**
	 * Prints whole numbers in groups of three, so 500000 reads "500,000".
	 */
	private static final DecimalFormat numberFormat = new DecimalFormat("#,###,###");
	/**
	 * Filled once during construction and shown as the content of each details dialog.
	 */
	final TableLayout table = new TableLayout(LotteryApplication.getAppContext());
	/**
	 * Assigned after populate, and only read by the click listener when a click arrives.
	 */
	Activity activity;
	/**
	 * False while a dialog opened here is showing; the dismiss listener is the only thing that
	 * sets it back to true.
	 */
	boolean dialogReady = true;
	private LayoutInflater inflater;
		
	public DailyMillionPrizes(Activity activity, List<DrawResult> allDraws, List<PrizeTier> allPrizes) {
		// Set first, since populate inflates the table rows through it.
		inflater = (LayoutInflater) LotteryApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.prize_daily_layout, null);
		populate(allDraws, allPrizes);
		this.activity = activity;
	}
	
	@Override
	public View getView() {
		return rootView;
	}

	@Override
	public void onClick(View v) {

		switch(v.getId()) {
		
		default:
			break;
		}
		
	}
	
    
	/**
	 * Writes the draw into the row found by resourceId; unlike the Plus view, the balls keep their
	 * layout background and only get a shadow.
	 */
	private void bindDraw(int resourceId, DrawResult drawResult, long drawDate, PrizeTier prizeTier) {
    	
    	View drawRow = rootView.findViewById(resourceId);
    	
    	TextView ball1TextView = drawRow.findViewById(R.id.daily_ball1);
    	ball1TextView.setText(Integer.toString(drawResult.getBall1()));
    	TextView ball2TextView = drawRow.findViewById(R.id.daily_ball2);
    	ball2TextView.setText(Integer.toString(drawResult.getBall2()));
    	TextView ball3TextView = drawRow.findViewById(R.id.daily_ball3);
    	ball3TextView.setText(Integer.toString(drawResult.getBall3()));
    	TextView ball4TextView = drawRow.findViewById(R.id.daily_ball4);
    	ball4TextView.setText(Integer.toString(drawResult.getBall4()));
    	TextView ball5TextView = drawRow.findViewById(R.id.daily_ball5);
    	ball5TextView.setText(Integer.toString(drawResult.getBall5()));
    	TextView ball6TextView = drawRow.findViewById(R.id.daily_ball6);
    	ball6TextView.setText(Integer.toString(drawResult.getBall6()));
    	TextView bonusTextView = drawRow.findViewById(R.id.daily_bonus);
    	bonusTextView.setText(Integer.toString(drawResult.getBonus()));
    	
    	TextView prizeTextView = drawRow.findViewById(R.id.amount_won_text_view);
    	// getPrize is a string parsed as an int, which throws on text that is not digits;
    	// "1000000" shows "Top Prize: €1,000,000".
    	prizeTextView.setText("Top Prize: " + Html.fromHtml("&#8364;") + numberFormat.format(Integer.parseInt(drawResult.getPrize())));
		
		ball1TextView.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
		ball2TextView.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
		ball3TextView.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
		ball4TextView.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
		ball5TextView.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
		ball6TextView.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
		bonusTextView.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
    	
    	// The zone is set on each call because the formatter is static.
    	dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Dublin"));
		String drawDateString = dateFormat.format(new Date(drawDate));
    	TextView drawDateTextView = drawRow.findViewById(R.id.daily_draw_date);
		drawDateTextView.setText(drawDateString);
		
		TextView jackpotWinners = drawRow.findViewById(R.id.daily_winners_text_view);
		
		Button dailyMillionButton = drawRow.findViewById(R.id.daily_details_button);
		
		// A null tier hides the details button along with showing the "not available" text. A
		// negative count matches no branch and keeps the layout's own text.
		if (prizeTier == null) {
			jackpotWinners.setText("Number of winners not yet available");
			dailyMillionButton.setVisibility(View.GONE);
		}
		else if (prizeTier.getWinnerCount() == 0) {
			jackpotWinners.setText("There were no winners of the Top Prize");
		}
		else if (prizeTier.getWinnerCount() == 1) {
			jackpotWinners.setText("There was 1 winner of the Top Prize");
		}
		else if (prizeTier.getWinnerCount() > 1) {
			jackpotWinners.setText("There were " + Integer.toString(prizeTier.getWinnerCount()) + " winners of the Top Prize");
		}
		dailyMillionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			    
				if (dialogReady) {
					dialogReady = false;

			    	// The table keeps its parent from the previous dialog, so it is removed from
			    	// that parent before it can be placed in the new one.
			    	if (table.getParent() != null)
			    		((ViewGroup) table.getParent()).removeView(table);

		    		AlertDialog.Builder builder = new AlertDialog.Builder(
		    				new ContextThemeWrapper(activity, R.style.CustomDialogTheme));
		    		
		    		builder.setTitle("Daily Million Prizes");
		    		builder.setView(table);
		    		// Fires for every way the dialog closes, which re-enables the button.
		    		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							dialogReady = true;
						}
		    		});
		    		
		    		builder.setNegativeButton("CLOSE", new DialogInterface.OnClickListener() {
		    			public void onClick(DialogInterface dialog, int id) {
		    				dialog.dismiss();
		    			}
		    		});
		    		
		    		// If the activity is finishing, nothing is shown and dialogReady stays false,
		    		// so the button then does nothing.
		    		if (!activity.isFinishing())
		    			builder.create().show();
				}
			} 
		});
    }
    
    /**
     * Adds the blank row, always with the back2 stripe. hideWinners true only clears its winners
     * cell; prizeTier and listIndex are not used.
     */
    private void addBlankRow(PrizeTier prizeTier, boolean hideWinners, int listIndex) {
    
    	// The blank row is added once, before the tier rows.
    	View view = inflater.inflate(R.layout.prize_row_layout, null);

		table.addView(view);
		view.setBackgroundResource(R.drawable.striped_table_back2);
		
	    if (hideWinners) {
	    	TextView winnerNumber = view.findViewById(R.id.blank_winners_text_view);
			winnerNumber.setText("");
	    }
    }
    
	/**
	 * hideWinners true leaves the winners cell empty; false shows the formatted count.
	 */
	private void addPrizeRow(PrizeTier prizeTier, boolean hideWinners, int listIndex) {
    	
    	TextView textView;
    
    	View view = inflater.inflate(R.layout.prize_row_layout2, null);

		// Populate the matches text view
	    textView = view.findViewById(R.id.matches_text_view);
	    textView.setText(prizeTier.getDescription());

	    // Populate the number of winners text view
	    textView = view.findViewById(R.id.winners_number_text_view);
	    if (!hideWinners)
	    	textView.setText(numberFormat.format(prizeTier.getWinnerCount()));
	    else
	    	textView.setText("");

	    // Populate the match amount text view
	    textView = view.findViewById(R.id.amount_won_text_view);
	    // The amount always gets the euro sign and grouping, with no free-play suffix.
	    textView.setText(Html.fromHtml("&#8364;") + numberFormat.format(prizeTier.getPrizeAmount()));
	    
		// listIndex here starts at 0, so tier 0 gets back1 after the back2 blank row, and tier 1
		// gets back2.
		table.addView(view);
		
		// Alternate the row background between odd and even rows.
		if ((listIndex % 2) == 1) {
			view.setBackgroundResource(R.drawable.striped_table_back2);
		}
		else {
			view.setBackgroundResource(R.drawable.striped_table_back1);
		}	    
    }

    /**
     * Only tiers 0 to 6 become rows, with the blank row placed first. Any tiers from index 7 on
     * are visited but add nothing, so 14 tiers give the blank row plus seven rows.
     */
    protected void addPrizeRows(List<PrizeTier> tiers) {
    	
    	for (int i = 0; i < tiers.size(); i++) {
    		
    		PrizeTier prizeTier = tiers.get(i);
    		
    		if (i == 0)
    			addBlankRow(prizeTier, false, i);
    		
    		if (i < 7)
    			addPrizeRow(prizeTier, false, i);
    	}
    }
    
    private void populate(List<DrawResult> allDraws, List<PrizeTier> allPrizes) {
    	
    	DrawResult drawResult;
    	// The draw comes from index 0, so allDraws must not be empty.
    	PrizeTier prizeTier;

    	// Process the most recent draw's results
    	drawResult = allDraws.get(0);
    	// A null or empty list leaves the table empty and the tier null, which hides the button.
    	// Otherwise tier 0 feeds the winner line.
    	if (allPrizes != null && allPrizes.size() != 0) {
    		prizeTier = allPrizes.get(0);
    		addPrizeRows(allPrizes);
    	}
    	else
    		prizeTier = null;
    	// Runs after the table is filled, so the listener never shows a half-built table.
    	bindDraw(R.id.most_recent_daily_draw, drawResult, drawResult.getDrawDate(), prizeTier);
    	
    	// Columns stretch to share the width; the padding is in pixels: 20 left, 30 top, 20 right,
    	// 0 bottom.
    	table.setStretchAllColumns(true);
    	table.setPadding(20, 30, 20, 0);
    }
	    
}
