/*
 * Shows the first draw of a EuroMillions draw list as a summary row and builds a prize-tier table
 * that opens in a dialog from the summary's winners button. The summary row holds five numbers,
 * two extra numbers, the jackpot, a Dublin-time date and a jackpot-winner sentence. The
 * constructor inflates the root layout and calls populate, which fills the table through
 * addPrizeRows before binding the summary row. The one table is built once and reused by every
 * dialog. canOpenDialog is cleared when a dialog opens and set again on dismiss, so a second
 * dialog can't open over the first.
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

import euromillions.EuroMillionsDraw;
import prizes2.PrizeTier;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class EuroMillionsPrizeView extends PrizeViewBase implements
		OnClickListener {
	
	/**
	 * Shared by every instance; bindSummaryRow sets its time zone just before each format. It
	 * gives weekday, two-digit day, month name and four-digit year.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"EEE dd MMM yyyy");
	/**
	 * Groups digits in threes with no decimals, so 130000000 formats as 130,000,000.
	 */
	private static final DecimalFormat numberFormat = new DecimalFormat(
            "#,###,###");

	/**
	 * Built once from the application context and handed to each dialog. A view can have only one
	 * parent, so the click handler detaches it from the previous dialog before reusing it.
	 */
	final TableLayout prizeTable;
	/**
	 * Set after populate, but read only inside the click handler, where it is the context the
	 * dialog is built on.
	 */
	Activity activity;

	/**
	 * True while no prize dialog is showing.
	 */
	boolean canOpenDialog = true;

	private LayoutInflater inflater;

	private final View rootView;

	/**
	 * prizeTable and inflater must be set before populate, which adds rows to the table through
	 * the inflater. The draw list must hold at least one draw.
	 */
	public EuroMillionsPrizeView(Activity activity, List<EuroMillionsDraw> winningEuroMillionsDrawList, List<PrizeTier> prizes) {
		this.prizeTable = new TableLayout(LotteryApplication.getAppContext());
		this.inflater = (LayoutInflater) LotteryApplication.getAppContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.euromillions_prize_view, null);
	    populate(winningEuroMillionsDrawList, prizes);

		this.activity = activity;

	}

	/**
	 * Writes the draw into the row found by summaryResource inside rootView and wires its winners
	 * button. tier is the jackpot tier, or null when no prizes were given.
	 */
	private void bindSummaryRow(int summaryResource, EuroMillionsDraw winningEuroMillionsDraw,
			long prizeDate, PrizeTier tier) {

		View drawRowView = rootView.findViewById(summaryResource);
		TextView ball1 = drawRowView.findViewById(R.id.mainball1);
		ball1.setText(Integer.toString(winningEuroMillionsDraw.getNumber1()));
		TextView ball2 = drawRowView.findViewById(R.id.mainball2);
		ball2.setText(Integer.toString(winningEuroMillionsDraw.getNumber2()));
		TextView ball3 = drawRowView.findViewById(R.id.mainball3);
		ball3.setText(Integer.toString(winningEuroMillionsDraw.getNumber3()));
		TextView ball4 = drawRowView.findViewById(R.id.mainball4);
		ball4.setText(Integer.toString(winningEuroMillionsDraw.getNumber4()));
		TextView ball5 = drawRowView.findViewById(R.id.mainball5);
		ball5.setText(Integer.toString(winningEuroMillionsDraw.getNumber5()));
		TextView extraBall1 = drawRowView.findViewById(R.id.raffle_number1);
		extraBall1.setText(Integer.toString(winningEuroMillionsDraw.getLuckyStar1()));
		TextView extraBall2 = drawRowView.findViewById(R.id.raffle_number2);
		extraBall2.setText(Integer.toString(winningEuroMillionsDraw.getLuckyStar2()));
		TextView amount = drawRowView.findViewById(R.id.amount);
		// The jackpot is a string parsed as an int, so a non-numeric value or one above
		// Integer.MAX_VALUE throws NumberFormatException. The entity becomes a euro sign, so
		// "130000000" shows as Jackpot: €130,000,000.
		amount.setText("Jackpot: " + Html.fromHtml("&#8364;") + numberFormat.format(Integer.parseInt(winningEuroMillionsDraw.getJackpot())));
		
		// prizeDate is epoch milliseconds; fixing the zone makes the shown day the Irish calendar
		// day whatever the device zone.
		dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Dublin"));
		String date = dateFormat.format(new Date(prizeDate));
		TextView dateText = drawRowView.findViewById(R.id.date);
		dateText.setText(date);

		extraBall1.setVisibility(View.VISIBLE);
		extraBall2.setVisibility(View.VISIBLE);
		
		// Shadow of radius 1, offset one pixel down, in black with alpha 0x50.
		extraBall1.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
		extraBall2.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
		
		ball1.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
		ball2.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
		ball3.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
		ball4.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
		ball5.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
		
		final TextView winners = drawRowView.findViewById(R.id.winnersText);
		Button winnersButton = drawRowView.findViewById(R.id.buttonWinnersList);

		// With no tier the button is hidden, so the empty table can't be opened. A negative count
		// matches no branch and leaves the layout's own text.
		if (tier == null) {
			winners.setText("Number of winners not yet available");
			winnersButton.setVisibility(View.GONE);
		} else  if (tier.getWinnerCount() == 0) {
			
			winners.setText("There were no winners of the Jackpot");
		} else if (tier.getWinnerCount() == 1) {
			
			winners.setText("There was 1 winner of the Jackpot");
		} else if (tier.getWinnerCount() > 1) {
			winners.setText("There were " + Integer.toString(tier.getWinnerCount()) + " winners of the Jackpot");
		}
		
		winnersButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (canOpenDialog) {
					
					canOpenDialog = false;
					if (prizeTable.getParent() != null) {
						((ViewGroup) prizeTable.getParent()).removeView(prizeTable);
					}
			
					AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AlertDialogCustom));

					alert.setTitle("EuroMillions Prizes");
					alert.setView(prizeTable);

					// Fires however the dialog closes, so the flag comes back for the next tap.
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
					// While the activity is finishing no dialog is shown, and canOpenDialog stays
					// false, so later taps on this view open nothing.
					if (!activity.isFinishing()) {
					
						alert.create().show();
					}
				}
			}
		});

	}
	
	
	/**
	 * Uses only the first draw and the first tier, which the summary treats as the jackpot tier.
	 * Table rows are added before the summary is bound.
	 */
	private void populate(List<EuroMillionsDraw> winningEuroMillionsDrawList, List<PrizeTier> prizes) {

		String euroMillionsTitle = LotteryApplication.getAppContext().getString(R.string.euromillions_name);

		EuroMillionsDraw euroMillionsDraw = winningEuroMillionsDrawList.get(0);
		
		PrizeTier prizeTier = null;
		// A null or empty list adds no rows and leaves the tier null.
		if (prizes != null && prizes.size() != 0) {
			
			prizeTier = prizes.get(0);
			addPrizeRows(prizes);
		}
		
		bindSummaryRow(R.id.euromillionsSummary, euroMillionsDraw, euroMillionsDraw.getDrawDate(), prizeTier);

		prizeTable.setStretchAllColumns(true);

		prizeTable.setPadding(20, 30, 20, 0);
		

	}

	/**
	 * Adds the column header row. With hideMatchHeading set, the match heading is blanked.
	 */
	protected void addHeaderRow(PrizeTier prizeTier, boolean hideMatchHeading ,int rowNum) {
		// The header is always outlined white; prizeTier and rowNum don't change it.
		View headerView = inflater.inflate(R.layout.euromillions_prize_header_row, null);
	
		prizeTable.addView(headerView);
		
		headerView.setBackgroundResource(R.drawable.prize_row_white_black_outline);

		if (hideMatchHeading) {
			TextView matchText = headerView.findViewById(R.id.headerMatch);
			matchText.setText("");
		}
	}

	/**
	 * Adds one tier row. With hideWinners set, the winners column is left blank.
	 */
	protected void addPrizeRow(PrizeTier tier, boolean hideWinners, int rowNum) {
		// Appends one row with the tier's description, winner count and euro amount, then shades
		// it by rowNum: odd rows white, even rows grey. Tiers 0, 1 and 2 therefore show grey,
		// white, grey below the white header.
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
		prizeText.setText(Html.fromHtml("&#8364;") + numberFormat.format(tier.getPrizeAmount()));
		
		prizeTable.addView(prizeRow);
		
		if (rowNum %2 == 1) {
			prizeRow.setBackgroundResource(R.drawable.prize_row_white_black_outline);
		} else {
			prizeRow.setBackgroundResource(R.drawable.prize_row_grey_black_outline);
		}

	}

	/**
	 * Adds the header before tier 0, then one row for each tier at index 0 to 12. Tiers from index
	 * 13 on get no row.
	 */
	protected void addPrizeRows(List<PrizeTier> prizes) {
		
		for (int i = 0; i < prizes.size(); i++) {
			PrizeTier tier = prizes.get(i);

			if (i == 0) {
				addHeaderRow(tier, false, i);
			}
			if (i < 13) {
				addPrizeRow(tier, false, i);	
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
		switch (v.getId()) {

		}
	}


}
