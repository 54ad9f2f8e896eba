/*
 * Binds each generated line to a results row, marks which balls match the chosen draw, and sets
 * the row's result icon and what a click on it shows. getView fills a new or recycled row, then
 * branches on gameType to read the winning numbers from lineData, count matches and pick a prize
 * tier index. The helpers showWinAnimation, showMatchCount and showPrizeDialog all work through
 * the rowview field, so they only act on the right row while getView is binding it. The chosen
 * tier is looked up in prizes only when the icon is clicked. Any click sets prizeClicked, which
 * stops the repeated flash that BlinkTimer and AnimationTimer run.
 */
package app.results2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ie.welsavik.mylottoireland.R;
import ie.welsavik.mylottoireland.settings.LotteryApplication;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import dialogs.MessageDialog;
import eurodreams.EuroDreamsDraw;
import euromillions.EuroMillionsDraw;
import logging.Logger;
import albenia.Constants;
import albenia.LotteryNumber;
import app.lotto.LottoDraw;
import lottery.prefs.AppPrefs;
import lottery.prefs.DrawSettings;
import prizes2.PrizeTier;
import app.lottery.results.DrawResult;

/**
 * Adapter for list view to display generated lines in results list - Used for Results screen
 */
public class ResultsAdapter extends BaseAdapter {

	/**
	 * Pads ball numbers to two digits, so 7 becomes "07"; getView later parses these texts back
	 * into ints to compare them with the draw.
	 */
	private static final DecimalFormat twoDigitFormat = new DecimalFormat("00");
	/**
	 * Prize amounts with grouping and no decimals: 1234.56 shows as "1,235".
	 */
	private static final DecimalFormat wholeFormat = new DecimalFormat("#,###,###");
	/**
	 * Keeps two decimals, so 1234.56 shows as "1,234.56"; showPrizeDialog uses it only when
	 * prizeShared is true.
	 */
	private static final DecimalFormat moneyFormat = new DecimalFormat("#,###,##0.00");

	private final LayoutInflater inflater;
	/**
	 * One inner list per row; getView only reads the first LotteryNumber of each.
	 */
	private List<List<LotteryNumber>> lines;
	/**
	 * Holds one FALSE per entry in lines and is rebuilt by resetLineMarks whenever lines is
	 * replaced.
	 */
	private final List<Boolean> lineMarks = new ArrayList<>();
	private final Activity activity;
	/**
	 * Static, so every adapter shares it; getView zeroes it on each call, only the gameType 0 win
	 * branch raises it, and the result is copied into Constants.count.
	 */
	private static int winCount = 0;
	/**
	 * Match tally for the row being bound. Because it is a field, each game branch sets it back to
	 * 0 after choosing a result, so the next row starts from zero.
	 */
	private int matchCount = 0;
	/**
	 * Chooses the row layout, the concrete class read from lineData, and the match and prize rules
	 * in getView.
	 */
	private int gameType = 0;
	/**
	 * The row currently being bound; the icon helpers find R.id.results_check through it.
	 */
	private View rowview;
	int viewCount = 0;
	/**
	 * Set by any click on a result icon; AnimationTimer reads it and stops restarting the flash.
	 * Nothing in this adapter clears it.
	 */
	boolean prizeClicked = false;
	/**
	 * Draw objects whose class depends on gameType (LottoDraw, either DrawResult class,
	 * EuroMillionsDraw or EuroDreamsDraw); some branches index it by lineIndex, others by 0.
	 */
	private List<?> lineData;
	/**
	 * PrizeTier entries indexed by the tier that getView passes to showPrizeDialog; it may be
	 * null, and showPrizeDialog checks that before any lookup.
	 */
	private List<?> prizes;
	/**
	 * Selects the draw within lineData, and for gameType 0 also the block of eight prize tiers
	 * used.
	 */
	private int lineIndex = 0;
	/**
	 * Read from preferences once at construction; decides whether a bonus-ball hit counts as a
	 * match on a line with fewer than six numbers.
	 */
	boolean bonusEnabled = false;

	// ------------------------------------------------------------------------
	// Constructor.
	// ------------------------------------------------------------------------

	public ResultsAdapter(List<List<LotteryNumber>> lines, List<?> lineData, List<?> prizes, SelectionListener listener, int gameType, int lineIndex, Activity activity) {
		// setLines already rebuilds lineMarks, and the later resetLineMarks call rebuilds it
		// again; lines must not be null, since both calls read lines.size().
		setLines(lines);
		this.lineData = lineData;
		this.prizes = prizes;

		this.activity = activity;
		this.gameType = gameType;
		inflater = LayoutInflater.from(activity);
		resetLineMarks();
		this.lineIndex = lineIndex;
		bonusEnabled = AppPrefs.isIncludeBonus(LotteryApplication.getAppContext());


	}



	/**
	 * Switches the current row's icon to the bright image and starts a 1.5 s BlinkTimer. When it
	 * ends, AnimationTimer flashes the icon with the flash animation until prizeClicked is set or
	 * its 12 s run ends.
	 */
	private void showWinAnimation() {
		ImageView result = rowview.findViewById(R.id.results_check);
		result.setImageResource(R.drawable.correct_bright);
		Animation anim = AnimationUtils.loadAnimation(activity, R.anim.flash);
		new BlinkTimer(this, 1500, 1000 , result, anim).start();
	}

