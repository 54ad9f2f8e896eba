/*
 * Builds one tile that shows two related draws, each with its own prize-tier table that opens in a
 * dialog. The constructor passes the draws and tiers to populateTables. That method fills table
 * from tiers 0 to 6 and secondTable from tiers 7 to 13, then binds draw 0 and draw 1 into the two
 * boxes of the inflated tile. Each box's prizes button shows its table in a fresh AlertDialog, and
 * the same table object is reused on every opening. Both buttons share the canOpenDialog flag, so
 * only one dialog can be open from this tile at a time. getView returns the same rootView for the
 * life of the object.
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

/**
 * Tile for two draws. The first entry of draws binds to dt_draw_1 with table, the second to
 * dm_plus_box with secondTable.
 */
public class AfternoonDrawTable extends PrizeViewBase implements View.OnClickListener {

    /**
     * Shared by every instance of the class. Its time zone is set to Europe/Dublin just before
     * each use, so dates follow Irish time rather than the device's zone. The output has a day
     * name, a two-digit day, a short month and a four-digit year.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE dd MMM yyyy");
    /**
     * Groups thousands with the default locale's separator and shows no fraction digits, so
     * 1234567 becomes 1,234,567 in an English locale.
     */
    private static final DecimalFormat numberFormat = new DecimalFormat("#,###,###");
    /**
     * Prize table for the first draw. It is filled once during construction and later placed
     * inside the first button's dialog.
     */
    final TableLayout table;
    /**
     * Prize table for the second draw. It is filled once during construction and later placed
     * inside the second button's dialog.
     */
    final TableLayout secondTable;
    /**
     * Cleared when either button opens a dialog, and set back only by that dialog's dismiss
     * listener. Because both buttons share it, neither button opens another dialog while one is
     * showing.
     */
    boolean canOpenDialog = true;
    /**
     * Assigned only after populateTables returns, but only the click listeners read it and they
     * run later. It supplies the themed dialog context and the isFinishing check.
     */
    Activity activity;


    /**
     * Field initializers run in textual order before the constructor body. So inflater must stay
     * above rootView, and both exist before populateTables uses them.
     */
    private LayoutInflater inflater = (LayoutInflater) LotteryApplication.getAppContext()
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    /**
     * Inflated once with no parent. Every bind method looks up its box inside this view, and the
     * caller attaches it through getView.
     */
    private final View rootView = inflater.inflate(R.layout.afternoon_draw_tile, null);


    /**
     * The draws list must hold at least two entries. Both draws take their tiers from the same list.
     */
    public AfternoonDrawTable(Activity activity, List<DrawResult> draws, List<PrizeTier> tiers) {

        // Both tables must exist before populateTables runs, because it appends rows to them.
        table = new TableLayout(LotteryApplication.getAppContext());
        secondTable = new TableLayout(LotteryApplication.getAppContext());
        // Runs before activity is assigned; nothing on this path reads activity.
        populateTables(draws, tiers);
        this.activity = activity;

    }

    /**
     * Appends one header row to table with the cell background, and blanks the tier heading when
     * hideTierHeading is true. It is called just before tier 0's row so the header sits on top.
     */
    private void addFirstHeaderRow(PrizeTier prize, boolean hideTierHeading, int i) {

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
     * Same as addFirstHeaderRow but appends to secondTable, just before tier 7's row.
     */
    private void addSecondHeaderRow(PrizeTier prize, boolean hideTierHeading, int i) {

        final View row = inflater.inflate(R.layout.dialog_draw_table_header_layout, null);

        secondTable.addView(row);
        row.setBackgroundResource(R.drawable.cell);

        if (hideTierHeading)
        {
            TextView tierText = row.findViewById(R.id.prize_table_header_tier); // tiername
            tierText.setText("");

        }
    }

    /**
     * Layout ids are reused in different roles here: the date goes to textView_prize_amount and
     * gameName to textView_draw_date. Ball backgrounds are not set, so the layout's own
     * backgrounds stay.
     */
    private void bindFirstDraw(final int id, DrawResult draw, long drawDate, PrizeTier topTier, String gameName) {
        // id picks which box of rootView receives this draw. If the id is not in the tile, topRow
        // is null and the following lookups throw.
        View topRow = rootView.findViewById(id);

        TextView ball1 = topRow.findViewById(R.id.textView_prize_ball_0);
        // Each ball shows its number as a plain decimal; the backgrounds come from the layout.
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

        // The static formatter is shared with bindSecondDraw and with other instances, so the zone
        // is set immediately before formatting.
        dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Dublin"));
        TextView tv = topRow.findViewById(R.id.textView_prize_amount);
        tv.setText(dateFormat.format(new Date(drawDate)));

        tv = topRow.findViewById(R.id.textView_draw_date);
        tv.setText(gameName);

        // All seven balls get the same shadow: radius 1, offset 1 pixel down, in translucent
        // black.
        ball1.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
        ball2.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
        ball3.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
        ball4.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
        ball5.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
        ball6.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
        bonusBall.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));

