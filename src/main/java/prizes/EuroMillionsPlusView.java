/*
 * Builds the EuroMillions Plus card from the second draw in the list and the Plus prize tiers,
 * which sit at index 13 onward in the full tier list. Field initialisers inflate the layout and
 * create an empty table, then the constructor's bindData fills that table from tiers 13 to 15 and
 * binds row2. The draw date always comes from the first draw, while the numbers come from the
 * second and show "?" when there is no second draw. The tiers button opens a themed AlertDialog
 * that reuses the same table, with canOpenDialog limiting it to one dialog at a time.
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

import euromillions.EuroMillionsDraw;
import ie.welsavik.mylottoireland.R;
import ie.welsavik.mylottoireland.settings.LotteryApplication;
import prizes2.PrizeTier;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class EuroMillionsPlusView extends PrizeViewBase implements View.OnClickListener {

    /**
     * One table of Plus tier rows, built during construction and moved into each dialog that is
     * opened.
     */
    final TableLayout table = new TableLayout(LotteryApplication.getAppContext());
    /**
     * Static and shared with the default locale; bindDrawRow fixes its zone to Dublin.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE dd MMM yyyy");
    /**
     * No decimals: amounts and counts are shown as grouped whole numbers.
     */
    private static final DecimalFormat numberFormat = new DecimalFormat("#,###,###");

    /**
     * Read only inside the click listener, after construction has finished.
     */
    Activity activity;
    boolean canOpenDialog = true;

    /**
     * Must precede rootView, because initialisers run in declaration order and rootView uses this
     * inflater.
     */
    private LayoutInflater inflater = (LayoutInflater) LotteryApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    /**
     * Ready before the constructor body, so bindData can find row2.
     */
    private final View rootView = inflater.inflate(R.layout.view_euro_millions_plus, null);

    /**
     * bindData runs before activity is set; this is fine because activity is only used when the
     * button is pressed.
     */
    public EuroMillionsPlusView(Activity ctx, List<EuroMillionsDraw> draws, List<PrizeTier> prizeTiers) {
        bindData(draws, prizeTiers);
        activity = ctx;
    }

    @Override
    public View getView() {
        return rootView;
    }


    /**
     * draw may be null, in which case placeholders replace its numbers and top prize; the date and
     * the winner message do not depend on draw.
     */
    private void bindDrawRow(
            int id,
            EuroMillionsDraw draw,
            long prizeDate,
            PrizeTier jackpotWinners) {

        View viewRow = rootView.findViewById(id);

        TextView number1 = viewRow.findViewById(R.id.number1);
        TextView number2 = viewRow.findViewById(R.id.number2);
        TextView number3 = viewRow.findViewById(R.id.number3);
        TextView number4 = viewRow.findViewById(R.id.number4);
        TextView number5 = viewRow.findViewById(R.id.number5);

        TextView prizeText = viewRow.findViewById(R.id.amount);

        // Only this branch reads draw, so a null draw never reaches getJackpot.
        if (draw != null){
            number1.setText(Integer.toString(draw.getNumber1()));
            number2.setText(Integer.toString(draw.getNumber2()));
            number3.setText(Integer.toString(draw.getNumber3()));
            number4.setText(Integer.toString(draw.getNumber4()));
            number5.setText(Integer.toString(draw.getNumber5()));
            // The jackpot string must parse as an int; "1000000" shows as "Top Prize: €1,000,000".
            prizeText.setText("Top Prize: " + Html.fromHtml("&#8364;") + numberFormat.format(Integer.parseInt(draw.getJackpot())));
        }else{
            number1.setText("?");
            number2.setText("?");
            number3.setText("?");
            number4.setText("?");
            number5.setText("?");
            // With no draw, the prize text is blanked rather than left at its layout default.
            prizeText.setText("");
        }

        TextView starText1 = viewRow.findViewById(R.id.star1);
        TextView starText2 = viewRow.findViewById(R.id.star2);

        // Set on the shared static formatter, so the Dublin zone stays set for every later use.
        dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Dublin"));
        // prizeDate is epoch milliseconds and is formatted in Dublin time.
        String date = dateFormat.format(new Date(prizeDate));

        TextView prizeDateText = viewRow.findViewById(R.id.prizedate);
        prizeDateText.setText(date);


        //Set ball shadow values
        number1.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
        number2.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
        number3.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
        number4.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
        number5.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));

        // The star views in the shared row layout are hidden, because this game has five numbers
        // and no stars.
        starText1.setVisibility(View.GONE);
        starText2.setVisibility(View.GONE);

        // Each number gets the round_images background.
        number1.setBackgroundResource(R.drawable.round_images);
        number2.setBackgroundResource(R.drawable.round_images);
        number3.setBackgroundResource(R.drawable.round_images);
        number4.setBackgroundResource(R.drawable.round_images);
        number5.setBackgroundResource(R.drawable.round_images);

        TextView winnersText = viewRow.findViewById(R.id.jackpotwinners);
        Button tiersButton = viewRow.findViewById(R.id.buttonviewprizes);

        // With no tier 13, the button is hidden and the dialog cannot be opened; a negative count
        // leaves the text unchanged.
        if (jackpotWinners == null) {
            winnersText.setText("Number of winners not yet available");
            tiersButton.setVisibility(View.GONE);
        } else if (jackpotWinners.getWinnerCount() == 0) {
            winnersText.setText("There were no winners of the Top Prize");
        } else if (jackpotWinners.getWinnerCount() == 1) {
            winnersText.setText("There was 1 winner of the Top Prize");
        } else if (jackpotWinners.getWinnerCount() > 1) {
            winnersText.setText("There were " + Integer.toString(jackpotWinners.getWinnerCount()) + " winners of the Top Prize");
        }

        // Opens the prize tiers dialog
        tiersButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (canOpenDialog) { //Prevent double-click opening dialog (twice)
                    canOpenDialog = false; //Immediately set so that it won't be called twice

                    // The single table is reused, so it is detached from the last dialog before
                    // this dialog adopts it.
                    if (table.getParent() != null) { //The table can only have one parent
                        ((ViewGroup) table.getParent()).removeView(table);
                    }

                    // The wrapper styles the dialog, and activity provides its window.
                    AlertDialog.Builder builder =
                            new AlertDialog.Builder(
                                    new ContextThemeWrapper(activity, R.style.AlertDialogTheme));

                    builder.setTitle("EuroMillions Plus Prizes");
                    builder.setView(table);

                    // Any dismiss, including CLOSE, back or an outside tap, re-enables the button.
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            canOpenDialog = true;
                        }
                    });


                    // CLOSE dismisses the dialog
                    builder.setNegativeButton("CLOSE", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    // To display the AlertDialog
                    if(!activity.isFinishing()){
                        // The dialog is not shown while the activity is finishing.
                        builder.create().show();
                    }
                }
            }

        });
    }


    /**
     * draws must be non-null and non-empty, because get(0) runs before any check and throws
     * otherwise. With a single draw, plusDraw stays null and the row shows "?" placeholders.
     */
    private void bindData(List<EuroMillionsDraw> draws, List<PrizeTier> prizeTiers) {

        // The first draw supplies only the date.
        EuroMillionsDraw mainDraw = draws.get(0);
        EuroMillionsDraw plusDraw = null;

        if (draws.isEmpty() == false && draws.size() > 1) {
            // The second draw, when present, supplies the numbers and top prize shown in row2.
            plusDraw = draws.get(1);
        }
        String EuroMillionsGame = LotteryApplication.getAppContext().getString(R.string.game4name);

        PrizeTier jackpotTier = null;

        if (prizeTiers != null && prizeTiers.size() != 0) {
            // Index 13 is the Plus top prize; a list of 13 or fewer gives null, which hides the
            // button.
            jackpotTier = prizeTiers.size() > 13 ? prizeTiers.get(13) : null;

            //Plus tiers start at index 13
            addPrizeRows(prizeTiers);
        }

        bindDrawRow(R.id.row2,
                plusDraw,
                mainDraw.getDrawDate(),
                jackpotTier);

        // Padding and stretch apply to the table inside the dialog.
        table.setStretchAllColumns(true);
        table.setPadding(20, 30, 20, 0);
    }

    /**
     * Adds the header row; only missedDraw is read, and it blanks the winners header when true.
     */
    protected void addHeaderRow(PrizeTier tier, boolean missedDraw, int index){

            View viewRow = inflater.inflate(R.layout.row_prizetier_header, null);
        table.addView(viewRow);
        viewRow.setBackgroundResource(R.drawable.light_row);
            if (missedDraw){
                TextView winnersText = viewRow.findViewById(R.id.winnersheader);
                winnersText.setText(""); //Results not yet available
            }
        }

    /**
     * Builds one Plus tier row with its description, winner count and whole-number amount.
     */
    protected void addPrizeRow(PrizeTier tier, boolean missedDraw, int index){

        View viewRow = inflater.inflate(R.layout.row_prizetier, null);
        TextView matches = viewRow.findViewById(R.id.matches);
        matches.setText(tier.getDescription());


        TextView winnersText = viewRow.findViewById(R.id.winners);
        if (!missedDraw) {
            winnersText.setText(numberFormat.format(tier.getWinnerCount()));
        }else{
            winnersText.setText(""); //Results not yet available
        }

        TextView amountText = viewRow.findViewById(R.id.amount);
        // DecimalFormat rounds to a whole number, so 500000.0 becomes "€500,000".
        amountText.setText(Html.fromHtml("&#8364;") + numberFormat.format(tier.getPrizeAmount()));

        table.addView(viewRow);
        // Even indexes are light and odd ones lighter, so tier 13 is lighter and tier 14 is light.
        if(index%2 == 0){
                viewRow.setBackgroundResource(R.drawable.light_row);
        }else{
            viewRow.setBackgroundResource(R.drawable.lighter_row);
        }

    }

    /**
     * Starts at index 13 and adds the header there, then rows for 13 to 15; with 20 tiers only 3
     * rows appear, and with 13 or fewer nothing is added.
     */
    protected void addPrizeRows(List<PrizeTier> tiers){

        for(int i = 13; i< tiers.size(); i++){

                PrizeTier tier = tiers.get(i);

            if(i == 13){
                addHeaderRow(tier, false, i);
            }

            if(i < 16){
                addPrizeRow(tier, false, i);

            }
        }
    }

    /**
     * No view ids are handled, so a click routed here does nothing.
     */
    @Override
    public void onClick(View view) {

        int id = view.getId();

        switch (id) {

        }
    }

}
