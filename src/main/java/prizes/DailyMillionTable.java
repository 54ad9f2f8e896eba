/*
 * Builds a tile for a single draw, taken from the second entry of the draws list, together with a
 * prize table for tiers 7 to 13 that opens in a dialog. The constructor calls populate, which
 * fills table through addLowerTiers. bindDraw then writes the balls, top prize, date and winner
 * text into the dm_plus_box area of the inflated widget. The prizes button reuses the same table
 * in each dialog and is guarded by canOpenDialog so only one dialog is open at a time. getView
 * returns the single rootView.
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

import app.lottery.results.DrawResult;
import prizes2.PrizeTier;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class DailyMillionTable extends PrizeViewBase implements View.OnClickListener {

    /**
     * Shared by every instance; its zone is set to Europe/Dublin just before each use.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE dd MMM yyyy");
    private static final DecimalFormat numberFormat = new DecimalFormat("#,###,###");
    final TableLayout table;
    /**
     * Cleared when the button opens the dialog, and set back only by the dialog's dismiss
     * listener.
     */
    boolean canOpenDialog = true;
    Activity activity;


    private LayoutInflater inflater = (LayoutInflater) LotteryApplication.getAppContext()
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    /**
     * Field initializers run before the constructor body, so this view exists when populate binds
     * into it.
     */
    private final View rootView = inflater.inflate(R.layout.daily_million_widget, null);


    public DailyMillionTable(Activity activity, List<DrawResult> draws, List<PrizeTier> tiers) {

        table = new TableLayout(LotteryApplication.getAppContext());
        // Runs before activity is assigned; only the click listener reads activity, later.
        populate(draws, tiers);
        this.activity = activity;

    }

    /**
     * Appends the header row to table and is called just before tier 7's row. The tier heading is
     * blanked only when hideTierHeading is true.
     */
    private void addHeaderRow(PrizeTier prize, boolean hideTierHeading, int i) {

        final View row = inflater.inflate(R.layout.dialog_draw_table_header_layout, null);

        table.addView(row);
        row.setBackgroundResource(R.drawable.cell);

        if (hideTierHeading)
        {
            TextView tierText = row.findViewById(R.id.prize_table_header_tier); // tiername
            tierText.setText("");

        }
    }

    /**
     * Unlike the afternoon tile, this box shows a top-prize amount taken from the draw itself and
     * puts the date in textView_draw_date.
     */
    private void bindDraw(final int id, DrawResult draw, long drawDate, PrizeTier topTier) {
        View topRow = rootView.findViewById(id);

        TextView ball1 = topRow.findViewById(R.id.textView_prize_ball_0);
        ball1.setText(Integer.toString(draw.getBall1()));

        TextView ball2 = topRow.findViewById(R.id.textView_prize_ball_1);
        ball2.setText(Integer.toString(draw.getBall2()));

        TextView ball3 = topRow.findViewById(R.id.textView_prize_ball_2);
        ball3.setText(Integer.toString(draw.getBall3()));

        TextView ball4 = topRow.findViewById(R.id.textView_prize_ball_3);
        ball4.setText(Integer.toString(draw.getBall4()));

        TextView ball5 = topRow.findViewById(R.id.textView_prize_ball_4);
        ball5.setText(Integer.toString(draw.getBall5()));

        TextView ball6 = topRow.findViewById(R.id.textView_prize_ball_5);
        ball6.setText(Integer.toString(draw.getBall6()));

        TextView bonusBall = topRow.findViewById(R.id.textView_prize_ball_Bonus);
        bonusBall.setText(Integer.toString(draw.getBonus()));

        TextView prizeText = topRow.findViewById(R.id.textView_prize_amount);
        // getPrize must hold a plain integer string. For example, "1000000" shows Top Prize
        // followed by the euro sign and 1,000,000, while text like "1,000,000" makes parseInt
        // throw NumberFormatException out of the constructor.
        prizeText.setText("Top Prize: " + Html.fromHtml("&#8364;") + numberFormat.format(Integer.parseInt(draw.getPrize())));

        ball1.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
        ball2.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
        ball3.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
        ball4.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
        ball5.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
        ball6.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
        bonusBall.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));

        // Gray ball drawables replace the layout's ball backgrounds.
        ball1.setBackgroundResource(R.drawable.ic_gray_ball);
        ball2.setBackgroundResource(R.drawable.ic_gray_ball);
        ball3.setBackgroundResource(R.drawable.ic_gray_ball);
        ball4.setBackgroundResource(R.drawable.ic_gray_ball);
        ball5.setBackgroundResource(R.drawable.ic_gray_ball);
        ball6.setBackgroundResource(R.drawable.ic_gray_ball);
        bonusBall.setBackgroundResource(R.drawable.ic_gray_ball);

        // The shared formatter's zone is set right before formatting, so other instances cannot
        // leave it in a different zone.
        dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Dublin"));
        TextView tv = topRow.findViewById(R.id.textView_draw_date);
        tv.setText(dateFormat.format(new Date(drawDate)));

        TextView winnersText = topRow.findViewById(R.id.textView_winner_count);

        Button prizesButton = topRow.findViewById(R.id.button_show_main_prizes);

        // A count of 5 gives "There were 5 winners of the Top Prize". null hides the button
        // because table then has no rows.
        if (topTier == null) { // prizes have not updated
            winnersText.setText("Number of winners not yet available");
            prizesButton.setVisibility(View.GONE);
        }
        else if (topTier.getWinnerCount() == 0) {
            winnersText.setText("There were no winners of the Top Prize");
        }
        else if (topTier.getWinnerCount() == 1) {
            winnersText.setText("There was 1 winner of the Top Prize");
        }
        else if (topTier.getWinnerCount() > 1) {
            winnersText.setText("There were " + Integer.toString(topTier.getWinnerCount()) + " winners of the Top Prize");
        }

        // Add click listener to open dialog
        prizesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( canOpenDialog ) { // This logic prevents multiple clicks opening many dialogs
                    canOpenDialog = false;
                    // table may still sit inside the previous dialog; a view can have only one
                    // parent, so it is detached before being shown again.
                    if ( table.getParent() != null )
                        ((ViewGroup) table.getParent()).removeView(table);
                    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AlertDialogCustom));

                    builder.setTitle("Daily Million Plus Prizes");
                    builder.setView(table);
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override public void onDismiss(DialogInterface dialog) {
                            canOpenDialog = true;
                        }
                    });
                    builder.setNegativeButton("CLOSE", new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // If the activity is finishing, nothing is shown and canOpenDialog stays
                    // false.
                    if ( !activity.isFinishing()) {
                        builder.create().show();
                    }
                }
            }
        });
    }

    private void populate( List<DrawResult> draws, List<PrizeTier> tiers) {
        // Binds the second entry, so draws must hold at least two entries or get(1) throws.
        DrawResult draw = draws.get(1);

        // With fewer than eight tiers this stays null. For example, five tiers leave topPrize null
        // and addLowerTiers adds nothing, so the button is hidden.
        PrizeTier topPrize = null;

        if (tiers == null || tiers.size() == 0) {
            // no prize tiers available
        }
        else {
            // Index 7 is the Plus draw's top prize tier.
            topPrize = tiers.size() > 7 ? tiers.get(7) : null;
            addLowerTiers(tiers);
        }

        long drawDate = draw.getDrawDate();

        bindDraw(R.id.dm_plus_box, draw, drawDate, topPrize);

        // Columns stretch to the dialog's width, with 20 pixels of side padding and 30 on top.
        table.setStretchAllColumns(true);
        table.setPadding(20, 30, 20, 0);

    }

    /**
     * Same row build as the afternoon tile's second table, but striped with i%2==1. Starting at 7,
     * tier 7 gets cell and tier 8 gets cell_odd.
     */
    protected void addTierRow(PrizeTier tier, boolean hideWinners, int i) {
        final View row = inflater.inflate(R.layout.dialog_draw_table_content_layout, null);

        TextView tierText = row.findViewById(R.id.prize_table_row_tier); // tiername
        tierText.setText(tier.getDescription());

        TextView winnersText = row.findViewById(R.id.prize_table_row_winners); // winners
        if (!hideWinners) {
            winnersText.setText(numberFormat.format(tier.getWinnerCount()));
        }
        else {
            winnersText.setText("");
        }

        TextView amountText = row.findViewById(R.id.textView_prize_amount);

        // Amounts between 0 and 3 euro are marked as approximate
        if ( tier.getPrizeAmount() < 3 && tier.getPrizeAmount() > 0) {
            // An amount of 1 shows the euro sign, 1 and the approximate string; amounts of 0 or 3
            // and above show only the amount.
            amountText.setText(Html.fromHtml("&#8364;").toString() + numberFormat.format(tier.getPrizeAmount()) + " " + LotteryApplication.getAppContext().getString(R.string.approximate));
        }
        else {
            amountText.setText(Html.fromHtml("&#8364;") + numberFormat.format(tier.getPrizeAmount())); // amount
        }

        table.addView(row);

        if (i%2==1) {
            row.setBackgroundResource(R.drawable.cell);
        } else {
            row.setBackgroundResource(R.drawable.cell_odd);
        }
    }

    /**
     * Rows come only from indices 7 to 13, with the header placed just before index 7's row. A
     * list of seven or fewer tiers leaves table empty.
     */
    protected void addLowerTiers(List<PrizeTier> tiers) {

        for (int i = 7; i < tiers.size(); i++) {
            PrizeTier tier = tiers.get(i);
            if (i==7) {
                addHeaderRow(tier, false, i);
            }
            if (i<14) {
                addTierRow(tier, false, i);
            }
        }

    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
        }
    }
}
