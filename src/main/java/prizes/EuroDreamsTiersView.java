/*
 * Builds a EuroDreams card that shows the latest draw's numbers, its date and the game name, with
 * a dialog listing up to seven prize tiers. Field initialisers inflate the layout and create the
 * tier table, then the constructor's bindData fills that table and binds the first draw into row1.
 * A button on the row opens a themed AlertDialog that reuses the same table each time. The
 * canOpenDialog flag, cleared on open and restored on dismiss, keeps it to one dialog at a time.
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
import prizes2.PrizeTier;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class EuroDreamsTiersView extends PrizeViewBase implements View.OnClickListener {

    /**
     * Holds every tier row built by addPrizeRows and is moved into each dialog opened from the
     * button.
     */
    final TableLayout tiersTable = new TableLayout(LotteryApplication.getAppContext());
    final TableLayout spareTable = new TableLayout(LotteryApplication.getAppContext());
    /**
     * Shared by all instances with the default locale; bindDrawRow sets its zone to Dublin before
     * each format.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE dd MMM yyyy");
    private static final DecimalFormat numberFormat = new DecimalFormat("#,###,###");
    /**
     * Goes false when a dialog opens and back to true in its dismiss listener.
     */
    boolean canOpenDialog = true;
    Activity activity;

    /**
     * Declared before rootView on purpose: initialisers run top to bottom, and rootView needs this
     * inflater.
     */
    private LayoutInflater inflater = (LayoutInflater) LotteryApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    /**
     * Exists before the constructor body, so bindData can look up row1 in it.
     */
    private final View rootView = inflater.inflate(R.layout.view_euro_dreams_tiers, null);


    /**
     * activity is assigned after bindData, which is fine because it is read only when the tiers
     * button is pressed.
     */
    public EuroDreamsTiersView(Activity ctx, List<EuroDreamsDraw> draws, List<PrizeTier> prizeTiers) {
        bindData(draws, prizeTiers);
        activity = ctx;
    }

    @Override
    public View getView() {
        return rootView;
    }




    /**
     * Adds the header row to tiersTable; only missedDraw is read, and when true it blanks the
     * winners header.
     */
    private void addHeaderRow(PrizeTier tier, boolean missedDraw, int index){

        View viewRow = inflater.inflate(R.layout.row_prizetier_header, null);
        tiersTable.addView(viewRow);
        viewRow.setBackgroundResource(R.drawable.light_row);
        if (missedDraw){
            TextView winnersText = viewRow.findViewById(R.id.winnersheader);
            winnersText.setText(""); //Results not yet available
        }
    }

    /**
     * Builds one row from a tier's description, winner count and amount.
     */
    protected void addPrizeRow(PrizeTier tier, boolean missedDraw, int index){

        View viewRow = inflater.inflate(R.layout.row_prizetier, null);
        TextView matches = viewRow.findViewById(R.id.matches);
        matches.setText(tier.getDescription());


        TextView winnersText = viewRow.findViewById(R.id.winners);
        if (!missedDraw) {
            // Winner counts use the grouping pattern, so 12345 shows as "12,345" under a locale
            // with comma grouping.
            winnersText.setText(numberFormat.format(tier.getWinnerCount()));
        }else{
            winnersText.setText(""); //Results not yet available
        }

        TextView amountText = viewRow.findViewById(R.id.amount);
        // Two decimals with a '.' separator: 3.0 becomes "3.00".
        String amount = (formatAmount(tier.getPrizeAmount()));
        amountText.setText(Html.fromHtml("&#8364;") + amount);

        // Truncating cast, so any amount from 7200000 up to just under 7200001 shows the monthly
        // text, but only for tier 0.
        if (index == 0 &&  (int) tier.getPrizeAmount() == 7200000){
            amountText.setText(Html.fromHtml("&#8364;") + "20k per month (30yrs)");
        }

        // Tier 1 with 120000 shows the shorter monthly payment instead.
        if (index == 1 &&  (int) tier.getPrizeAmount() == 120000){
            amountText.setText(Html.fromHtml("&#8364;") + "2k per month (5yrs)");
        }


        tiersTable.addView(viewRow);
        // Odd indexes are light and even ones lighter, which alternates shading starting below the
        // light header.
        if(index%2 == 1){
            viewRow.setBackgroundResource(R.drawable.light_row);
        }else{
            viewRow.setBackgroundResource(R.drawable.lighter_row);
        }

    }

    /**
     * Adds the header once before tier 0, then rows for indexes 0 to 6; with 13 tiers only the
     * first 7 appear.
     */
    protected void addPrizeRows(List<PrizeTier> tiers){

        for(int i = 0; i< tiers.size(); i++){

            PrizeTier tier = tiers.get(i);

            if(i == 0){
                addHeaderRow(tier, false, i);
            }

            if(i < 7){
                addPrizeRow(tier, false, i);

            }
        }
    }




    /**
     * Binds the numbers, date, game name and winner message into one row, then wires the tiers
     * button.
     */
    private void bindDrawRow(
            int id,
            EuroDreamsDraw draw,
            long prizeDate,
            PrizeTier jackpotWinners,
            String gameName){

        // id must name a row in rootView that holds all the child ids used below.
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

        // Set on the shared static formatter, so the Dublin zone stays set for every later use.
        dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Dublin"));
        // prizeDate is epoch milliseconds, formatted in Dublin time.
        String date = dateFormat.format(new Date(prizeDate));

        // The date is written into the view with id amount, and the game name into the one with id
        // prizedate.
        TextView prizeDateText = viewRow.findViewById(R.id.amount);
        prizeDateText.setText(date);

        TextView heading = viewRow.findViewById(R.id.prizedate);
        heading.setText(gameName);


        //Set ball shadow values
        number1.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
        number2.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
        number3.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
        number4.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
        number5.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
        number6.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
        // Unlike the six main numbers alone, the dream number gets the same shadow here.
        dreamNumber.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));

        TextView winnersText = viewRow.findViewById(R.id.jackpotwinners);
        Button tiersButton = viewRow.findViewById(R.id.buttonviewprizes);

            // A null tier hides the button, so the dialog opens only when tier data exists; a
            // negative count matches no branch.
            if (jackpotWinners == null) {
                 winnersText.setText("Number of winners not yet available");
                 tiersButton.setVisibility(View.GONE);
            }else if (jackpotWinners.getWinnerCount() == 0) {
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

                    // The same tiersTable is reused by every dialog, so it is detached from the
                    // previous dialog's container before being added again.
                    if (tiersTable.getParent() != null) { //The table can only have one parent
                        ((ViewGroup) tiersTable.getParent()).removeView(tiersTable);
                    }

                    // The wrapper applies the dialog theme on top of activity.
                    AlertDialog.Builder builder =
                            new AlertDialog.Builder(
                            new ContextThemeWrapper(activity, R.style.AlertDialogTheme));

                    builder.setTitle("EuroDreams Prizes");
                    builder.setView(tiersTable);

                    // Fires for CLOSE, back and an outside tap alike, restoring the flag whenever
                    // a shown dialog closes.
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
                        // A finishing activity gets no dialog, so no window is added while it is
                        // being torn down.
                        builder.create().show();
                    }
                }
            }
        });

    }

    /**
     * Binds only when draws has at least one entry; otherwise nothing is built and the row keeps
     * its layout defaults.
     */
    private void bindData(List<EuroDreamsDraw> draws, List<PrizeTier> tiers){

        if (draws != null && draws.size() > 0) {

            // Only the first draw is shown; later entries are not read.
            EuroDreamsDraw mainDraw = draws.get(0);
            PrizeTier jackpotTier = null;

            //First prize is for Main Jackpot
            if (tiers != null && tiers.size() != 0) {
                // Tier 0 is the jackpot and decides the winner message and whether the button
                // shows.
                jackpotTier = tiers.get(0);
                addPrizeRows(tiers);
            }

            // The fixed "EuroDreams" string is passed as the game name.
            bindDrawRow(R.id.row1, mainDraw, mainDraw.getDrawDate(), jackpotTier, "EuroDreams");

            // Layout settings apply to the table as shown inside the dialog.
            tiersTable.setStretchAllColumns(true);
            tiersTable.setPadding(20, 30, 20, 0);
        }
    }

    /**
     * The switch has no cases, so any click routed here has no effect.
     */
    @Override
    public void onClick(View view) {

        int id = view.getId();

        switch (id) {

        }
    }

    /**
     * Locale.UK fixes '.' as the decimal separator whatever the device locale is.
     */
    private static String formatAmount(double amount) {
        return String.format(Locale.UK,"%.2f", amount);
    }
}
