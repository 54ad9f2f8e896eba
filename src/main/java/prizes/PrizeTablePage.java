/*
 * Builds the last-draw page: it inflates a layout, fills its draw view from the first draw (balls,
 * jackpot, date and a jackpot-winners sentence), and builds a table of prize tiers that a button
 * shows in a dialog. The constructor calls setupTable, which adds the header and tier rows through
 * addPrizeRows before bindDraw wires the button. The one prizeTable instance is shared by every
 * dialog the button opens, so it is detached from its previous parent each time. canOpenDialog
 * blocks a second dialog until the open one is dismissed.
 */
package prizes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import logging.Logger;
import app.lotto.LottoDraw;
import lottery.prefs.DrawSettings;
import prizes2.PrizeTier;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class PrizeTablePage extends PrizeViewBase implements OnClickListener {
	/**
	 * One static formatter shared by every instance; bindDraw sets its time zone before each use.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE dd MMM yyyy");
	/**
	 * Groups thousands, e.g. 2500000 formats as "2,500,000".
	 */
	private static final DecimalFormat numberFormat = new DecimalFormat("#,###,###");
	private final View rootView;
 	/**
 	 * Filled once by addPrizeRows and reused as the content of every prize dialog.
 	 */
 	final TableLayout prizeTable = new TableLayout(LotteryApplication.getAppContext());
 	/**
 	 * Cleared when a dialog opens and set again on dismiss, so repeated taps do not stack dialogs.
 	 */
 	boolean canOpenDialog = true;
	private LayoutInflater inflater;
	 Activity activity;
	
	/**
	 * drawList must hold at least one draw, because setupTable reads index 0. activity is stored
	 * after setupTable, which works because only the click handler reads it.
	 */
	public PrizeTablePage( Activity act, List<LottoDraw> drawList, List<PrizeTier> prizeList) {
		super();
		inflater = (LayoutInflater)LotteryApplication.getAppContext().getSystemService(
 			      Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.last_draw_prize_fragment, null);
		
		setupTable(drawList, prizeList);
		
		activity = act;
		
	}

	@SuppressLint("InflateParams")
	private void addHeaderRow(PrizeTier prize, boolean hideTierHeading, int i) {
		final View headerRow = inflater.inflate(R.layout.prize_details_row_header, null);
		this.prizeTable.addView(headerRow);
		headerRow.setBackgroundResource(R.drawable.ballgrey);

		if (hideTierHeading == true) {
			final TextView tier = headerRow.findViewById(R.id.prize_tier_header);
			tier.setText("");
		}
	}
	
	/**
	 * Writes the draw into the view with id viewId inside rootView. The prize tier decides the
	 * winners sentence and whether the details button is shown.
	 */
	private void bindDraw(int viewId, LottoDraw draw, long date, PrizeTier prize) {
		final View drawView = rootView.findViewById(viewId);
		
		final TextView ball1 = drawView.findViewById(R.id.ball1);
		ball1.setText(Integer.toString(draw.getBall1()));
		
		final TextView ball2 = drawView.findViewById(R.id.ball2);
		ball2.setText(Integer.toString(draw.getBall2()));
		
		final TextView ball3 = drawView.findViewById(R.id.ball3);
		ball3.setText(Integer.toString(draw.getBall3()));
		
		final TextView ball4 = drawView.findViewById(R.id.ball4);
		ball4.setText(Integer.toString(draw.getBall4()));
		
		final TextView ball5 = drawView.findViewById(R.id.ball5);
		ball5.setText(Integer.toString(draw.getBall5()));
		
		final TextView ball6 = drawView.findViewById(R.id.ball6);
		ball6.setText(Integer.toString(draw.getBall6()));
		
		final TextView bonusBall = drawView.findViewById(R.id.bonus_ball);
		bonusBall.setText(Integer.toString(draw.getBonusBall()));
		
		final TextView prizeText = drawView.findViewById(R.id.prize_amount);
		// draw.getPrize() must be a plain integer string, or Integer.parseInt throws
		// NumberFormatException. For example "2500000" shows as "Jackpot: €2,500,000".
		prizeText.setText("Jackpot: " + Html.fromHtml("&#8364;") + numberFormat.format(Integer.parseInt(draw.getPrize())));
		
		// The static formatter is set to Dublin time on every call, so the draw's epoch millis are
		// always shown as an Irish local date.
		dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Dublin"));
		String formattedDate = dateFormat.format(new Date(date));
		
		final TextView dateText = drawView.findViewById(R.id.date);
		dateText.setText(formattedDate);
		
		// Each ball, including the bonus ball, gets the same cell background and a text shadow
		// offset one pixel down.
		this.styleNumberCell(ball1, draw.getBall1());
		this.styleNumberCell(ball2, draw.getBall2());
		this.styleNumberCell(ball3, draw.getBall3());
		this.styleNumberCell(ball4, draw.getBall4());
		this.styleNumberCell(ball5, draw.getBall5());
		this.styleNumberCell(ball6, draw.getBall6());
		this.styleNumberCell(bonusBall, draw.getBonusBall());
		ball1.setShadowLayer(1.0f, 0.0f, 1.0f, Color.parseColor("#50000000"));
		ball2.setShadowLayer(1.0f, 0.0f, 1.0f, Color.parseColor("#50000000"));
		ball3.setShadowLayer(1.0f, 0.0f, 1.0f, Color.parseColor("#50000000"));
		ball4.setShadowLayer(1.0f, 0.0f, 1.0f, Color.parseColor("#50000000"));
		ball5.setShadowLayer(1.0f, 0.0f, 1.0f, Color.parseColor("#50000000"));
		ball6.setShadowLayer(1.0f, 0.0f, 1.0f, Color.parseColor("#50000000"));
		bonusBall.setShadowLayer(1.0f, 0.0f, 1.0f, Color.parseColor("#50000000"));
		
		final TextView winnersText = drawView.findViewById(R.id.winners_text);
		final Button prizeDetails = drawView.findViewById(R.id.prize_details);
		 
		// A null tier hides the details button. Counts 0, 1 and above 1 each get their own
		// sentence. A negative count leaves the layout's default text.
		if (prize == null) {
			winnersText.setText("Number of winners not yet available");
			prizeDetails.setVisibility(View.GONE);
			
		} else if (prize.getWinnerCount() == 0) {
			winnersText.setText("There were no winners of the Jackpot");
			
		} else {
			if (prize.getWinnerCount() == 1) {
			winnersText.setText("There was 1 winner of the Jackpot");
				
			} else if (prize.getWinnerCount() > 1) {
			winnersText.setText("There were "  + Integer.toString(prize.getWinnerCount()) + " winners of the Jackpot");
			}
			
		}
		
		// Set the Prize Details Button
		
		prizeDetails.setOnClickListener(new OnClickListener() {
			public void onClick (View v) {
			
				// The flag is cleared before building, so a second tap before show() returns does
				// nothing.
				if(canOpenDialog){
					canOpenDialog = false;
				// A view can have only one parent. Without removing it from the previous dialog,
				// setView would later fail with an IllegalStateException.
				if (prizeTable.getParent() != null){
					((ViewGroup)prizeTable.getParent()).removeView(prizeTable); 
				}

				final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.myDialog));
				alertDialogBuilder.setTitle("Lotto Prizes");
				alertDialogBuilder.setView(prizeTable);
				// Dismissal by any route, including the CLOSE button, resets the flag.
				alertDialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener(){
					public void onDismiss(DialogInterface dialog){
						canOpenDialog = true;

					}
					
				});
				
			alertDialogBuilder.setNegativeButton("CLOSE", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogInterface, int i) {
							dialogInterface.dismiss();
							
							}}
					
			);
				
				
				// A dialog shown on a finishing activity throws BadTokenException, so it is shown
				// only while the activity is alive.
				if(!(activity).isFinishing())
					    {
					    	alertDialogBuilder.create().show();
					   

					    }
				}
			}
					
		});
		
		
	}	
	
	/**
	 * Only the first tier reaches bindDraw, for its winner count. A null or empty prize list adds
	 * no table rows and bindDraw reports that winners are not yet available.
	 */
	private void setupTable(List<LottoDraw> drawList, List<PrizeTier> prizeList){

			LottoDraw draw = drawList.get(0);
			PrizeTier prize = null;
			if ((prizeList != null) && (prizeList.size() != 0)) {
				prize = prizeList.get(0);	
				addPrizeRows(prizeList);			
			}
	
			bindDraw(R.id.draw1, draw, draw.getDrawDate(), prize);
			
			
	
			// Columns share the width, with the padding in pixels.
			this.prizeTable.setStretchAllColumns(true);
			this.prizeTable.setPadding(20, 30, 20, 0);
		
	}
	
	@SuppressLint("InflateParams")
	protected void addPrizeRow(PrizeTier prize, boolean hideWinners, int i) {
		final View row = inflater.inflate(R.layout.prize_details_row, null);
		
		final TextView tier = row.findViewById(R.id.prize_tier);
		tier.setText(prize.getDescription());

		// divisions
		final TextView divisions = row.findViewById(R.id.prize_divisions);
		if (!hideWinners){
			divisions.setText(numberFormat.format(prize.getWinnerCount()));
			} else {
			divisions.setText("");
		}
		
		// prize amount
		final TextView prizeView = row.findViewById(R.id.prize_amount);
			// Revised draws: a positive amount below 3, or exactly 3 at index 7, gets the
			// dilem_ball_2014 suffix, e.g. amount 2 shows "€2 " plus that string. Amount 0 shows a
			// plain "€0". Other draws: amounts 1–4 get the plus_dilem_ball suffix.
			if (DrawSettings.isNewLottoDrawRevised(prize.getDrawDate())	){
				if ( (prize.getPrizeAmount()  < 3) || ((prize.getPrizeAmount() == 3 && i == 7) )){
				if (prize.getPrizeAmount() > 0){
					prizeView.setText(Html.fromHtml("&#8364;").toString() + numberFormat.format(prize.getPrizeAmount())  + " " +
						LotteryApplication.getAppContext().getString(R.string.dilem_ball_2014));
				
				}else{
					prizeView.setText(Html.fromHtml("&#8364;") + numberFormat.format(prize.getPrizeAmount()) );
				}} else {
					prizeView.setText(Html.fromHtml("&#8364;") + numberFormat.format(prize.getPrizeAmount()) );
				}
			} else if (prize.getPrizeAmount() < 5 && prize.getPrizeAmount() > 0){
					 prizeView.setText(Html.fromHtml("&#8364;").toString() + numberFormat.format(prize.getPrizeAmount())  + " " + LotteryApplication.getAppContext().getString(R.string.plus_dilem_ball));
				}
			else{
			
			 prizeView.setText(Html.fromHtml("&#8364;") + numberFormat.format(prize.getPrizeAmount()) );
			}
		
		this.prizeTable.addView(row);
		
		// older draws shift the row shading from row 15 on
		int j = i;
		if (!DrawSettings.isNewLottoDrawRevised(prize.getDrawDate())){
			if (i >= 15){
				j = j+1;
			}
		}
			// Odd j gets ballgrey and even j gets table_row_bg_blue.
			if((j % 2 ) == 1){
				Logger.debug("Row num is " + j + " setting to white");
				row.setBackgroundResource(R.drawable.ballgrey);
			}else{
				Logger.debug("Row num is " + j + " setting to grey");
				row.setBackgroundResource(R.drawable.table_row_bg_blue);	
			}
		}
		
	/**
	 * The header is added once, before tier 0. Each tier's own draw date picks the rule. Revised
	 * is tested before the 2015 check, so a date matching both follows the revised rule: indexes
	 * 0–7 for revised, 0–6 otherwise.
	 */
	protected void addPrizeRows(List<PrizeTier> prizeList) {
		
		for  (int i=0; i < prizeList.size(); i++){
			PrizeTier prize = prizeList.get(i);
			if(i == 0){
				addHeaderRow(prize, false, i);
			}
			if (DrawSettings.isNewLottoDrawRevised(prize.getDrawDate())){
				
				if (i < 8){ 
					addPrizeRow(prize, false, i); 
				}	
			} else 	if (DrawSettings.isNewLottoDraw(prize.getDrawDate())){
				Logger.debug("lotto sep 2015");
				if (i < 7){ 
					addPrizeRow(prize, false, i); 
				}
		
			} else{	
				Logger.debug("lotto old");
				if (i < 7){ 
					addPrizeRow(prize, false, i); 
				}
				// Older draws also add every tier with amount 1 past index 6, each in one row.
				else if (prize.getPrizeAmount() == 1 ){
 
					addPrizeRow(prize, false, i);  
				}	
			}
		}
	}
	
	
	/**
	 * Every ball gets the same drawable, whatever its number.
	 */
	private void styleNumberCell(TextView textView, int number) {
		textView.setBackgroundResource(R.drawable.rugby7purple);
	}
	
	
	@Override
	public View getView() {
		return rootView;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id) {
		
		}
	}

}
