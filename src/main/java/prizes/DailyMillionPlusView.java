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

/**
 * Builds the result rows for the main and Plus draws from one inflated layout. Each draw also gets
 * a prize table, which is shown only in a dialog and never added to root.
 */
public class DailyMillionPlusView extends PrizeViewBase implements View.OnClickListener {

	private final static DecimalFormat numberFormat = new DecimalFormat("#,###,###");
	private final static SimpleDateFormat dateFormat = new SimpleDateFormat("EEE dd MMM yyyy");
	private LayoutInflater inflater;
	private final View root;
	/**
	 * Field initializers run before the constructor body, so both tables exist by the time
	 * populate adds rows to them. They are built once and the same instances are reused for every
	 * dialog.
	 */
	final TableLayout mainTable = new TableLayout(LotteryApplication.getAppContext());
	final TableLayout plusTable = new TableLayout(LotteryApplication.getAppContext());
	Activity activity;

	/**
	 * True means a prize dialog may be opened. Both buttons share this one flag, so while either
	 * dialog is showing, the other button does nothing.
	 */
	boolean canOpenDialog = true;
	
	
   /**
    * The results list needs at least two entries: index 0 for the main draw and index 1 for the
    * Plus draw. A shorter list throws IndexOutOfBoundsException in populate.
    */
   public DailyMillionPlusView(Activity activity, List<DrawResult> res, List<PrizeTier> prz){
   	inflater = (LayoutInflater) LotteryApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    root = inflater.inflate(R.layout.dailymillionplus_content, null);
    
    populate(res, prz);
    // The activity is assigned after populate, which is fine because only the click listeners read
    // it, and they run after construction.
    this.activity = activity;
   }

   private void addMainSpacerRow(PrizeTier p, boolean hide, int pos) {
		  View row = inflater.inflate(R.layout.prization_spacer, null);
			mainTable.addView(row);
		    
			row.setBackgroundResource(R.drawable.striped_table_back2);
			
			if (hide) {
				TextView match = row.findViewById(R.id.spacer_text);
				match.setText("");
			}
			
	  }
   
   private void addPlusSpacerRow(PrizeTier p, boolean hide, int pos) {
		  View row = inflater.inflate(R.layout.prization_spacer, null);
			plusTable.addView(row);
		    
			row.setBackgroundResource(R.drawable.striped_table_back2);
			
			if (hide) {
				TextView match = row.findViewById(R.id.spacer_text);
				match.setText("");
			}
			
	  }	
   
	private void populate(List<DrawResult> results, List<PrizeTier> lt) {
		DrawResult res;
		long drawDate;

		PrizeTier main = null;

		res = results.get(0);

		// A null or empty tier list leaves the table empty and the tier null. The row then shows
		// the not-yet-available text and hides its button.
		if (lt == null || lt.size() == 0) {
		} else {
			main = lt.get(0);
			addMainPrizes(lt);
		}

		drawDate = res.getDrawDate(); 

		// The row id must exist in root, otherwise findViewById returns null and fillMainRow
		// throws.
		fillMainRow(R.id.row6, res, drawDate, main, "Daily Million 9PM");
		mainTable.setStretchAllColumns(true);
		mainTable.setPadding(20, 30, 20, 0);
		
		res = results.get(1);
		PrizeTier plus = null;

		if (lt == null || lt.size() == 0) {
		} else {
			plus = lt.size() > 7 ? lt.get(7) : null;
			addPlusPrizes(lt);
		}

		drawDate = res.getDrawDate(); 
		fillPlusRow(R.id.row7, res, drawDate, plus, "Daily Million Plus 9PM");
		plusTable.setStretchAllColumns(true);
		plusTable.setPadding(20, 30, 20, 0);
		
		
	}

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