        TextView winnersText = topRow.findViewById(R.id.textView_winner_count);
        Button prizesButton = topRow.findViewById(R.id.button_show_main_prizes);

        // Winner text follows topTier's count. null hides the button because the tiers list was
        // empty and table has no rows. 0 and 1 get fixed sentences, and a count of 4 gives "There
        // were 4 winners of the Jackpot". A negative count matches no branch and keeps the
        // layout's text.
        if (topTier == null) { // prizes have not updated
            winnersText.setText("Number of winners not yet available");
            prizesButton.setVisibility(View.GONE);
        }
        else if (topTier.getWinnerCount() == 0) {
            winnersText.setText("There were no winners of the Jackpot");
        }
        else if (topTier.getWinnerCount() == 1) {
            winnersText.setText("There was 1 winner of the Jackpot");
        }
        else if (topTier.getWinnerCount() > 1) {
            winnersText.setText("There were " + Integer.toString(topTier.getWinnerCount()) + " winners of the Jackpot");
        }

        // Add click listener to open dialog
        prizesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( canOpenDialog ) { // This logic prevents multiple clicks opening many dialogs
                    canOpenDialog = false;
                    // A view can have only one parent. On a second opening, table is still
                    // attached inside the previous dialog, and showing the new dialog would fail
                    // with IllegalStateException without this removal.
                    if ( table.getParent() != null )
                        ((ViewGroup) table.getParent()).removeView(table);
                    // The wrapper applies the AlertDialogCustom style to this dialog only, on top
                    // of the activity's context.
                    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AlertDialogCustom));

                    builder.setTitle("Daily Million Prizes");
                    builder.setView(table);
                    // Runs on every dismissal, whether by CLOSE, back or a touch outside, and
                    // re-enables both buttons.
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
                    // While the activity is finishing, no dialog is shown and no dismiss listener
                    // ever runs, so canOpenDialog stays false.
                    if ( !activity.isFinishing()) {
                        builder.create().show();
                    }
                }
            }
        });

    }

    /**
     * The draws' top prizes are tiers 0 and 7. Table rows come from indices 0 to 6, and
     * secondTable rows from 7 to 13.
     */
    private void populateTables( List<DrawResult> draws, List<PrizeTier> tiers) {
        // Throws IndexOutOfBoundsException if draws is empty.
        DrawResult firstDraw = draws.get(0);

        PrizeTier topPrize = null;

        // With null or empty tiers, neither table gets rows and topPrize stays null. bindFirstDraw
        // turns that null into the not-available text and a hidden button.
        if (tiers == null || tiers.size() == 0) {
            // no prize tiers available
        }
        else {
            topPrize = tiers.get(0);
            // Adds the header and up to seven rows to table. This happens during construction,
            // before any dialog can open.
            addFirstTiers(tiers);
        }

        long drawDate = firstDraw.getDrawDate();

        bindFirstDraw(R.id.dt_draw_1, firstDraw, drawDate, topPrize, "Daily Million 2PM");

        // Stretching all columns spreads tier, winners and amount across the dialog's width.
        // Padding is 20 pixels left and right, 30 on top and 0 at the bottom.
        table.setStretchAllColumns(true);
        table.setPadding(20, 30, 20, 0);

        // Second entry, so draws needs at least two elements.
        DrawResult secondDraw = draws.get(1);

        PrizeTier secondTopPrize = null;

        if (tiers == null || tiers.size() == 0) {
            // no prize tiers available
        }
        else {
            // With seven or fewer tiers the second draw has no top tier. For example, size 7 gives
            // null here and addSecondTiers adds nothing, so the second box shows the not-available
            // text and hides its button.
            secondTopPrize = tiers.size() > 7 ? tiers.get(7) : null;
            addSecondTiers(tiers);
        }

        drawDate = secondDraw.getDrawDate();

        // dm_plus_box is the second box inside the tile's layout.
        bindSecondDraw(R.id.dm_plus_box, secondDraw, drawDate, secondTopPrize, "Daily Million Plus 2PM");

        secondTable.setStretchAllColumns(true);
        secondTable.setPadding(20, 30, 20, 0);
    }

    /**
     * Works like bindFirstDraw for the second box, with three differences: it paints every ball
     * with the gray ball drawable, uses Top Prize wording, and opens secondTable in its dialog.
     */
    private void bindSecondDraw(final int id, DrawResult draw, long drawDate, PrizeTier topTier, String gameName) {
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

        TextView tv = topRow.findViewById(R.id.textView_prize_amount);
        dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Dublin"));
        tv.setText(dateFormat.format(new Date(drawDate)));

        tv = topRow.findViewById(R.id.textView_draw_date);
        tv.setText(gameName);

        // Overrides the layout's ball backgrounds so this draw's balls look different from the
        // first box's.
        ball1.setBackgroundResource(R.drawable.ic_gray_ball);
        ball2.setBackgroundResource(R.drawable.ic_gray_ball);
        ball3.setBackgroundResource(R.drawable.ic_gray_ball);
        ball4.setBackgroundResource(R.drawable.ic_gray_ball);
        ball5.setBackgroundResource(R.drawable.ic_gray_ball);
        ball6.setBackgroundResource(R.drawable.ic_gray_ball);
        bonusBall.setBackgroundResource(R.drawable.ic_gray_ball);

        ball1.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
        ball2.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
        ball3.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
        ball4.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
        ball5.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
        ball6.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));
        bonusBall.setShadowLayer(1, 0, 1, Color.parseColor("#50000000"));


        TextView winnersText = topRow.findViewById(R.id.textView_winner_count);

        Button prizesButton = topRow.findViewById(R.id.button_show_main_prizes);

        // Same count-to-text choice as the first box. For example, a count of 3 gives "There were
        // 3 winners of the Plus 1 Top Prize".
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
            winnersText.setText("There were " + Integer.toString(topTier.getWinnerCount()) + " winners of the Plus 1 Top Prize");
        }

        // Add click listener to open dialog
        prizesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( canOpenDialog ) { // This logic prevents multiple clicks opening many dialogs
                    canOpenDialog = false;
                    // The same single-parent rule as the first box, applied to secondTable.
                    if ( secondTable.getParent() != null )
                        ((ViewGroup) secondTable.getParent()).removeView(secondTable);
                    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AlertDialogCustom));

                    // The dialog reuses the shared canOpenDialog flag, so the first box's button
                    // is also blocked while this dialog is open.
                    builder.setTitle("Daily Million Plus Prizes");
                    builder.setView(secondTable);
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
                    if ( !activity.isFinishing()) {
                        builder.create().show();
                    }
                }
            }
        });
    }


    /**
     * Inflates one content row holding the description, the winner count (blank when hideWinners
     * is true) and the euro amount, then appends it to table. Rows are striped by index: odd i
     * gets cell and even i gets cell_odd, so tier 0 is cell_odd and tier 1 is cell.
     */
    protected void addFirstTierRow(PrizeTier tier, boolean hideWinners, int i) {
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
        // The euro entity is prefixed to the grouped amount. Unlike the second table, small
        // amounts here get no approximate marker.
        amountText.setText(Html.fromHtml("&#8364;") + numberFormat.format(tier.getPrizeAmount())); // amount

        // Rows are appended in call order, which keeps the header added for i == 0 above tier 0's
        // row.
        table.addView(row);

        if (i%2==1) {
            row.setBackgroundResource(R.drawable.cell);
        } else {
            row.setBackgroundResource(R.drawable.cell_odd);
        }
    }
    /**
     * Stripes by the absolute tier index with the opposite parity test, so i = 7 gets cell_odd and
     * i = 8 gets cell. Each table's first tier row is therefore cell_odd.
     */
    protected void addSecondTierRow(PrizeTier tier, boolean hideWinners, int i) {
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
        if ( tier.getPrizeAmount() < 3 && tier.getPrizeAmount() > 0 ) {
            // Applies only to amounts strictly between 0 and 3. An amount of 2 shows the euro
            // sign, 2, a space and the approximate string, while 0 or 3 show just the amount.
            amountText.setText(Html.fromHtml("&#8364;").toString() + numberFormat.format(tier.getPrizeAmount()) + " " + LotteryApplication.getAppContext().getString(R.string.approximate));
        }
        else {
            amountText.setText(Html.fromHtml("&#8364;") + numberFormat.format(tier.getPrizeAmount()));
        }

        // Appended after the header that addSecondTiers adds for i == 7.
        secondTable.addView(row);

        if (i%2==0) {
            row.setBackgroundResource(R.drawable.cell);
        } else {
            row.setBackgroundResource(R.drawable.cell_odd);
        }
    }

    /**
     * Walks the whole list, but only indices 0 to 6 become rows, with the header placed just
     * before index 0's row. Three tiers give a header and three rows; twenty tiers give a header
     * and seven rows.
     */
    protected void addFirstTiers(List<PrizeTier> tiers) {

        for (int i = 0; i < tiers.size(); i++) {
            PrizeTier tier = tiers.get(i);
            if (i==0) {
                addFirstHeaderRow(tier, false, i);
            }
            if (i<7) {
                addFirstTierRow(tier, false, i);
            }
        }
    }

    /**
     * Starts at index 7 and stops adding rows after 13. Twenty tiers give a header plus rows for
     * tiers 7 to 13. Eight or fewer tiers leave secondTable with at most a header and one row, and
     * seven or fewer leave it empty.
     */
    protected void addSecondTiers(List<PrizeTier> tiers) {

        for (int i = 7; i < tiers.size(); i++) {
            PrizeTier tier = tiers.get(i);
            if (i==7) {
                addSecondHeaderRow(tier, false, i);
            }
            if (i<14) {
                addSecondTierRow(tier, false, i);
            }
        }
    }

    /**
     * Returns the same view on every call; the caller attaches it to its own layout.
     */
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