	/**
	 * Shows a dark dialog that a tap outside or back dismisses; the icon tells a win (isCorrect
	 * true) from a loss.
	 */
	private void showResultDialog(String message, Boolean isCorrect) {


		final MessageDialog dialog = new MessageDialog(activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setMessage(message);
		if (isCorrect){
			dialog.setIconResource(R.drawable.correct_orange_small);
		} else {
			dialog.setIconResource(R.drawable.incorrect_small);
		}

		dialog.show();

	}

	/**
	 * Same dismissible dialog with an information icon; showMatchCount uses it for partial
	 * matches.
	 */
	private void showInfoDialog(String message) {

		MessageDialog dialog = new MessageDialog(activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setMessage(message);
		dialog.setIconResource(R.drawable.information_small);

		dialog.show();

	}


	/**
	 * Fills lineMarks with one FALSE per entry in lines, so both lists keep the same length.
	 */
	private void resetLineMarks() {
		lineMarks.clear();

		for (int i = 0; i < lines.size(); i++) {
			lineMarks.add(Boolean.FALSE);
		}

	}

	/**
	 * Handles lines with fewer than six active numbers: the icon shows how many of count matched,
	 * and a click shows the tally. Example: 3 of 5 gives the dark icon and an info dialog "3/5
	 * numbers matched"; 0 gives the red icon and a loss dialog; 5 of 5 gives the bright icon and a
	 * win dialog.
	 */
	private void showMatchCount(int count, final int matches) {

		ImageView result = rowview.findViewById(R.id.results_check);
		if (matches == 0){ result.setImageResource( R.drawable.correct_red); }else if ((matches > 0) && matches < count){
			result.setImageResource(R.drawable.correct_dark);
		} else {
			result.setImageResource(R.drawable.correct_bright);
		}

		// Copied into a final local so the anonymous listener can capture it.
		final int total = count;

		result.setOnClickListener( new ImageView.OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				// Set before the dialog opens, so the running AnimationTimer stops flashing at its
				// next tick.
				prizeClicked = true;

				if (matches == 0){
					//incorrect
					showResultDialog(matches + "/"+ total + " numbers matched",false);
				} else if (matches != total) {
					showInfoDialog(matches + "/"+ total + " numbers matched");
				} else {
					showResultDialog(matches + "/"+ total + " numbers matched!",true);
				}


			}
		});

	}

