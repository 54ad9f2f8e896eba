/*
 * Shows the third draw (index 2) of a Lotto draw list as a summary row, plus a prize-tier table
 * that opens in a dialog from the winners button. The summary row holds six numbers, a bonus
 * number, the top prize, a Dublin-time date and a top-prize winner sentence. populate reads tier
 * index 16 as the top-prize tier and builds rows from index 16 on. DrawSettings checks on each
 * tier's draw date decide which tiers appear, how small amounts are labelled and how rows are
 * shaded. The table is built once and reused by every dialog, and canOpenDialog blocks a second
 * dialog until the first is dismissed.
 */
package prizes;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Color;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import ie.welsavik.mylottoireland.R;
import ie.welsavik.mylottoireland.settings.LotteryApplication;

import app.lotto.LottoDraw;
import prizes2.PrizeTier;
import lottery.prefs.DrawSettings;
import logging.Logger;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class LottoPlus2PrizeView extends PrizeViewBase implements
		OnClickListener {
	
	/**
	 * Shared by every instance; bindSummaryRow resets its zone before each format.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"EEE dd MMM yyyy");
	private static final DecimalFormat numberFormat = new DecimalFormat(
            "#,###,###");

	/**
	 * One table reused by every dialog; the click handler detaches it from its last parent before
	 * reuse.
	 */
	final TableLayout prizeTable;
	
	Activity activity;

	/**
	 * True while no prize dialog is showing.
	 */
	boolean canOpenDialog = true;

	private LayoutInflater inflater;
	private final View rootView;

	/**
	 * Table and inflater must exist before populate. activity is set afterwards and is read only
	 * on click.
	 */
	public LottoPlus2PrizeView(Activity activity, List<LottoDraw> winningLottoDrawList, List<PrizeTier> prizes) {
		this.prizeTable = new TableLayout(LotteryApplication.getAppContext());
		this.inflater = (LayoutInflater) LotteryApplication.getAppContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.lotto_plus2_prize_view, null);

		populate(winningLottoDrawList, prizes);
		this.activity = activity;
	}
	
	/**
	 * Fills the summary row with the draw's numbers, prize and date, and wires the winners button.
	 * tier is the top-prize tier, or null without prizes.
	 */
	private void bindSummaryRow(int summaryResource, LottoDraw winningLottoDraw, long prizeDate, PrizeTier tier) {

		View drawRowView = rootView.findViewById(summaryResource);
		TextView ball1 = drawRowView.findViewById(R.id.mainball1);
		ball1.setText(Integer.toString(winningLottoDraw.getBall1()));
		TextView ball2 = drawRowView.findViewById(R.id.mainball2);
		ball2.setText(Integer.toString(winningLottoDraw.getBall2()));
		TextView ball3 = drawRowView.findViewById(R.id.mainball3);
		ball3.setText(Integer.toString(winningLottoDraw.getBall3()));
		TextView ball4 = drawRowView.findViewById(R.id.mainball4);
		ball4.setText(Integer.toString(winningLottoDraw.getBall4()));
		TextView ball5 = drawRowView.findViewById(R.id.mainball5);
		ball5.setText(Integer.toString(winningLottoDraw.getBall5()));
		TextView ball6 = drawRowView.findViewById(R.id.mainball6);
		ball6.setText(Integer.toString(winningLottoDraw.getBall6()));
		TextView extraBall = drawRowView.findViewById(R.id.bonusball);
		extraBall.setText(Integer.toString(winningLottoDraw.getBonusBall()));
		TextView amount = drawRowView.findViewById(R.id.amount);
		// The prize string is parsed as an int, so a non-numeric or oversized value throws
		// NumberFormatException. For example "1000000" shows as Top Prize: €1,000,000.
		amount.setText("Top Prize: " + Html.fromHtml("&#8364;") + numberFormat.format(Integer.parseInt(winningLottoDraw.getPrize())));

		// prizeDate is epoch milliseconds, shown as the Irish calendar day.
		dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Dublin"));
		String date = dateFormat.format(new Date(prizeDate));
		TextView dateText = drawRowView.findViewById(R.id.date);
		dateText.setText(date);
		
		ball1.setBackgroundResource(R.drawable.ball);
		ball2.setBackgroundResource(R.drawable.ball);
		ball3.setBackgroundResource(R.drawable.ball);
		ball4.setBackgroundResource(R.drawable.ball);
		ball5.setBackgroundResource(R.drawable.ball);
		ball6.setBackgroundResource(R.drawable.ball);
		extraBall.setBackgroundResource(R.drawable.ball);
		
		ball1.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
		ball2.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
		ball3.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
		ball4.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
		ball5.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
		ball6.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
		extraBall.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
		
		final TextView winners = drawRowView.findViewById(R.id.winnersText);
		Button winnersButton = drawRowView.findViewById(R.id.buttonWinnersList);
		
		// A null tier hides the button so an empty table can't be opened. A negative count matches
		// no branch and leaves the layout's text.
		if (tier == null) {
			winners.setText("Number of winners not yet available");
			winnersButton.setVisibility(View.GONE);
		} else if (tier.getWinnerCount() == 0) {
			winners.setText("There were no winners of the Top Prize");
		} else if (tier.getWinnerCount() == 1) {
			
			winners.setText("There was 1 winner of the Top Prize");
		} else if (tier.getWinnerCount() > 1) {
			winners.setText("There were " + Integer.toString(tier.getWinnerCount()) + " winners of the Plus 2 Top Prize");
		}
		
		winnersButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (canOpenDialog) {
					
					canOpenDialog = false;
					// A view can have only one parent, so the table leaves its previous dialog
					// first.
					if (prizeTable.getParent() != null) {
						((ViewGroup) prizeTable.getParent()).removeView(prizeTable);
					}
				
					AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AlertDialogCustom));

					alert.setTitle("Lotto Plus 2 Prizes");
					alert.setView(prizeTable);

					// Restores the flag however the dialog is dismissed.
					alert.setOnDismissListener(new OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							canOpenDialog = true;

						}
					});
					alert.setNegativeButton("CLOSE",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							});
					
					// If the activity is finishing nothing is shown and the flag stays false, so
					// later taps open nothing.
					if (!activity.isFinishing()) {
					
						alert.create().show();
					}
				}
			}
		});

	}

	
	/**
	 * Needs at least three draws. A non-empty prize list needs at least seventeen tiers, since
	 * index 16 is read as the top-prize tier; otherwise get throws IndexOutOfBoundsException.
	 */
	private void populate(List<LottoDraw> winningLottoDrawList, List<PrizeTier> prizes) {

		LottoDraw lottoPlus2Draw = winningLottoDrawList.get(2);
		
		
		PrizeTier prizeTier = null;
		// A null or empty list adds no rows and leaves the tier null.
		if (prizes != null && prizes.size() != 0) {
			
			prizeTier = prizes.get(16);
			
			addPrizeRows(prizes);
		}
		
		bindSummaryRow(R.id.lottoPlus2Summary, lottoPlus2Draw, lottoPlus2Draw.getDrawDate(), prizeTier);

		prizeTable.setStretchAllColumns(true);

		prizeTable.setPadding(20, 30, 20, 0);
		

	}

	
	/**
	 * The header is always outlined white; its tier and rowNum are not used.
	 */
	protected void addHeaderRow(PrizeTier prizeTier, boolean hideMatchHeading ,int rowNum) {
		View headerView = inflater.inflate(R.layout.euromillions_prize_header_row, null);
	
		prizeTable.addView(headerView);
		
		headerView.setBackgroundResource(R.drawable.prize_row_white_black_outline);

		if (hideMatchHeading) {
			TextView matchText = headerView.findViewById(R.id.headerMatch);
			matchText.setText("");
		}
	}

	/**
	 * rowNum is the tier's index in the whole prize list, starting at 16.
	 */
	protected void addPrizeRow(PrizeTier tier, boolean hideWinners, int rowNum) {
		View prizeRow = inflater.inflate(R.layout.euromillions_prize_row, null);
		TextView matchText = prizeRow.findViewById(R.id.match);
		matchText.setText(tier.getDescription());
		TextView winnersText = prizeRow.findViewById(R.id.winners);
		if (!hideWinners) {
			winnersText.setText(numberFormat.format(tier.getWinnerCount()));
		} else {
			winnersText.setText("");
		}
		TextView prizeText = prizeRow.findViewById(R.id.amount);
		
		if (DrawSettings.isNewLottoDrawRevised(tier.getDrawDate())) {

			// In the revised structure, a positive amount below 2, or exactly 2 on row 23, gets
			// the free-ticket text. So 2 on row 23 shows €2 plus that text, and 2 on row 22 shows
			// just €2. Older structures add the consolation text to positive amounts below 5, and
			// 0 is always plain.
			if ((tier.getPrizeAmount() < 2 ||  ( tier.getPrizeAmount() == 2 && rowNum == 23)) && tier.getPrizeAmount() > 0) {
				
				prizeText.setText(Html.fromHtml("&#8364;").toString() + numberFormat.format(tier.getPrizeAmount()) + " " + LotteryApplication.getAppContext().getString(R.string.free_ticket) );
			} else {
			
				prizeText.setText(Html.fromHtml("&#8364;") + numberFormat.format(tier.getPrizeAmount()));
			}
		} else {
			if (tier.getPrizeAmount() < 5 && tier.getPrizeAmount() > 0) {
				
				prizeText.setText(Html.fromHtml("&#8364;").toString() + numberFormat.format(tier.getPrizeAmount()) + " " +  LotteryApplication.getAppContext().getString(R.string.consolation) );
			} else {
			
				prizeText.setText(Html.fromHtml("&#8364;") + numberFormat.format(tier.getPrizeAmount()));
			}
		}
		
		prizeTable.addView(prizeRow);
		
		// older prize structures shift the row shading from row 15 on
		if (!DrawSettings.isNewLottoDrawRevised(tier.getDrawDate()) && rowNum >= 15) {
			rowNum++;
		}
			
		// Unshifted, rows 16, 17, 18 show grey, white, grey under the white header.
		if (rowNum %2 == 1) {
			Logger.debug("Row num is " + rowNum + " setting to white");
			prizeRow.setBackgroundResource(R.drawable.prize_row_white_black_outline);
		} else {
			Logger.debug("Row num is " + rowNum + " setting to grey");
			prizeRow.setBackgroundResource(R.drawable.prize_row_grey_black_outline);
		}

	}

	/**
	 * Starts at index 16 and adds the header once there. The revised structure gets indices 16 to
	 * 23 (eight rows), and the newer and older structures get 16 to 20 (five rows). The older
	 * structure also adds any later tier paying exactly 1, at whatever index.
	 */
	protected void addPrizeRows(List<PrizeTier> prizes) {

		for (int i = 16; i < (prizes.size()); i++) {
			PrizeTier tier = prizes.get(i);

			if (i == 16) {
				addHeaderRow(tier, false, i);
			}
			if (DrawSettings.isNewLottoDrawRevised(tier.getDrawDate())) {
				if (i < 24) {
					addPrizeRow(tier, false, i);
				}
			} else if (DrawSettings.isNewLottoDraw(tier.getDrawDate())) {
				Logger.debug("lotto sep 2015");
				if (i < 21) {
					addPrizeRow(tier, false, i);
				}

			} else {
				Logger.debug("lotto old");
				if (i < 21) {
					addPrizeRow(tier, false, i);
				}
				// In the oldest structure any tier paying 1 is also added past index 20, each in
				// one row.
				else if (tier.getPrizeAmount() == 1) {
					addPrizeRow(tier, false, i);
				}
					
			}
		}

	}

	@Override
	public View getView() {
		// The prize table isn't part of this view; it only appears in the dialog.
		return rootView;
	}

	@Override
	public void onClick(View v) {
		// The switch has no cases, so clicks delivered here do nothing.
		switch (v.getId()) {

		}
	}

}