		// With this parity the first tier at pos 0 takes the second background, directly below the
		// spacer's first one, and the rows alternate after that.
		if (pos % 2 == 1) {
			row.setBackgroundResource(R.drawable.striped_table_back2);
		} else {
			row.setBackgroundResource(R.drawable.striped_table_back1);
		}

	}
	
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
		// Only amounts strictly between 0 and 3 get the per-bet suffix. For example, 2 shows as
		// "€2 " plus the per_bet string, while 0 and 3 show with no suffix.
		String amountStr = "";

		// small amounts get a suffix from the string resources
		if (prize.getPrizeAmount() < 3 && prize.getPrizeAmount() > 0) {
			amountStr = Html.fromHtml("&#8364;").toString() + numberFormat.format(prize.getPrizeAmount())
					+ " " + LotteryApplication.getAppContext().getString(R.string.per_bet);
		} else {
			amountStr = (Html.fromHtml("&#8364;") + numberFormat.format(prize.getPrizeAmount())).toString();
		}

		amount.setText(amountStr);

		plusTable.addView(row);

		// The parity is the reverse of the main table because Plus positions start at 7. Tier 7
		// (odd) gets the same background as main tier 0, so both tables stripe the same way.
		if (pos % 2 == 0) {
			row.setBackgroundResource(R.drawable.striped_table_back2);
		} else {
			row.setBackgroundResource(R.drawable.striped_table_back1);
		}

	}

	/**
	 * Adds one spacer before index 0, then rows for indices 0 to 6. Any later entries are passed
	 * over even though the loop still visits them.
	 */
	protected void addMainPrizes(List<PrizeTier> prz) {
		PrizeTier prize;

		// main draw tiers are the first seven entries
		for (int i = 0; i < prz.size(); i++) {
			
			prize = prz.get(i);

			if (i == 0) {
				addMainSpacerRow(prize, false, i);
			}

			
			if (i < 7) {
				addMainPrize(prize, false, i);
			}
			
			
		}

	}
	
	/**
	 * With seven or fewer tiers the loop body never runs, so the Plus table gets no rows, not even
	 * the spacer. Entries past index 13 are ignored.
	 */
	protected void addPlusPrizes(List<PrizeTier> prz) {
		PrizeTier prize;

		// plus draw tiers follow the main tiers, from index 7 to 13
		for (int i = 7; i < prz.size(); i++) {
			
			prize = prz.get(i);

			if (i == 7) {
				addPlusSpacerRow(prize, false, i);
			}
			
			
			if (i < 14) {
				addPlusPrize(prize, false, i);
			}
			
			
		}

	}

	/**
	 * Fills one draw row inside root with the balls, date, game name and jackpot summary, and
	 * wires its button to the prize dialog.
	 */
	private void fillMainRow(int row_id, DrawResult launch, long launchDate, PrizeTier p, String type) {

		/*
		 * This sets the results row of the main draw
		 */

		View l;
		TextView balltext;

		l = root.findViewById(row_id);

		balltext = l.findViewById(R.id.ball1);
		balltext.setText(Integer.toString(launch.getBall1()));
		
		TextView ball1 = balltext;

		balltext = l.findViewById(R.id.ball2);
		balltext.setText(Integer.toString(launch.getBall2()));
		TextView ball2 = balltext;

		balltext = l.findViewById(R.id.ball3);
		balltext.setText(Integer.toString(launch.getBall3()));
		TextView ball3 = balltext;

		balltext = l.findViewById(R.id.ball4);
		balltext.setText(Integer.toString(launch.getBall4()));
		TextView ball4 = balltext;

		balltext = l.findViewById(R.id.ball5);
		balltext.setText(Integer.toString(launch.getBall5()));
		TextView ball5 = balltext;

		balltext = l.findViewById(R.id.ball6);
		balltext.setText(Integer.toString(launch.getBall6()));
		TextView ball6 = balltext;

		balltext = l.findViewById(R.id.ball_bonus);
		balltext.setText(Integer.toString(launch.getBonus()));
		TextView bonus = balltext;

		TextView dateText = l.findViewById(R.id.prize_amount);
		
		
		// The zone is set on the shared formatter right before each format. That way the draw day
		// shows in Irish time whatever the device zone is, and launchDate is read as epoch
		// milliseconds.
		dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Dublin"));
		dateText.setText(dateFormat.format(new Date(launchDate)));
		
		TextView game = l.findViewById(R.id.game);
		game.setText(type);
	
		
		ball1.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));

		ball1.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));

		ball2.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));

		ball3.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));

		ball4.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));

		ball5.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));

		ball6.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));

		bonus.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));

		TextView prize = l.findViewById(R.id.prize_top);
		Button view = l.findViewById(R.id.prize_view);
		
		if (p == null) {
			prize.setText("Number of winners not yet available");
			view.setVisibility(View.GONE);
		} else {
			
			// A negative count matches no branch and leaves whatever text the layout already has.
			if (p.getWinnerCount() == 0) {
				prize.setText("There were no winners of the Jackpot");
			} else if (p.getWinnerCount() == 1) {
				prize.setText("There was 1 winner of the Jackpot");
			} else if (p.getWinnerCount() > 1) {
				prize.setText("There were "+ Integer.toString(p.getWinnerCount()) + " winners of the Jackpot");
			}
		 
		}
		
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// This guard stops repeated taps from stacking dialogs. The flag is cleared here
				// and restored only by the dismiss listener.
				if (canOpenDialog) {
					
					canOpenDialog = false;
					
					// the table may still be attached to a previously shown dialog
					if (mainTable.getParent() != null) {
						   ((ViewGroup)mainTable.getParent()).removeView(mainTable);    
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity,
							R.style.AppCompatAlertDialogTheme));
					builder.setTitle("Daily Million Prizes");
					builder.setView(mainTable);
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
					
					// Showing a dialog for an activity that is finishing can throw, so the dialog
					// is skipped in that case.
					if (!activity.isFinishing()) {
						builder.create().show();
					}
		       
				}
				
		       

		    }
		});
	
	}
	
	/**
	 * Same as fillMainRow, but it also swaps the ball backgrounds to the Plus drawable and words
	 * the summary for the top prize.
	 */
	private void fillPlusRow(int row_id, DrawResult launch, long launchDate, PrizeTier p, String type) {

		/*
		 * This sets the results row of the plus draw
		 */

		View l;
		TextView balltext;

		l = root.findViewById(row_id);

		balltext = l.findViewById(R.id.ball1);
		balltext.setText(Integer.toString(launch.getBall1()));
		
		TextView ball1 = balltext;

		balltext = l.findViewById(R.id.ball2);
		balltext.setText(Integer.toString(launch.getBall2()));
		TextView ball2 = balltext;

		balltext = l.findViewById(R.id.ball3);
		balltext.setText(Integer.toString(launch.getBall3()));
		TextView ball3 = balltext;

		balltext = l.findViewById(R.id.ball4);
		balltext.setText(Integer.toString(launch.getBall4()));
		TextView ball4 = balltext;

		balltext = l.findViewById(R.id.ball5);
		balltext.setText(Integer.toString(launch.getBall5()));
		TextView ball5 = balltext;

		balltext = l.findViewById(R.id.ball6);
		balltext.setText(Integer.toString(launch.getBall6()));
		TextView ball6 = balltext;

		balltext = l.findViewById(R.id.ball_bonus);
		balltext.setText(Integer.toString(launch.getBonus()));
		TextView bonus = balltext;

		TextView dateText = l.findViewById(R.id.prize_amount);
		
		// Same per-call zone setting as the main row, so both rows format their dates in Irish
		// time.
		dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Dublin"));
		dateText.setText(dateFormat.format(new Date(launchDate)));

		
		TextView game = l.findViewById(R.id.game);
		game.setText(type);
		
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

		TextView prize = l.findViewById(R.id.prize_top);
		Button view = l.findViewById(R.id.prize_view);
		
		if (p == null) {
			prize.setText("Number of winners not yet available");
			view.setVisibility(View.GONE);
		} else {
			
			if (p.getWinnerCount() == 0) {
				prize.setText("There were no winners of the Top Prize");
			} else if (p.getWinnerCount() == 1) {
				prize.setText("There was 1 winner of the Top Prize");
			} else if (p.getWinnerCount() > 1) {
				prize.setText("There were "+ Integer.toString(p.getWinnerCount()) + " winners of the Plus 1 Top Prize");
			}
			
		}
		
		view.setOnClickListener(new View.OnClickListener() {
			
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


	@Override
	public void onClick(View view) {
		int ID = view.getId();

	}

	@Override
	public View getView() {
		return root;
	}

}