	/**
	 * Only installs a click listener; the text is worked out on click. Index 99 gives "No Prize",
	 * some game and index pairs get fixed texts, and every other index is formatted from the
	 * PrizeTier at that position.
	 */
	private void showPrizeDialog(final int index, final boolean prizeShared) {

		ImageView result = rowview.findViewById(R.id.results_check);

		result.setOnClickListener( new ImageView.OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				// Any click on a prize icon, winning or not, stops the flash.
				prizeClicked = true;

				// The special cases are checked before the generic branch. So gameType 5 with
				// index 0 or 1 shows its fixed text even when prizes holds an amount, as long as
				// prizes is not null.
				if(index == 99) {
					//no prize/non winner
					showResultDialog("No Prize",false);
				} else if ((gameType == 7 || gameType == 9) && index == 13 && prizes != null){
					// Index 13 is the tier that getView picks for 3 matches without bonus in
					// gameTypes 7 and 9, so that tier gets the extra message.
					showResultDialog("Amount won: €" +wholeFormat.format(((PrizeTier) prizes.get(index)).getPrizeAmount()) + " " + activity.getResources().getString(R.string.prize_message_daily_plus) + "!",true);
				} else if (gameType == 0 && index == 7 && prizes != null){
					// For gameType 0, index 7 comes only from offset 0, that is lineIndex 0 with 2
					// matches plus bonus; at lineIndex 1 the same match gives 15 and uses the
					// generic branch.
					showResultDialog("Amount won: €" +wholeFormat.format(((PrizeTier) prizes.get(index)).getPrizeAmount()) + " " + activity.getResources().getString(R.string.prize_message1) + "!",true);
				} else if (gameType == 5 && index == 0 && prizes != null){
					showResultDialog("Amount won: Jackpot!",true);
				} else if (gameType == 5 && index == 1 && prizes != null){
					showResultDialog("Amount won: €20k per month!",true);
				} else if (gameType == 1 && index == 7 && prizes != null){
					showResultDialog("Amount won: €" +wholeFormat.format(((PrizeTier) prizes.get(index)).getPrizeAmount()) + " " + activity.getResources().getString(R.string.prize_message2) + "!",true);
				} else if (gameType == 2 && index == 7 && prizes != null){
					showResultDialog("Amount won: €" +wholeFormat.format(((PrizeTier) prizes.get(index)).getPrizeAmount()) + " " + activity.getResources().getString(R.string.prize_message2) + "!",true);
				}  else if (prizes != null && prizes.size() != 0) {
					// A zero amount at tier 0 is shown as a top prize with no listed amount.
					// gameType 0 parses the prize string of lineData's first draw, so "1500000"
					// shows as €1,500,000. gameTypes 3 and 5 show Jackpot, and other game types
					// open no dialog.
					if (index == 0 && ((PrizeTier) prizes.get(0)).getPrizeAmount() == 0) {
						if (gameType == 0){
							//last prize amount
							showResultDialog("Amount won: €" + wholeFormat.format(Double.parseDouble(((LottoDraw) lineData.get(0)).getPrize())) + "!", true);

						}else if (gameType == 3) {
							showResultDialog("Amount won: Jackpot!",true);

						}else if (gameType == 5) {
							showResultDialog("Amount won: Jackpot!",true);

						}
					} else if (((PrizeTier) prizes.get(index)).getPrizeAmount() == 0 && gameType == 3){
						showResultDialog("No Irish Winners",false);
					} else if (((PrizeTier) prizes.get(index)).getPrizeAmount() == 0  && gameType != 3) {
						showResultDialog("No Winners",false);
					} else if (prizeShared) {
						showResultDialog("Amount won: €" +moneyFormat.format(((PrizeTier) prizes.get(index)).getPrizeAmount()) + "!",true);
					} else {
						showResultDialog("Amount won: €" +wholeFormat.format(((PrizeTier) prizes.get(index)).getPrizeAmount()) + "!",true);
					}


				} else {
					// Shown with the win icon, because the line did reach a prize tier.
					showResultDialog("Prize amounts not yet available!",true);
				}
			}
		});

	}

	/**
	 * Binds one row. It reuses convertView when given (its holder sits in the tag), writes the
	 * five main balls and the line letter, and clears old styling. Then the gameType branch reads
	 * the winning numbers, marks matches and sets the icon and its click action. Each branch ends
	 * by zeroing matchCount.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Logger.verbose("position:" + position);

		ViewHolder holder;
		rowview = convertView;
		// winCount and Constants.count are zeroed for every row, so after binding they describe
		// only this row.
		winCount = 0;
		Constants.count = 0;
		Logger.verbose("start of getView - wincount is: " + winCount);
		viewCount +=1;


		// Only new rows are inflated; gameType 5 uses its own layout. gameType is set only in the
		// constructor, so a recycled row already has the layout and holder this adapter needs.
		if (rowview == null) {
			if (gameType == 5) {
				rowview = inflater.inflate(R.layout.view_result_line8, null);
			} else {
				rowview = inflater.inflate(R.layout.view_result_line9, null);
			}

			holder = new ViewHolder();
			holder.summary = rowview.findViewById(R.id.summary);

			TextView item1 = rowview.findViewById(R.id.item1);
			TextView item2 = rowview.findViewById(R.id.item2);
			TextView item3 = rowview.findViewById(R.id.item3);
			TextView item4 = rowview.findViewById(R.id.item4);
			TextView item5 = rowview.findViewById(R.id.item5);
			TextView item6 = rowview.findViewById(R.id.item6);
			TextView item7 = rowview.findViewById(R.id.item7);


			// A view's position in numberViews is its ball slot: 0–4 hold the main balls, and each
			// game decides what slots 5 and 6 show.
			holder.numberViews.add(item1);
			holder.numberViews.add(item2);
			holder.numberViews.add(item3);
			holder.numberViews.add(item4);
			holder.numberViews.add(item5);
			holder.numberViews.add(item6);
			holder.numberViews.add(item7);


			rowview.setTag(holder);
		} else {
			holder = (ViewHolder) rowview.getTag();
		}


		// Only the first LotteryNumber of the item is used; ball 6, stars and the dream number are
		// written inside the game branches.
		LotteryNumber line = getItem(position).get(0);

		holder.numberViews.get(0).setText(twoDigitFormat.format(line.getBall1()));
		holder.numberViews.get(1).setText(twoDigitFormat.format(line.getBall2()));
		holder.numberViews.get(2).setText(twoDigitFormat.format(line.getBall3()));
		holder.numberViews.get(3).setText(twoDigitFormat.format(line.getBall4()));
		holder.numberViews.get(4).setText(twoDigitFormat.format(line.getBall5()));

		holder.summary.setText(line.getLetter());


		// All seven views are reset, not only the visible ones, because a recycled row keeps the
		// colours and backgrounds of the line it showed before.
		for (int view = 0; view < holder.numberViews.size(); view++) {
			holder.numberViews.get(view).setTextColor(LotteryApplication.getAppContext().getResources().getColor(R.color.colorPrimaryDark));
			// and the match marks of the previous line
			holder.numberViews.get(view).setBackgroundResource(0);
		}
		// and its result icon
		((ImageView) rowview.findViewById(R.id.results_check)).setImageDrawable(null);

		// Up to seven winning values; each branch decides what slots 5 and 6 hold.
		int[] winNums = new int[7];

		Logger.debug("current game is " + gameType);

		Logger.debug("this is a plus line?: " + line.getPlus());

		if (gameType == 0) {

			// Six balls are shown, slot 6 and the separator are hidden, and the winning numbers
			// come from the LottoDraw at lineIndex, with its bonus ball in winNums[6].
			holder.numberViews.get(5).setVisibility(View.VISIBLE);
			holder.numberViews.get(5).setText(twoDigitFormat.format(line.getBall6()));
			holder.numberViews.get(6).setVisibility(View.GONE);

			View linearLayout = rowview.findViewById(R.id.result_seperator);
			linearLayout.setVisibility(View.GONE);

			winNums[0] = ((LottoDraw) lineData.get(lineIndex)).getBall1();
			winNums[1] = ((LottoDraw) lineData.get(lineIndex)).getBall2();
			winNums[2] = ((LottoDraw) lineData.get(lineIndex)).getBall3();
			winNums[3] = ((LottoDraw) lineData.get(lineIndex)).getBall4();
			winNums[4] = ((LottoDraw) lineData.get(lineIndex)).getBall5();
			winNums[5] = ((LottoDraw) lineData.get(lineIndex)).getBall6();
			winNums[6] = ((LottoDraw) lineData.get(lineIndex)).getBonusBall();


			Long drawDate = ((LottoDraw) lineData.get(lineIndex)).getDrawDate();

			int numbers = 0;
			boolean hitBonus = false;

			//strip crosses
			for (int x=0; x<6; x++) {
				//number is crossed out
				if (Integer.parseInt(holder.numberViews.get(x).getText().toString()) == 99) {
					holder.numberViews.get(x).setText("X");
					holder.numberViews.get(x).setTextColor(Color.parseColor("#CCCCCC"));
				}else{
					// numbers counts the balls not equal to 99. Six means a full line; fewer sends
					// the line to showMatchCount instead of the prize tiers.
					numbers +=1;
				}
			}

			// Each active ball is parsed back from its text and compared with all seven winning
			// values; a hit on slot 6 is a bonus-ball hit.
			for (int i=0; i < numbers; i++) {
				int userNumber = Integer.parseInt(holder.numberViews.get(i).getText().toString());

				for (int compare = 0; compare < 7; compare++) {
					if (userNumber == winNums[compare]) {
						// On a full line a bonus hit only sets hitBonus and never raises
						// matchCount. On a shorter line it counts as a match only when
						// bonusEnabled is set, and otherwise gets the ghost mark.
						if (numbers == 6) {
							if (compare != 6) {
								//active line - number matched
								holder.numberViews.get(i).setBackgroundResource(R.drawable.rounded_ball_match);
								matchCount += 1;
							} else {
								//its a bonus ball - active line
								holder.numberViews.get(i).setBackgroundResource(R.drawable.rounded_ball_bonus);
								hitBonus = true;
							}

						} else {
							//inactive line
							if (compare != 6) {
								//inactive line - number matched
								holder.numberViews.get(i).setBackgroundResource(R.drawable.rounded_ball_match);
								matchCount += 1;
							} else {
								//its a bonus ball
								if (!bonusEnabled) {
									holder.numberViews.get(i).setBackgroundResource(R.drawable.rounded_ball_ghostmatch);

								} else {
									holder.numberViews.get(i).setBackgroundResource(R.drawable.rounded_ball_bonus);
									matchCount += 1;
									hitBonus = true;

								}

							}
						}

					}

				}


			}

			if (numbers < 6) {
				Logger.debug("Line has less than 6 numbers");
				// Example: 4 active balls with 2 main hits gives showMatchCount(4, 2), the dark
				// icon and "2/4 numbers matched".
				showMatchCount(numbers, matchCount);
			} else {
				// the results of these two checks are not used
				if ((prizes != null) && prizes.size() > 7) {
					((PrizeTier) prizes.get(7)).getDescription().equals("Match 2 + Bonus");
				} else {
					DrawSettings.isNewLottoDraw(drawDate);
				}

				// A win needs 3 or more main matches, or exactly 2 with the bonus: 2 + bonus wins,
				// and 2 without it shows No Prize.
				if (((matchCount == 2) && hitBonus) || (matchCount >= 3)) {
					showWinAnimation();
					winCount += 1;
					Logger.verbose("Increasing wincount in lotto - wincount is: " + winCount);
					// Each lineIndex has its own block of eight tiers in prizes, best first.
					// Example: lineIndex 1 with 4 + bonus picks 8 + 3 = 11, and lineIndex 0 with 2
					// + bonus picks 7.
					int offset = lineIndex * 8;

					if ((matchCount == 2) && (hitBonus)) {
						//2 + bonus ball win
						showPrizeDialog(offset + 7, false);
					} else if ((matchCount == 3) && (!hitBonus)) {
						//3 + no bonus ball win
						showPrizeDialog(offset + 6, false);
					} else if ((matchCount == 3) && (hitBonus)) {
						//3 + bonus ball win
						showPrizeDialog(offset + 5, false);
					} else if ((matchCount == 4) && (!hitBonus)) {
						//4 + no bonus ball win
						showPrizeDialog(offset + 4, false);
					} else if ((matchCount == 4) && (hitBonus)) {
						//4 + bonus ball win
						showPrizeDialog(offset + 3, false);
					} else if ((matchCount == 5) && (!hitBonus)) {
						//5 + no bonus ball win
						showPrizeDialog(offset + 2, false);
					} else if ((matchCount == 5) && (hitBonus)) {
						//5 + bonus ball win
						showPrizeDialog(offset + 1, false);
					} else if (matchCount == 6) { //match 6 win
						showPrizeDialog(offset + 0, false);
					}
				} else {
					showPrizeDialog(99, false);
				}
			}

			// Must run before the next row is bound, since matchCount is shared across getView
			// calls.
			matchCount = 0;

		} else if (gameType == 6 || gameType == 8) {

			// Same full and partial line rules as gameType 0, except there is no 2 + bonus tier
			// and the tier indices 0–6 have no lineIndex offset.
			holder.numberViews.get(5).setVisibility(View.VISIBLE);
			holder.numberViews.get(5).setText(twoDigitFormat.format(line.getBall6()));
			holder.numberViews.get(6).setVisibility(View.GONE);

			View linearLayout = rowview.findViewById(R.id.result_seperator);
			linearLayout.setVisibility(View.GONE);

			// gameTypes 6 and 8 read the same fields from two different DrawResult classes.
			if (gameType == 6) {
				winNums[0] = ((DrawResult) lineData.get(lineIndex)).getBall1();
				winNums[1] = ((DrawResult) lineData.get(lineIndex)).getBall2();
				winNums[2] = ((DrawResult) lineData.get(lineIndex)).getBall3();
				winNums[3] = ((DrawResult) lineData.get(lineIndex)).getBall4();
				winNums[4] = ((DrawResult) lineData.get(lineIndex)).getBall5();
				winNums[5] = ((DrawResult) lineData.get(lineIndex)).getBall6();
				winNums[6] = ((DrawResult) lineData.get(lineIndex)).getBonus();
			}else {
				winNums[0] = ((app.lottery.results2.DrawResult) lineData.get(lineIndex)).getBall1();
				winNums[1] = ((app.lottery.results2.DrawResult) lineData.get(lineIndex)).getBall2();
				winNums[2] = ((app.lottery.results2.DrawResult) lineData.get(lineIndex)).getBall3();
				winNums[3] = ((app.lottery.results2.DrawResult) lineData.get(lineIndex)).getBall4();
				winNums[4] = ((app.lottery.results2.DrawResult) lineData.get(lineIndex)).getBall5();
				winNums[5] = ((app.lottery.results2.DrawResult) lineData.get(lineIndex)).getBall6();
				winNums[6] = ((app.lottery.results2.DrawResult) lineData.get(lineIndex)).getBonus();
			}

			int numbers = 0;
			boolean hitBonus = false;

			//strip crosses
			for (int x=0; x<6; x++) {
				//number is crossed out
				if (Integer.parseInt(holder.numberViews.get(x).getText().toString()) == 99) {
					holder.numberViews.get(x).setText("X");
					holder.numberViews.get(x).setTextColor(Color.parseColor("#CCCCCC"));
				}else{
					numbers +=1;
				}
			}

			for (int i=0; i < numbers; i++) {
				int userNumber = Integer.parseInt(holder.numberViews.get(i).getText().toString());

				for (int compare = 0; compare < 7; compare++) {
					if (userNumber == winNums[compare]) {
						if (numbers == 6) {
							if (compare != 6) {
								//active line - number matched
								holder.numberViews.get(i).setBackgroundResource(R.drawable.rounded_ball_match);
								matchCount += 1;
							} else {
								//its a bonus ball - active line
								holder.numberViews.get(i).setBackgroundResource(R.drawable.rounded_ball_bonus);
								hitBonus = true;
							}

						} else {
							//inactive line
							if (compare != 6) {
								//inactive line - number matched
								holder.numberViews.get(i).setBackgroundResource(R.drawable.rounded_ball_match);
								matchCount += 1;
							} else {
								//its a bonus ball
								if (!bonusEnabled) {
									holder.numberViews.get(i).setBackgroundResource(R.drawable.rounded_ball_ghostmatch);

								} else {
									holder.numberViews.get(i).setBackgroundResource(R.drawable.rounded_ball_bonus);
									matchCount += 1;
									hitBonus = true;

								}

							}
						}

					}

				}


			}

			if (numbers < 6) {
				Logger.debug("Line has less than 6 numbers");
				showMatchCount(numbers, matchCount);
			} else if (matchCount >= 3) {
				showWinAnimation();

				// Tiers run from 6 for 3 matches up to 0 for all six; for example 4 + bonus gives
				// 3.
				if ((matchCount == 3) && (!hitBonus)) {
					//3 + no bonus ball win
					showPrizeDialog(6, false);
				} else if ((matchCount == 3) && (hitBonus)) {
					//3 + bonus ball win
					showPrizeDialog(5, false);

				} else if ((matchCount == 4) && (!hitBonus)) {
					showPrizeDialog(4, false);
				} else if ((matchCount == 4) && (hitBonus)) {
					showPrizeDialog(3, false);
				} else if ((matchCount == 5) && (!hitBonus)) {
					showPrizeDialog(2, false);
				}else if ((matchCount == 5) && (hitBonus)) {
					showPrizeDialog(1, false);
				} else if (matchCount == 6) { //match 6 win
					showPrizeDialog(0, false);
				}
			} else {
				showPrizeDialog(99, false);
			}

			matchCount = 0;

		} else if (gameType == 7 || gameType == 9) {

			// Same matching as gameTypes 6 and 8, but the tiers run from 13 down to 7. Example: 3
			// matches without bonus gives 13, which showPrizeDialog shows with its extra message.
			holder.numberViews.get(5).setVisibility(View.VISIBLE);
			holder.numberViews.get(5).setText(twoDigitFormat.format(line.getBall6()));
			holder.numberViews.get(6).setVisibility(View.GONE);

			View linearLayout = rowview.findViewById(R.id.result_seperator);
			linearLayout.setVisibility(View.GONE);

			// As above, the game type decides which DrawResult class lineData holds.
			if (gameType == 7) {
				winNums[0] = ((DrawResult) lineData.get(lineIndex)).getBall1();
				winNums[1] = ((DrawResult) lineData.get(lineIndex)).getBall2();
				winNums[2] = ((DrawResult) lineData.get(lineIndex)).getBall3();
				winNums[3] = ((DrawResult) lineData.get(lineIndex)).getBall4();
				winNums[4] = ((DrawResult) lineData.get(lineIndex)).getBall5();
				winNums[5] = ((DrawResult) lineData.get(lineIndex)).getBall6();
				winNums[6] = ((DrawResult) lineData.get(lineIndex)).getBonus();
			}else {
				winNums[0] = ((app.lottery.results2.DrawResult) lineData.get(lineIndex)).getBall1();
				winNums[1] = ((app.lottery.results2.DrawResult) lineData.get(lineIndex)).getBall2();
				winNums[2] = ((app.lottery.results2.DrawResult) lineData.get(lineIndex)).getBall3();
				winNums[3] = ((app.lottery.results2.DrawResult) lineData.get(lineIndex)).getBall4();
				winNums[4] = ((app.lottery.results2.DrawResult) lineData.get(lineIndex)).getBall5();
				winNums[5] = ((app.lottery.results2.DrawResult) lineData.get(lineIndex)).getBall6();
				winNums[6] = ((app.lottery.results2.DrawResult) lineData.get(lineIndex)).getBonus();
			}

			int numbers = 0;
			boolean hitBonus = false;

			//strip crosses
			for (int x=0; x<6; x++) {
				//number is crossed out
				if (Integer.parseInt(holder.numberViews.get(x).getText().toString()) == 99) {
					holder.numberViews.get(x).setText("X");
					holder.numberViews.get(x).setTextColor(Color.parseColor("#CCCCCC"));
				}else{
					numbers +=1;
				}
			}

			for (int i=0; i < numbers; i++) {
				int userNumber = Integer.parseInt(holder.numberViews.get(i).getText().toString());

				for (int compare = 0; compare < 7; compare++) {
					if (userNumber == winNums[compare]) {
						if (numbers == 6) {
							if (compare != 6) {
								//active line - number matched
								holder.numberViews.get(i).setBackgroundResource(R.drawable.rounded_ball_match);
								matchCount += 1;
							} else {
								//its a bonus ball - active line
								holder.numberViews.get(i).setBackgroundResource(R.drawable.rounded_ball_bonus);
								hitBonus = true;
							}

						} else {
							//inactive line
							if (compare != 6) {
								//inactive line - number matched
								holder.numberViews.get(i).setBackgroundResource(R.drawable.rounded_ball_match);
								matchCount += 1;
							} else {
								//its a bonus ball
								if (!bonusEnabled) {
									holder.numberViews.get(i).setBackgroundResource(R.drawable.rounded_ball_ghostmatch);

								} else {
									holder.numberViews.get(i).setBackgroundResource(R.drawable.rounded_ball_bonus);
									matchCount += 1;
									hitBonus = true;

								}

							}
						}

					}

				}


			}

			if (numbers < 6) {
				Logger.debug("Line has less than 6 numbers");
				showMatchCount(numbers, matchCount);
			} else if (matchCount >= 3) {
				showWinAnimation();

				if ((matchCount == 3) && (!hitBonus)) {
					//3 + no bonus ball win
					showPrizeDialog(13, false);
				} else if ((matchCount == 3) && (hitBonus)) {
					//3 + bonus ball win
					showPrizeDialog(12, false);

				} else if ((matchCount == 4) && (!hitBonus)) {
					showPrizeDialog(11, false);
				} else if ((matchCount == 4) && (hitBonus)) {
					showPrizeDialog(10, false);
				} else if ((matchCount == 5) && (!hitBonus)) {
					showPrizeDialog(9, false);
				}else if ((matchCount == 5) && (hitBonus)) {
					showPrizeDialog(8, false);
				} else if (matchCount == 6) { //match 6 win
					showPrizeDialog(7, false);
				}
			} else {
				showPrizeDialog(99, false);
			}

			matchCount = 0;

		} else if (gameType == 3) {

			// Five main balls and two stars fill all seven slots, so the side margins are narrowed
			// to -3. One params object, copied from slot 0, is shared by all seven views.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(holder.numberViews.get(0).getLayoutParams());
			params.setMargins(-3, 0, -3, 0);

			holder.numberViews.get(5).setText(twoDigitFormat.format(line.getStar1()));
			holder.numberViews.get(6).setText(twoDigitFormat.format(line.getStar2()));

			holder.numberViews.get(5).setVisibility(View.VISIBLE);
			holder.numberViews.get(6).setVisibility(View.VISIBLE);

			holder.numberViews.get(0).setLayoutParams(params);;
			holder.numberViews.get(1).setLayoutParams(params);;
			holder.numberViews.get(2).setLayoutParams(params);;
			holder.numberViews.get(3).setLayoutParams(params);;
			holder.numberViews.get(4).setLayoutParams(params);;
			holder.numberViews.get(5).setLayoutParams(params);;
			holder.numberViews.get(6).setLayoutParams(params);;


			View linearLayout = rowview.findViewById(R.id.result_seperator);
			linearLayout.setVisibility(View.VISIBLE);

			// These winning numbers come from lineData.get(0), not lineIndex; slots 5 and 6 hold
			// the two lucky stars.
			winNums[0] = ((EuroMillionsDraw) lineData.get(0)).getNumber1();
			winNums[1] = ((EuroMillionsDraw) lineData.get(0)).getNumber2();
			winNums[2] = ((EuroMillionsDraw) lineData.get(0)).getNumber3();
			winNums[3] = ((EuroMillionsDraw) lineData.get(0)).getNumber4();
			winNums[4] = ((EuroMillionsDraw) lineData.get(0)).getNumber5();
			winNums[5] = ((EuroMillionsDraw) lineData.get(0)).getLuckyStar1();
			winNums[6] = ((EuroMillionsDraw) lineData.get(0)).getLuckyStar2();

			int totalStars = 0;

			// Main balls are compared only with main numbers and stars only with stars, so a star
			// equal to a main number is never counted as a main match.
			for (int i = 0; i < 5; i++) {
				int userNumber = Integer.parseInt(holder.numberViews.get(i).getText().toString());

				for (int compare = 0; compare < 5; compare++) {
					if (userNumber == winNums[compare]) {
						holder.numberViews.get(i).setBackgroundResource(R.drawable.rounded_ball_match);
						matchCount += 1;
					}
				}
			}

			for (int i = 5; i < 7; i++) {
				int userNumber = Integer.parseInt(holder.numberViews.get(i).getText().toString());

				for (int compare = 5; compare < 7; compare++) {
					if (userNumber == winNums[compare]) {
						holder.numberViews.get(i).setBackgroundResource(R.drawable.rounded_ball_match);
						totalStars += 1;
					}
				}
			}

			Long drawDate = ((EuroMillionsDraw) lineData.get(0)).getDrawDate();

			// No prize unless there are at least 2 main matches or 3 hits in all. Example: 1 + 2
			// totals 3 and wins tier 10; 0 + 2 and 1 + 1 lose.
			if ((matchCount < 2) && ((matchCount + totalStars) < 3)) {
				//no win line
				showPrizeDialog(99, false);
			} else {
				showWinAnimation();

				// Tiers run from 12 for 2 + 0 down to 0 for 5 + 2.
				if ((matchCount == 2) && (totalStars == 0)) {
					//2 + 0
					showPrizeDialog(12, false);

				} else if ((matchCount == 2) && (totalStars == 1)) {
					//2 + 1
					showPrizeDialog(11, false);

				} else if ((matchCount == 1) && (totalStars == 2)) {
					//1 + 2
					showPrizeDialog(10, false);

				} else if ((matchCount == 3) && (totalStars == 0)) {
					//3 + 0
					showPrizeDialog(9, false);

				} else if ((matchCount == 3) && (totalStars == 1)) {
					//3 + 1
					showPrizeDialog(8, false);

				} else if ((matchCount == 2) && (totalStars == 2)) {
					//2 + 2
					showPrizeDialog(7, false);

				} else if ((matchCount == 4) && (totalStars == 0)) {
					//4 + 0
					if (DrawSettings.isNewEuroDraw(drawDate)) {
						// For 4 + 0 and 3 + 2 the tier order depends on isNewEuroDraw. A draw it
						// reports as new maps 4 + 0 to 6 and 3 + 2 to 5; an older draw swaps them.
						showPrizeDialog(6, false);
					} else {
						showPrizeDialog(5, false);
					}

				} else if ((matchCount == 3) && (totalStars == 2)) {
					//3 + 2

					if (DrawSettings.isNewEuroDraw(drawDate)) {
						showPrizeDialog(5, false);
					} else {
						showPrizeDialog(6, false);
					}

				} else if ((matchCount == 4) && (totalStars == 1)) {
					//4 + 1
					showPrizeDialog(4, false);

				} else if ((matchCount == 4) && (totalStars == 2)) {
					//4 + 2
					showPrizeDialog(3, false);

				} else if ((matchCount == 5) && (totalStars == 0)) {
					//5 + 0
					showPrizeDialog(2, false);

				} else if ((matchCount == 5) && (totalStars == 1)) {
					//5 + 1
					showPrizeDialog(1, false);

				} else if ((matchCount == 5) && (totalStars == 2)) {
					//5 + 2
					showPrizeDialog(0, false);

				}
			}

			matchCount = 0;
		} else if (gameType == 4) {

				// Only the five main balls are used: slots 5 and 6 and the separator are hidden,
				// and the winning numbers come from the EuroMillionsDraw at lineIndex with its
				// stars ignored.
				holder.numberViews.get(5).setVisibility(View.GONE);
				holder.numberViews.get(6).setVisibility(View.GONE);

			View linearLayout = rowview.findViewById(R.id.result_seperator);
			linearLayout.setVisibility(View.GONE);

				winNums[0] = ((EuroMillionsDraw) lineData.get(lineIndex)).getNumber1();
				winNums[1] = ((EuroMillionsDraw) lineData.get(lineIndex)).getNumber2();
				winNums[2] = ((EuroMillionsDraw) lineData.get(lineIndex)).getNumber3();
				winNums[3] = ((EuroMillionsDraw) lineData.get(lineIndex)).getNumber4();
				winNums[4] = ((EuroMillionsDraw) lineData.get(lineIndex)).getNumber5();


				for (int i = 0; i < 5; i++) {
					int userNumber = Integer.parseInt(holder.numberViews.get(i).getText().toString());

					for (int compare = 0; compare < 5; compare++) {
						if (userNumber == winNums[compare]) {
							holder.numberViews.get(i).setBackgroundResource(R.drawable.rounded_ball_match);
							matchCount += 1;
						}
					}
				}


				//match 3 is the minimum win
				if (matchCount >= 3) {
					showWinAnimation();

					// Tiers 15, 14 and 13 match 3, 4 and 5 hits.
					if (matchCount == 3) {

						showPrizeDialog(15, false);
					} else if (matchCount == 4) {
						showPrizeDialog(14, false);
					} else if (matchCount == 5) {
						showPrizeDialog(13, false);
					}

				} else {
					showPrizeDialog(99, false);
				}

				matchCount = 0;
		} else if (gameType == 5) {

			// Six main balls in slots 0–5 and the dream number in slot 6, with the same narrowed
			// margins and the separator shown.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(holder.numberViews.get(0).getLayoutParams());
			params.setMargins(-3, 0, -3, 0);

			holder.numberViews.get(5).setText(twoDigitFormat.format(line.getBall6()));
			holder.numberViews.get(6).setText(twoDigitFormat.format(line.getStar1()));

			holder.numberViews.get(6).setVisibility(View.VISIBLE);

			holder.numberViews.get(0).setLayoutParams(params);;
			holder.numberViews.get(1).setLayoutParams(params);;
			holder.numberViews.get(2).setLayoutParams(params);;
			holder.numberViews.get(3).setLayoutParams(params);;
			holder.numberViews.get(4).setLayoutParams(params);;
			holder.numberViews.get(5).setLayoutParams(params);;
			holder.numberViews.get(6).setLayoutParams(params);;


			View linearLayout = rowview.findViewById(R.id.result_seperator);
			linearLayout.setVisibility(View.VISIBLE);

			// These winning numbers come from lineData.get(0); winNums[6] is the dream number.
			winNums[0] = ((EuroDreamsDraw) lineData.get(0)).getNumber1();
			winNums[1] = ((EuroDreamsDraw) lineData.get(0)).getNumber2();
			winNums[2] = ((EuroDreamsDraw) lineData.get(0)).getNumber3();
			winNums[3] = ((EuroDreamsDraw) lineData.get(0)).getNumber4();
			winNums[4] = ((EuroDreamsDraw) lineData.get(0)).getNumber5();
			winNums[5] = ((EuroDreamsDraw) lineData.get(0)).getNumber6();
			winNums[6] = ((EuroDreamsDraw) lineData.get(0)).getDreamNumber();

			int totalStars = 0;

			// The six main balls are compared only with the six main numbers, and slot 6 only with
			// the dream number.
			for (int i = 0; i < 6; i++) {
				int userNumber = Integer.parseInt(holder.numberViews.get(i).getText().toString());

				for (int compare = 0; compare < 6; compare++) {
					if (userNumber == winNums[compare]) {
						holder.numberViews.get(i).setBackgroundResource(R.drawable.rounded_ball_match);
						matchCount += 1;
					}
				}
			}

			for (int i = 6; i < 7; i++) {
				int userNumber = Integer.parseInt(holder.numberViews.get(i).getText().toString());

				for (int compare = 6; compare < 7; compare++) {
					if (userNumber == winNums[compare]) {
						holder.numberViews.get(i).setBackgroundResource(R.drawable.rounded_ball_match);
						totalStars += 1;
					}
				}
			}

			((EuroDreamsDraw) lineData.get(0)).getDrawDate();

			// Two or more main matches win, and the dream number only matters with all six.
			// Example: 4 matches picks tier 3 with prizeShared true, so the amount shows two
			// decimals.
			if (matchCount >= 2) {
				showWinAnimation();

				if (matchCount == 2) {
					//2
					showPrizeDialog(5, true);

				} else if (matchCount == 3) {
					//3
					showPrizeDialog(4, true);

				} else if (matchCount == 4) {
					//4
					showPrizeDialog(3, true);

				} else if (matchCount == 5) {
					//5
					showPrizeDialog(2, true);

				} else if ((matchCount == 6) && (totalStars == 0)) {
					//6
					showPrizeDialog(1, false);

				} else if ((matchCount == 6) && (totalStars == 1)) {
					//6 + dream number
					showPrizeDialog(0, false);

				}
			} else {
				showPrizeDialog(99, false);
			}

			matchCount = 0;
		}


		LayoutInflater inflater = (LayoutInflater) LotteryApplication.getAppContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		View layout = inflater.inflate(R.layout.dialog_holo_dark, null);
		TextView msg = layout.findViewById(R.id.text_message);
		msg.setText("test");

		// winCount is 0 or 1 here, since it was zeroed at the start of this call and only one
		// branch can raise it once.
		Constants.count = winCount;
		Logger.debug("winCount:" + winCount);

		if (lineIndex > 0){
			line.getPlus();
		}


			return rowview;
		}

		// ------------------------------------------------------------------------
		// Getters/Setters.
		// ------------------------------------------------------------------------

		public void setLines(List<List<LotteryNumber>> lines) {
			// Replacing lines also rebuilds lineMarks to the new size.
			this.lines = lines;
			resetLineMarks();
		}

		@Override
		public int getCount() {
			// One row per inner list in lines.
			return getLines().size();
		}

		@Override
		public long getItemId(int position) {

			// Positions are used as ids.
			return position;

		}

		@Override
		public List<LotteryNumber> getItem(int position) {
			return getLines().get(position);
		}

		public List<List<LotteryNumber>> getLines() {
			return lines;
		}

		// ------------------------------------------------------------------------
		// View Holder.
		// ------------------------------------------------------------------------

		private static final class ViewHolder {
			/**
			 * Filled once, when the row is inflated, in slot order 0–6; recycled rows get the same
			 * list back through the view tag.
			 */
			List<TextView> numberViews = new ArrayList<TextView>();
			TextView summary;
		}

	}
