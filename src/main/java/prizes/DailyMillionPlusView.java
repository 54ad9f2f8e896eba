/*
 * Builds a results screen for two related draws: one inflated layout whose two draw rows show each
 * draw's balls, date, game name and jackpot line, plus two prize tables that are shown only in
 * dialogs. The constructor inflates the root and calls populate. populate reads results.get(0) for
 * the main draw and results.get(1) for the plus draw, and splits one prize list so entries 0 to 6
 * fill mainTable and entries 7 to 13 fill plusTable. Each row's button shows its table in an
 * AlertDialog. The shared canOpenDialog flag lets only one dialog open until it is dismissed.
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

import app.lottery.results2.DrawResult;
import prizes2.PrizeTier;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class DailyMillionPlusView extends PrizeViewBase implements View.OnClickListener {

	/**
	 * Grouping pattern with no fraction digits, shared by all instances: 1234567 formats as
	 * "1,234,567" and 500 as "500".
	 */
	private final static DecimalFormat numberFormat = new DecimalFormat("#,###,###");
	/**
	 * Static and mutable; fillMainRow and fillPlusRow both set its time zone just before they
	 * format with it.
	 */
	private final static SimpleDateFormat dateFormat = new SimpleDateFormat("EEE dd MMM yyyy");
	private LayoutInflater inflater;
	private final View root;
	/**
	 * Holds the main draw's prize rows; it is not inside root and appears only as the view of the
	 * main prize dialog, where it is attached again on each opening.
	 */
	final TableLayout mainTable = new TableLayout(LotteryApplication.getAppContext());
	/**
	 * Same role as mainTable for the plus draw's tiers; it gets rows only when the prize list has
	 * more than seven entries.
	 */
	final TableLayout plusTable = new TableLayout(LotteryApplication.getAppContext());
	/**
	 * Assigned after populate runs; the button listeners read it only on click, after the
	 * constructor has finished.
	 */
	Activity activity;

	/**
	 * Shared by both buttons: cleared when either dialog opens and set back by that dialog's
	 * dismiss listener, so while one dialog is showing a tap on either row opens nothing.
	 */
	boolean canOpenDialog = true;
	
	
   /**
    * results needs at least two entries, main draw first and plus draw second; prizes may be null
    * or empty, in which case both rows say winners are not yet available and both buttons are
    * hidden.
    */
   public DailyMillionPlusView(Activity activity, List<DrawResult> results, List<PrizeTier> prizes){
   	inflater = (LayoutInflater) LotteryApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    root = inflater.inflate(R.layout.dailymillionplus_content, null);
    
    populate(results, prizes);
    this.activity = activity;
   }

   /**
    * Adds a header row to mainTable just before tier 0; prize and pos are not read, and hide only
    * blanks the spacer text. The header uses back2 and tier 0 uses back1, so the stripes alternate
    * from the header down.
    */
   private void addMainSpacerRow(PrizeTier prize, boolean hide, int pos) {
		  View row = inflater.inflate(R.layout.prization_spacer, null);
			mainTable.addView(row);
		    
			row.setBackgroundResource(R.drawable.striped_table_back2);
			
			if (hide) {
				TextView match = row.findViewById(R.id.spacer_text);
				match.setText("");
			}
			
	  }
   
   /**
    * Plus-table counterpart of addMainSpacerRow, added just before tier index 7.
    */
   private void addPlusSpacerRow(PrizeTier prize, boolean hide, int pos) {
		  View row = inflater.inflate(R.layout.prization_spacer, null);
			plusTable.addView(row);
		    
			row.setBackgroundResource(R.drawable.striped_table_back2);
			
			if (hide) {
				TextView match = row.findViewById(R.id.spacer_text);
				match.setText("");
			}
			
	  }	
   
	/**
	 * The main draw uses results.get(0) and prizes 0 to 6, and the plus draw uses results.get(1)
	 * and prizes 7 to 13; results.get(1) throws IndexOutOfBoundsException when fewer than two
	 * results are passed.
	 */
	private void populate(List<DrawResult> results, List<PrizeTier> prizes) {
		DrawResult draw;
		long drawDate;

		PrizeTier mainTopTier = null;

		draw = results.get(0);

		if (prizes == null || prizes.size() == 0) {
		} else {
			mainTopTier = prizes.get(0);
			addMainPrizes(prizes);
		}

		drawDate = draw.getDrawDate(); 

		fillMainRow(R.id.row6, draw, drawDate, mainTopTier, "Daily Million 9PM");
		// Stretching makes the columns share the dialog width; the padding values are left, top,
		// right and bottom in pixels.
		mainTable.setStretchAllColumns(true);
		mainTable.setPadding(20, 30, 20, 0);
		
		draw = results.get(1);
		PrizeTier plusTopTier = null;

		if (prizes == null || prizes.size() == 0) {
		} else {
			// Entry 7 is the first tier after the seven main tiers; with seven or fewer entries it
			// stays null, and the plus row reports winners as not yet available.
			plusTopTier = prizes.size() > 7 ? prizes.get(7) : null;
			addPlusPrizes(prizes);
		}

		drawDate = draw.getDrawDate(); 
		fillPlusRow(R.id.row7, draw, drawDate, plusTopTier, "Daily Million Plus 9PM");
		plusTable.setStretchAllColumns(true);
		plusTable.setPadding(20, 30, 20, 0);
		
		
	}

	/**
	 * Adds one tier row to mainTable: the description, the winner count (blank when hide is true)
	 * and the amount after a currency sign decoded from an HTML entity. Example: count 12 and
	 * amount 25000 show "12" and the sign followed by "25,000".
	 */
	protected void addMainPrize(PrizeTier prize, boolean hide, int pos) {
		View row = inflater.inflate(R.layout.prize_result, null);

		TextView match = row.findViewById(R.id.prize_name);
		match.setText(prize.getDescription());

		TextView winners = row.findViewById(R.id.prize_winners);

		if (!hide) {
			winners.setText(numberFormat.format(prize.getWinnerCount()));
		} else {
			winners.setText("");
		}

		TextView amount = row.findViewById(R.id.prize_amount);
		String amountStr = Html.fromHtml("&#8364;") + numberFormat.format(prize.getPrizeAmount());

		amount.setText(amountStr);

		mainTable.addView(row);

		// Odd positions get back2 and even positions get back1, so pos 0 is back1 and contrasts
		// with the back2 spacer above it.
		if (pos % 2 == 1) {
			row.setBackgroundResource(R.drawable.striped_table_back2);
		} else {
			row.setBackgroundResource(R.drawable.striped_table_back1);
		}

	}
	
	/**
	 * Plus-table version of addMainPrize; it differs only in the per-bet suffix for small amounts
	 * and in the stripe parity.
	 */
	protected void addPlusPrize(PrizeTier prize, boolean hide, int pos) {
		View row = inflater.inflate(R.layout.prize_result, null);

		TextView match = row.findViewById(R.id.prize_name);
		match.setText(prize.getDescription());

		TextView winners = row.findViewById(R.id.prize_winners);

		if (!hide) {
			winners.setText(numberFormat.format(prize.getWinnerCount()));
		} else {
			winners.setText("");
		}

		TextView amount = row.findViewById(R.id.prize_amount);
		String amountStr = "";

		// small amounts get a suffix from the string resources
		if (prize.getPrizeAmount() < 3 && prize.getPrizeAmount() > 0) {
			// Only amounts strictly between 0 and 3 take the suffix: 2 shows as the sign, "2", a
			// space and the per_bet string, while 0 and 3 show the plain amount.
			amountStr = Html.fromHtml("&#8364;").toString() + numberFormat.format(prize.getPrizeAmount())
					+ " " + LotteryApplication.getAppContext().getString(R.string.per_bet);
		} else {
			amountStr = (Html.fromHtml("&#8364;") + numberFormat.format(prize.getPrizeAmount())).toString();
		}

		amount.setText(amountStr);

		plusTable.addView(row);

		// The parity is flipped because plus positions start at 7: i=7 is odd and gets back1 under
		// the back2 spacer, and i=8 gets back2, which matches the main table's pattern.
		if (pos % 2 == 0) {
			row.setBackgroundResource(R.drawable.striped_table_back2);
		} else {
			row.setBackgroundResource(R.drawable.striped_table_back1);
		}

	}

	/**
	 * Walks the whole list but adds rows only for indexes 0 to 6, with the spacer placed just
	 * before index 0; a list of 3 gives a spacer and 3 rows.
	 */
	protected void addMainPrizes(List<PrizeTier> prizes) {
		PrizeTier prize;

		// main draw tiers are the first seven entries
		for (int i = 0; i < prizes.size(); i++) {
			
			prize = prizes.get(i);

			if (i == 0) {
				addMainSpacerRow(prize, false, i);
			}

			
			if (i < 7) {
				addMainPrize(prize, false, i);
			}
			
			
		}

	}
	
	/**
	 * Starts at index 7, so a list of 7 or fewer entries adds nothing, not even the spacer; with
	 * 10 entries it adds a spacer and rows for indexes 7, 8 and 9.
	 */
	protected void addPlusPrizes(List<PrizeTier> prizes) {
		PrizeTier prize;

		// plus draw tiers follow the main tiers, from index 7 to 13
		for (int i = 7; i < prizes.size(); i++) {
			
			prize = prizes.get(i);

			if (i == 7) {
				addPlusSpacerRow(prize, false, i);
			}
			
			
			if (i < 14) {
				addPlusPrize(prize, false, i);
			}
			
			
		}

	}

	/**
	 * Finds the row by rowId inside root, fills its seven ball fields, the draw date, the game
	 * name and the jackpot winner line, then wires its button to show mainTable in a dialog.
	 */
	private void fillMainRow(int rowId, DrawResult draw, long drawDate, PrizeTier topTier, String gameName) {

		/*
		 * This sets the results row of the main draw
		 */

		View drawRow;

		drawRow = root.findViewById(rowId);

		TextView ball1 = drawRow.findViewById(R.id.ball1);
		ball1.setText(Integer.toString(draw.getBall1()));

		TextView ball2 = drawRow.findViewById(R.id.ball2);
		ball2.setText(Integer.toString(draw.getBall2()));

		TextView ball3 = drawRow.findViewById(R.id.ball3);
		ball3.setText(Integer.toString(draw.getBall3()));

		TextView ball4 = drawRow.findViewById(R.id.ball4);
		ball4.setText(Integer.toString(draw.getBall4()));

		TextView ball5 = drawRow.findViewById(R.id.ball5);
		ball5.setText(Integer.toString(draw.getBall5()));

		TextView ball6 = drawRow.findViewById(R.id.ball6);
		ball6.setText(Integer.toString(draw.getBall6()));

		TextView bonus = drawRow.findViewById(R.id.ball_bonus);
		bonus.setText(Integer.toString(draw.getBonus()));

		// In this row layout the view with the prize_amount id holds the draw date.
		TextView dateText = drawRow.findViewById(R.id.prize_amount);
		
		
		// The zone is set on the shared formatter right before each format. That way the draw day
		// shows in Irish time whatever the device zone is, and drawDate is read as epoch
		// milliseconds.
		dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Dublin"));
		dateText.setText(dateFormat.format(new Date(drawDate)));
		
		TextView game = drawRow.findViewById(R.id.game);
		game.setText(gameName);
	
		
		ball1.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));

		ball1.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));

		ball2.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));

		ball3.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));

		ball4.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));

		ball5.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));

		ball6.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));

		bonus.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));

		TextView winnersText = drawRow.findViewById(R.id.prize_top);
		Button prizesButton = drawRow.findViewById(R.id.prize_view);
		
		// Without a top tier there is no prize data, so the button is set to GONE and takes no
		// layout space.
		if (topTier == null) {
			winnersText.setText("Number of winners not yet available");
			prizesButton.setVisibility(View.GONE);
		} else {
			
			// Counts of 0, 1 and above 1 get separate wording; a negative count matches none of
			// them and leaves the text the layout gave.
			if (topTier.getWinnerCount() == 0) {
				winnersText.setText("There were no winners of the Jackpot");
			} else if (topTier.getWinnerCount() == 1) {
				winnersText.setText("There was 1 winner of the Jackpot");
			} else if (topTier.getWinnerCount() > 1) {
				winnersText.setText("There were "+ Integer.toString(topTier.getWinnerCount()) + " winners of the Jackpot");
			}
		 
		}
		
		prizesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (canOpenDialog) {
					
					// Cleared before the dialog is built, so a quick second tap cannot stack
					// another dialog; only onDismiss sets it back.
					canOpenDialog = false;
					
					// the table may still be attached to a previously shown dialog
					if (mainTable.getParent() != null) {
						   ((ViewGroup)mainTable.getParent()).removeView(mainTable);    
					}
					// The wrapper applies the dialog theme over the activity context, which is the
					// context the dialog window is built from, not the application context the
					// tables use.
					AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity,
							R.style.AppCompatAlertDialogTheme));
					builder.setTitle("Daily Million Prizes");
					builder.setView(mainTable);
					// Runs however the shown dialog closes, whether by CLOSE, back or an outside
					// tap, and re-enables both buttons.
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
	 * Fills the plus row the way fillMainRow fills the main row, but first swaps each ball's
	 * background to the plus drawable; its button opens plusTable, and its winner lines use their
	 * own wording.
	 */
	private void fillPlusRow(int rowId, DrawResult draw, long drawDate, PrizeTier topTier, String gameName) {

		/*
		 * This sets the results row of the plus draw
		 */

		View drawRow;

		drawRow = root.findViewById(rowId);

		TextView ball1 = drawRow.findViewById(R.id.ball1);
		ball1.setText(Integer.toString(draw.getBall1()));

		TextView ball2 = drawRow.findViewById(R.id.ball2);
		ball2.setText(Integer.toString(draw.getBall2()));

		TextView ball3 = drawRow.findViewById(R.id.ball3);
		ball3.setText(Integer.toString(draw.getBall3()));

		TextView ball4 = drawRow.findViewById(R.id.ball4);
		ball4.setText(Integer.toString(draw.getBall4()));

		TextView ball5 = drawRow.findViewById(R.id.ball5);
		ball5.setText(Integer.toString(draw.getBall5()));

		TextView ball6 = drawRow.findViewById(R.id.ball6);
		ball6.setText(Integer.toString(draw.getBall6()));

		TextView bonus = drawRow.findViewById(R.id.ball_bonus);
		bonus.setText(Integer.toString(draw.getBonus()));

		TextView dateText = drawRow.findViewById(R.id.prize_amount);
		
		// Set here as well because the formatter is static and its zone is shared state.
		dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Dublin"));
		dateText.setText(dateFormat.format(new Date(drawDate)));

		
		TextView game = drawRow.findViewById(R.id.game);
		game.setText(gameName);
		
		// Only the plus row replaces the ball backgrounds in code; the main row keeps the
		// backgrounds its layout defines.
		ball1.setBackgroundResource(R.drawable.plusroundback_small);
		ball2.setBackgroundResource(R.drawable.plusroundback_small);
		ball3.setBackgroundResource(R.drawable.plusroundback_small);
		ball4.setBackgroundResource(R.drawable.plusroundback_small);
		ball5.setBackgroundResource(R.drawable.plusroundback_small);
		ball6.setBackgroundResource(R.drawable.plusroundback_small);
		bonus.setBackgroundResource(R.drawable.plusroundback_small);

		ball1.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));

		ball2.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));

		ball3.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));

		ball4.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));

		ball5.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));

		ball6.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));

		bonus.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));

		TextView winnersText = drawRow.findViewById(R.id.prize_top);
		Button prizesButton = drawRow.findViewById(R.id.prize_view);
		
		// plusTopTier is null whenever the prize list has seven or fewer entries, so the plus
		// button is hidden in that case too.
		if (topTier == null) {
			winnersText.setText("Number of winners not yet available");
			prizesButton.setVisibility(View.GONE);
		} else {
			
			if (topTier.getWinnerCount() == 0) {
				winnersText.setText("There were no winners of the Top Prize");
			} else if (topTier.getWinnerCount() == 1) {
				winnersText.setText("There was 1 winner of the Top Prize");
			} else if (topTier.getWinnerCount() > 1) {
				winnersText.setText("There were "+ Integer.toString(topTier.getWinnerCount()) + " winners of the Plus 1 Top Prize");
			}
			
		}
		
		prizesButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (canOpenDialog) {
					
					canOpenDialog = false;
					
					// the table may still be attached to a previously shown dialog
					if (plusTable.getParent() != null) {
						   ((ViewGroup)plusTable.getParent()).removeView(plusTable);    
						}
					AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity,
							R.style.AppCompatAlertDialogTheme));
					builder.setTitle("Daily Million Plus Prizes");
					builder.setView(plusTable);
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
	 * Reads the clicked view's id and takes no action; both buttons use the anonymous listeners
	 * set in fillMainRow and fillPlusRow.
	 */
	@Override
	public void onClick(View view) {
		int ID = view.getId();

	}

	/**
	 * Returns the inflated root with both draw rows; the two prize tables are not inside it.
	 */
	@Override
	public View getView() {
		return root;
	}

}
