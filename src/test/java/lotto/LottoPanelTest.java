/*
 * Builds number panels in a plain FragmentActivity holding the add-line layout. It picks numbers
 * by ticking boxes and stars by clicking buttons of the keypad dialog, then reads the result from
 * buildTickets. The second test seeds two draw tables in the shared LotteryDatabase and checks
 * that restoreSelection(4) fills Lotto39Panel from one stored draw.
 */
package lotto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.lottery.results.DrawResult;
import ie.welsavik.mylottoireland.R;
import query.DatabaseInsertFactory;
import storage.LotteryDatabase;

@RunWith(RobolectricTestRunner.class)
public class LottoPanelTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(FragmentActivity.class);
        activity.setContentView(R.layout.activity_addline);
    }

    @Test
    public void pickedNumbersAndStarsMakeTheTicket() {
        LuckyStarPanel panel = new LuckyStarPanel(activity);
        panel.buildLayout();
        for (int number : new int[]{5, 17, 23, 38, 50}) {
            // boxes is zero-based, so number 5 is boxes.get(4) and 50 is boxes.get(49).
            panel.boxes.get(number - 1).setChecked(true);
        }
        pickStar(panel.star1Box, "3");
        // Cancelled while it still shows the star label, the box goes back to unchecked.
        pickStar(panel.star2Box, null);
        assertFalse(panel.star2Box.isChecked());
        // The star box opens the keypad again after the cancel.
        pickStar(panel.star2Box, "9");

        assertTrue(panel.isComplete());
        Ticket ticket = panel.buildTickets().get(0);
        assertEquals(Arrays.asList(5, 17, 23, 38, 50), ticket.getNumbers());
        assertEquals(3, ticket.getFirstBonus());
        assertEquals(9, ticket.getSecondBonus());
    }

    @Test
    public void quickFillPicksTheLatestDailyMillionDraw() {
        // A day is 86,400,000 ms; the L makes the product a long, so 1000 * day is 86,400,000,000
        // without overflow.
        long day = 24 * 3600 * 1000L;
        insert(app.lottery.results2.DrawResult.getTableSchema().getTableName(),
                draw(1000 * day, 1, 2, 3, 4, 5, 6), draw(1001 * day, 7, 9, 11, 20, 30, 39), draw(1001 * day, 8, 10, 12, 21, 31, 38));
        insert(DrawResult.getTableSchema().getTableName(), draw(1001 * day, 13, 14, 15, 16, 17, 18));

        Lotto39Panel panel = new Lotto39Panel(activity);
        panel.buildLayout();
        // 4 is the Daily Million at 9pm; that day's 9pm draw came after the 2pm one.
        panel.restoreSelection(4);
        // The expected line is the first of the two day-1001 rows in the results2 table, not its
        // day-1000 row and not the row with the same date in the other table.
        assertEquals(Arrays.asList(7, 9, 11, 20, 30, 39), panel.buildTickets().get(0).getNumbers());
    }

    private static void pickStar(View starBox, String star) {
        starBox.performClick();
        // The keypad is in the most recently shown dialog.
        View keypad = ShadowDialog.getLatestDialog().findViewById(R.id.expanded_keypad_table);
        for (Button button : buttons(keypad, new ArrayList<Button>())) {
            // A null star matches no label, so no button is clicked and only cancel is pressed.
            if (button.getText().toString().equals(star)) button.performClick();
        }
        if (star == null) ShadowDialog.getLatestDialog().findViewById(R.id.expanded_keypad_cancel).performClick();
    }

    /**
     * Collects every Button in the tree, depth first, into the given list and returns that list.
     */
    private static List<Button> buttons(View view, List<Button> into) {
        if (view instanceof Button) into.add((Button) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) buttons(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    private static ContentValues draw(long date, int... balls) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < balls.length; i++) values.put("ball" + (i + 1), balls[i]);
        // Columns are named ball1, ball2 and so on by position, and the draw time goes under d.
        values.put("d", date);
        return values;
    }

    private static void insert(String table, ContentValues... draws) {
        LotteryDatabase.INSTANCE_LOTTERY.execute(DatabaseInsertFactory.create(table, Arrays.asList(draws)));
    }
}
