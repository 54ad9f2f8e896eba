/*
 * Builds the EuroDreams jackpot card and its prize tier dialog for the latest draw. Field
 * initialisers inflate the layout and create an empty table, then the constructor's bindData call
 * fills the table from the tier list and binds the first draw into the row with id row1. Pressing
 * the tiers button reuses that single table in a new themed AlertDialog each time. The
 * canOpenDialog flag, cleared on open and set again on dismiss, allows only one dialog at a time.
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

import eurodreams.EuroDreamsDraw;
import ie.welsavik.mylottoireland.R;
import ie.welsavik.mylottoireland.settings.LotteryApplication;
import logging.Logger;
import prizes2.PrizeTier;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class EuroDreamsJackpotView extends PrizeViewBase implements View.OnClickListener {

    /**
     * Single table that holds every prize tier row; it is filled once during construction and
     * moved into each new dialog.
     */
    final TableLayout table = new TableLayout(LotteryApplication.getAppContext());
    /**
     * Static, so every instance shares one formatter that uses the default locale; the time zone
     * set in bindDrawRow persists across all of them.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE dd MMM yyyy");
    private static final DecimalFormat numberFormat = new DecimalFormat("#,###,###");
    private static final DecimalFormat decimalFormat = new DecimalFormat("#,###,###.00");
    /**
     * Cleared when a dialog is opened and set again by its dismiss listener, so repeated taps open
     * at most one dialog.
     */
    boolean canOpenDialog = true;
    Activity activity;

    /**
     * Must stay declared above rootView, because field initialisers run in order and rootView
     * inflates through this inflater.
     */
    private LayoutInflater inflater = (LayoutInflater) LotteryApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    /**
     * Inflated with no parent before the constructor body runs, so bindData can already find the
     * row views.
     */
    private final View rootView = inflater.inflate(R.layout.view_euro_dreams_jackpot, null);

    /**
     * bindData runs before activity is assigned; this works only because activity is read later,
     * inside the button's click listener.
     */
    public EuroDreamsJackpotView(Activity ctx, List<EuroDreamsDraw> draws, List<PrizeTier> prizeTiers) {
        bindData(draws, prizeTiers);
        activity = ctx;
    }

    @Override
    public View getView() {
        return rootView;
    }


    /**
     * Fills one draw row with six ball numbers, the dream number, the jackpot text, the draw date
     * and the winner message, then wires the tiers button.
     */
    private void bindDrawRow(
            int id,
            EuroDreamsDraw draw,
            long prizeDate,
            PrizeTier jackpotWinners) {

        // id must name a row in rootView that contains all the child ids below, or findViewById
        // returns null and the next call throws.
        View viewRow = rootView.findViewById(id);

        TextView number1 = viewRow.findViewById(R.id.number1);
        number1.setText(Integer.toString(draw.getNumber1()));

        TextView number2 = viewRow.findViewById(R.id.number2);
        number2.setText(Integer.toString(draw.getNumber2()));

        TextView number3 = viewRow.findViewById(R.id.number3);
        number3.setText(Integer.toString(draw.getNumber3()));

        TextView number4 = viewRow.findViewById(R.id.number4);
        number4.setText(Integer.toString(draw.getNumber4()));

        TextView number5 = viewRow.findViewById(R.id.number5);
        number5.setText(Integer.toString(draw.getNumber5()));

        TextView number6 = viewRow.findViewById(R.id.number6);
        number6.setText(Integer.toString(draw.getNumber6()));

        TextView dreamNumber = viewRow.findViewById(R.id.jokernumber);
        dreamNumber.setText(Integer.toString(draw.getDreamNumber()));

        TextView prizeText = viewRow.findViewById(R.id.amount);
        Logger.log("Prize for eurodreams: " + draw.getJackpot());
        // The jackpot string "7200000" is shown as a monthly payment instead of a lump sum.
        if (draw.getJackpot().equals("7200000")) {
            prizeText.setText("Jackpot: " + Html.fromHtml("&#8364;") + "20k per month");
        }else{
            // Any other jackpot must parse as an int; "1500000" becomes "€1,500,000" through the
            // grouping pattern.
            prizeText.setText("Jackpot: " + Html.fromHtml("&#8364;") + numberFormat.format(Integer.parseInt(draw.getJackpot())));
        }

        // Set on the shared static formatter, so the Dublin zone stays set for every later use.
        dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Dublin"));
        // prizeDate is epoch milliseconds, shown as short weekday, day, short month and four-digit
        // year.
        String date = dateFormat.format(new Date(prizeDate));

        TextView prizeDateText = viewRow.findViewById(R.id.prizedate);
        prizeDateText.setText(date);


        //Set ball shadow values
        number1.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
        number2.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
        number3.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
        number4.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
        number5.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
        number6.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));

        TextView winnersText = viewRow.findViewById(R.id.jackpotwinners);
        Button tiersButton = viewRow.findViewById(R.id.buttonviewprizes);

        // A null tier means results are not in yet, so the tiers button is hidden and the dialog
        // cannot be opened; a negative count matches no branch and leaves the layout's text.
        if (jackpotWinners == null) {
            winnersText.setText("Number of winners not yet available");
            tiersButton.setVisibility(View.GONE);
        } else if (jackpotWinners.getWinnerCount() == 0) {
            winnersText.setText("There were no winners of the Jackpot");
        } else if (jackpotWinners.getWinnerCount() == 1) {
            winnersText.setText("There was 1 winner of the Jackpot");
        } else if (jackpotWinners.getWinnerCount() > 1) {
            winnersText.setText("There were " + Integer.toString(jackpotWinners.getWinnerCount()) + " winners of the Jackpot");
        }




        // Opens the prize tiers dialog
        tiersButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (canOpenDialog) { //Prevent double-click opening dialog twice
                    canOpenDialog = false; //Immediately set so that it won't be called twice
                    if (table.getParent() != null) { //The table can only have one parent
                        ((ViewGroup) table.getParent()).removeView(table);
                    }

                    // The theme wrapper styles the dialog, and activity supplies the window the
                    // dialog needs.
                    AlertDialog.Builder builder =
                            new AlertDialog.Builder(
                                    new ContextThemeWrapper(activity, R.style.AlertDialogTheme));

                    builder.setTitle("EuroDreams Prizes");
                    // This adds the shared table to the new dialog's view tree, which is why any
                    // earlier parent was removed first.
                    builder.setView(table);

                    // Runs on every kind of dismiss, including CLOSE, back and an outside tap, so
                    // the flag is always restored once a shown dialog closes.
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
                        // Skipped while the activity is finishing, so no window is added to an
                        // activity that is going away.
                        builder.create().show();
                    }
                }
            }

        });
    }


    /**
     * Fills the tier table, then binds the first draw; any further draws in the list are ignored.
     */
    private void bindData(List<EuroDreamsDraw> draws, List<PrizeTier> prizeTiers) {



        String game1Name = LotteryApplication.getAppContext().getString(R.string.game1name);

        // With no draws, the method returns before any binding, so the row keeps its layout
        // defaults and the table stays empty.
        if (draws == null || draws.size() == 0) {
            return;
        }

        EuroDreamsDraw mainDraw = draws.get(0);
        PrizeTier jackpotTier = null;

        //First prize is for Main Jackpot
        if (prizeTiers != null && prizeTiers.size() != 0) {

            // The first tier is the jackpot; its winner count drives the row's winner message.
            jackpotTier = prizeTiers.get(0);
            addPrizeRows(prizeTiers);
        }

        bindDrawRow(R.id.row1, mainDraw, mainDraw.getDrawDate(), jackpotTier);
        // Stretch and padding apply to the table as it will appear inside the dialog.
        table.setStretchAllColumns(true);
        table.setPadding(20, 30, 20, 0);
    }

    /**
     * Adds the column header row; tier and index are not read, and missedDraw blanks the winners
     * header.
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
     * Adds one tier row showing its description, winner count and amount.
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
        // For example, 25.5 becomes "25.50".
        String amount = (formatAmount(tier.getPrizeAmount()));
        amountText.setText(Html.fromHtml("&#8364;") + amount);

        // The int cast truncates, so 7200000.75 also matches; the check applies only to the first
        // tier.
        if (index == 0 &&  (int) tier.getPrizeAmount() == 7200000){
            amountText.setText(Html.fromHtml("&#8364;") + "20k per month (30yrs)");
        }

        // Only the second tier is checked for 120000.
        if (index == 1 &&  (int) tier.getPrizeAmount() == 120000){
            amountText.setText(Html.fromHtml("&#8364;") + "2k per month (5yrs)");
        }


        table.addView(viewRow);
        // Odd indexes get the light background and even ones the lighter background, so tier 0
        // contrasts with the light header above it.
        if(index%2 == 1){
            viewRow.setBackgroundResource(R.drawable.light_row);
        }else{
            viewRow.setBackgroundResource(R.drawable.lighter_row);
        }

    }

    /**
     * Adds one header before tier 0, then a row for each tier up to index 12; an empty list adds
     * nothing, not even the header.
     */
    protected void addPrizeRows(List<PrizeTier> tiers){

        for(int i = 0; i < tiers.size(); i++){

            PrizeTier tier = tiers.get(i);

            if(i == 0){
                addHeaderRow(tier, false, i);
            }

            // Tiers from index 13 on are skipped, so a 15-tier list shows 13 rows.
            if(i < 13){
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

    /**
     * Locale.UK keeps the decimal point as '.' on any device; there is no digit grouping, so
     * 7200000 becomes "7200000.00".
     */
    private static String formatAmount(double amount) {
        return String.format(Locale.UK,"%.2f", amount);
    }
}
