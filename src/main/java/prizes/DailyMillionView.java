/*
 * Builds the results screen for a single draw. The constructor inflates the root layout, and
 * populate fills one draw row from results.get(0) and a prize table from the first seven prize
 * tiers. The row shows the balls, the top prize amount parsed from the draw, the draw date in
 * Irish time and a jackpot winner line. Its button opens the prize table in an AlertDialog, and
 * canOpenDialog lets only one dialog open until it is dismissed.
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

public class DailyMillionView extends PrizeViewBase implements View.OnClickListener {

	/**
	 * Groups thousands with no fraction digits, so 1000000 becomes "1,000,000".
	 */
	private final static DecimalFormat numberFormat = new DecimalFormat("#,###,###");
	/**
	 * Static and shared by every instance of this class; fillMainRow sets its zone each time
	 * before formatting.
	 */
	private final static SimpleDateFormat dateFormat = new SimpleDateFormat("EEE dd MMM yyyy");
	private LayoutInflater inflater;
	private final View root;
	/**
	 * Prize table shown only inside the dialog, never inside root; it is built with the
	 * application context.
	 */
	final TableLayout mainTable = new TableLayout(LotteryApplication.getAppContext());
	Activity activity;

	/**
	 * Cleared when the dialog opens and restored by its dismiss listener.
	 */
	boolean canOpenDialog = true;
	
	
   /**
    * results must hold at least one draw; null or empty prizes leave the table empty and hide the
    * button.
    */
   public DailyMillionView(Activity activity, List<DrawResult> results, List<PrizeTier> prizes){
   	inflater = (LayoutInflater) LotteryApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    root = inflater.inflate(R.layout.dailymillion_content, null);
    
    populate(results, prizes);
    this.activity = activity;
   }

   /**
    * Header row for the table; prize and pos are not read, and hide only blanks its text.
    */
   private void addSpacerRow(PrizeTier prize, boolean hide, int pos) {
		  View row = inflater.inflate(R.layout.prization_spacer, null);
			mainTable.addView(row);
		    
			row.setBackgroundResource(R.drawable.striped_table_back2);
			
			if (hide) {
				TextView match = row.findViewById(R.id.spacer_text);
				match.setText("");
			}
			
	  }
   
		
	/**
	 * Only results.get(0) is read; prizes.get(0) becomes the top tier, which sets the winner line
	 * and decides whether the button shows.
	 */
	private void populate(List<DrawResult> results, List<PrizeTier> prizes) {
		DrawResult draw;
		long drawDate;

		PrizeTier topTier = null;

		draw = results.get(0);

		if (prizes == null || prizes.size() == 0) {
		} else {
			topTier = prizes.get(0);
			addMainPrizes(prizes);
		}

		drawDate = draw.getDrawDate(); 
		fillMainRow(R.id.daily_draw_row, draw, drawDate, topTier);
		mainTable.setStretchAllColumns(true);
		mainTable.setPadding(20, 30, 20, 0);
		
	}

	/**
	 * Adds one tier row; even positions get back1 and odd get back2, so pos 0 contrasts with the
	 * back2 spacer. Example: an amount of 1000 shows the currency sign followed by "1,000".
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

		if (pos % 2 == 1) {
			row.setBackgroundResource(R.drawable.striped_table_back2);
		} else {
			row.setBackgroundResource(R.drawable.striped_table_back1);
		}

	}
	
	
	/**
	 * Adds the spacer before index 0 and rows only for indexes 0 to 6; later entries are read but
	 * skipped, and a list of 4 gives a spacer plus 4 rows.
	 */
	protected void addMainPrizes(List<PrizeTier> prizes) {
		PrizeTier prize;

		// only the first seven tiers are shown
		for (int i = 0; i < prizes.size(); i++) {
			
			prize = prizes.get(i);

			if (i == 0) {
				addSpacerRow(prize, false, i);
			}

			
			if (i < 7) {
				addMainPrize(prize, false, i);
			}
			
			
		}

	}
	

	/**
	 * Fills the row found under rowId in root: balls, top prize, date and winner line. It then
	 * wires the row's button to show mainTable.
	 */
	private void fillMainRow(int rowId, DrawResult draw, long drawDate, PrizeTier topTier) {

		/*
		 * This sets the results row of the draw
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

		TextView prizeText = drawRow.findViewById(R.id.prize_amount);
		// draw.getPrize() must be a plain integer string: "500000" shows as "Top Prize: ", the
		// currency sign and "500,000", while text with commas or decimals makes parseInt throw
		// NumberFormatException.
		prizeText.setText("Top Prize: " +  Html.fromHtml("&#8364;") + numberFormat.format(Integer.parseInt(draw.getPrize())));
		
		ball1.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));

		ball2.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));

		ball3.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));

		ball4.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));

		ball5.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));

		ball6.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));

		bonus.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));

		// The formatted date goes into the game field of this row, because prize_amount holds the
		// top prize here.
		dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Dublin"));
		String theDate = dateFormat.format(new Date(drawDate));
		
		TextView game = drawRow.findViewById(R.id.game);
		game.setText(theDate);
	
		TextView winnersText = drawRow.findViewById(R.id.prize_top);
		Button prizesButton = drawRow.findViewById(R.id.prize_view);
		
		// Counts of 0, 1 and above 1 each get their own wording; without a top tier the button is
		// set to GONE.
		if (topTier == null) {
			winnersText.setText("Number of winners not yet available");
			prizesButton.setVisibility(View.GONE);
		} else {
			
			if (topTier.getWinnerCount() == 0) {
				winnersText.setText("There were no winners of the Top Prize");
			} else if (topTier.getWinnerCount() == 1) {
				winnersText.setText("There was 1 winner of the Top Prize");
			} else if (topTier.getWinnerCount() > 1) {
				winnersText.setText("There were "+ Integer.toString(topTier.getWinnerCount()) + " winners of the Top Prize");
			}
		 
		}
		
		prizesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (canOpenDialog) {
					
					// Cleared before the dialog is built, so repeated taps cannot open a second
					// dialog.
					canOpenDialog = false;
					
					// the table may still be attached to a previously shown dialog
					if (mainTable.getParent() != null) {
						   ((ViewGroup)mainTable.getParent()).removeView(mainTable);    
					}
					// A view can have only one parent, which is why the table was detached just
					// above from any earlier dialog before this builder takes it.
					AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity,
							R.style.AppCompatAlertDialogTheme));
					builder.setTitle("Daily Million Prizes");
					builder.setView(mainTable);
					// Restores the flag whenever the shown dialog closes, by CLOSE or any other
					// way.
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
	 * Reads the clicked view's id only; the button uses its own listener set in fillMainRow.
	 */
	@Override
	public void onClick(View view) {
		int ID = view.getId();

	}

	/**
	 * Returns the inflated root; mainTable is not part of it.
	 */
	@Override
	public View getView() {
		return root;
	}

}
