/*
 * Fills the layout for the most recent Daily Million Plus draw and builds a prize table that opens
 * in a dialog. The constructor inflates rootView, then populate reads the draw at index 1 and the
 * tiers from index 7 on. It hands them to addPrizeRows, which fills table, and to bindDraw, which
 * writes the numbers, date and winner line and wires the details button. That button reuses the
 * single table in a fresh AlertDialog on each click. dialogReady keeps a second dialog from
 * opening until the first is dismissed.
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
import app.lottery.results2.DrawResult;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class DailyMillionPlusPrizes extends PrizeViewBase implements View.OnClickListener {

	/**
	 * Inflated once in the constructor with no parent; getView returns it, and every findViewById
	 * in bindDraw searches inside it.
	 */
	private final View rootView;
	/**
	 * Static, so every instance shares one formatter; it prints weekday, two-digit day, short
	 * month and four-digit year.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE dd MMM yyyy");
	/**
	 * Groups digits in threes and prints no decimals: 1234567 gives "1,234,567" and 2.0 gives "2".
	 */
	private static final DecimalFormat numberFormat = new DecimalFormat("#,###,###");
	/**
	 * Built on the application context and filled during construction; the same table is the
	 * content of every details dialog this object opens.
	 */
	final TableLayout table = new TableLayout(LotteryApplication.getAppContext());
	/**
	 * Assigned only after populate returns; only the click listener reads it, at click time, so it
	 * is set by then.
	 */
	Activity activity;
	/**
	 * Cleared when a dialog opens and set back to true only by that dialog's dismiss listener, so
	 * clicks in between are ignored.
	 */
	boolean dialogReady = true;
	private LayoutInflater inflater;

	public DailyMillionPlusPrizes(Activity activity, List<DrawResult> allDraws, List<PrizeTier> allPrizes) {
		// Must be set before populate, because addBlankRow and addPrizeRow inflate their rows with
		// it.
		inflater = (LayoutInflater) LotteryApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.prize_daily_plus_layout, null);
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
	 * Writes the draw into the row found by resourceId, picks the winner sentence from prizeTier
	 * and attaches the listener that shows table in a dialog.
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
    	// getPrize returns a string that is parsed as an int, so text that is not digits throws
    	// NumberFormatException; "1000000" shows "Top Prize: €1,000,000".
    	prizeTextView.setText("Top Prize: " + Html.fromHtml("&#8364;") + numberFormat.format(Integer.parseInt(drawResult.getPrize())));
		
		// Adds a shadow one pixel below each ball with radius 1, in black at alpha 0x50, which is
		// translucent.
		ball1TextView.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
		ball2TextView.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
		ball3TextView.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
		ball4TextView.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
		ball5TextView.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
		ball6TextView.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
		bonusTextView.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));

		ball1TextView.setBackgroundResource(R.drawable.purple_circle);
		ball2TextView.setBackgroundResource(R.drawable.purple_circle);
		ball3TextView.setBackgroundResource(R.drawable.purple_circle);
		ball4TextView.setBackgroundResource(R.drawable.purple_circle);
		ball5TextView.setBackgroundResource(R.drawable.purple_circle);
		ball6TextView.setBackgroundResource(R.drawable.purple_circle);
		bonusTextView.setBackgroundResource(R.drawable.purple_circle);
    	
    	// The zone is set on each call because the formatter is static; dates then show the Dublin
    	// calendar day whatever the device zone.
    	dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Dublin"));
		String drawDateString = dateFormat.format(new Date(drawDate));
    	TextView drawDateTextView = drawRow.findViewById(R.id.daily_draw_date);
		drawDateTextView.setText(drawDateString);
		
		TextView jackpotWinners = drawRow.findViewById(R.id.daily_winners_text_view);
		
		Button dailyPlusButton = drawRow.findViewById(R.id.daily_details_button);
		
		// A null tier means no prize data, so the button is hidden as well. Counts of zero, one
		// and more pick the wording, and a negative count matches no branch and leaves the
		// layout's own text.
		if (prizeTier == null) {
			jackpotWinners.setText("Number of winners not yet available");
			dailyPlusButton.setVisibility(View.GONE);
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
		dailyPlusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			    
				if (dialogReady) {
					dialogReady = false;

			    	// A view can have only one parent, and after the first dialog table is still
			    	// attached to that dialog's view tree, so it is detached before being set as
			    	// new content.
			    	if (table.getParent() != null)
			    		((ViewGroup) table.getParent()).removeView(table);

		    		AlertDialog.Builder builder = new AlertDialog.Builder(
		    				new ContextThemeWrapper(activity, R.style.CustomDialogTheme));
		    		
		    		builder.setTitle("Daily Million Plus Prizes");
		    		builder.setView(table);
		    		// Runs however the dialog closes, whether by CLOSE, back or a tap outside, and
		    		// is the only place the button is re-enabled.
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
		    		
		    		// When the activity is finishing, no dialog is shown and dialogReady stays
		    		// false, so later clicks on this object do nothing.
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
    
    	// The blank row comes from prize_row_layout and is added once, ahead of the tier rows.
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
    	    
    	// Each tier row comes from prize_row_layout2, which holds the matches, winners and amount
    	// cells.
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
	    // The strict bounds catch tiers above 0 and below 3: 2.0 reads "€2 " followed by the
	    // plusTwoFree string, while 0.0 and 3.0 get the plain "€0" and "€3".
	    if (prizeTier.getPrizeAmount() < 3.0 && prizeTier.getPrizeAmount() > 0.0)
	    	textView.setText(Html.fromHtml("&#8364;").toString() + numberFormat.format(prizeTier.getPrizeAmount()) +
	    			" " + LotteryApplication.getAppContext().getString(R.string.plusTwoFree));
	    else
	    	textView.setText(Html.fromHtml("&#8364;") + numberFormat.format(prizeTier.getPrizeAmount()));

	    
		// Rows appear in the order they are added. listIndex is the tier's list index, so tier 7,
		// being odd, gets back2 like the blank row above it, then tier 8 gets back1 and tier 9
		// back2.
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
     * Only indices 7 to 13 become rows, with the blank row placed just before tier 7's. A list of
     * seven or fewer tiers adds nothing, and entries past 13 are visited but skipped, so 14 tiers
     * give the blank row plus seven rows.
     */
    protected void addPrizeRows(List<PrizeTier> tiers) {
    	
    	for (int i = 7; i < tiers.size(); i++) {
    		
    		PrizeTier prizeTier = tiers.get(i);
    		
    		if (i == 7)
    			addBlankRow(prizeTier, false, i);
    		
    		if (i < 14)
    			addPrizeRow(prizeTier, false, i);
    	}
    }
    
    
    
    private void populate(List<DrawResult> allDraws, List<PrizeTier> allPrizes) {
    	
    	// The draw is read at index 1, so allDraws must hold at least two entries or get throws.
    	DrawResult drawResult;
    	PrizeTier prizeTier;

    	// Process the most recent plus draw's results
    	drawResult = allDraws.get(1);   // pick up the plus draw
    	// A null or empty list leaves the table empty and sets the tier to null. A list of one to
    	// seven tiers also gives a null tier, so the winner line says "not yet available" and the
    	// button is hidden.
    	if (allPrizes != null && allPrizes.size() != 0) {
    		// The winner line and the table rows read the Plus tiers, from tier 7.
    		prizeTier = allPrizes.size() > 7 ? allPrizes.get(7) : null;
    		addPrizeRows(allPrizes);
    	}
    	else
    		prizeTier = null;
    	// Runs after addPrizeRows, so the table is already filled before the listener can show it.
    	bindDraw(R.id.most_recent_daily_plus_draw, drawResult, drawResult.getDrawDate(), prizeTier);
    	
    	// Stretching lets the columns share the dialog's width; the padding is in pixels: 20 left,
    	// 30 top, 20 right, 0 bottom.
    	table.setStretchAllColumns(true);
    	table.setPadding(20, 30, 20, 0);
    }
	    
}
