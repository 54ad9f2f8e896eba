/*
 * Exercises ResultsAdapter rows for saved Lotto lines against the fixture draw. Each ball's
 * background drawable marks a match, the bonus or nothing, and tapping a row's check icon opens a
 * dialog with the amount won. A second test passes one row back in as the convertView for the next
 * line, to check that marks left from the first line are cleared. line() wraps six numbers as a
 * single LotteryNumber with letter "A.".
 */
package app.results2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import albenia.LotteryNumber;
import ie.welsavik.mylottoireland.R;
import prizes2.PrizeTier;

@RunWith(RobolectricTestRunner.class)
public class ResultsAdapterTest {

    @Test
    public void savedLinesShowTheirMatchesAndTheJackpotWon() {
        Activity activity = Robolectric.setupActivity(FragmentActivity.class);
        List<PrizeTier> tiers = PagerAdapterFactoryTest.tiers(24);
        // The jackpot's amount is not in the tiers yet: the draw's own jackpot is shown.
        tiers.get(0).setPrizeAmount(0);
        // The first line shares 1, 12 and 23 with the draw and holds its bonus 7; the second line
        // matches all six numbers, which is what the dialog test below relies on.
        ResultsAdapter adapter = new ResultsAdapter(Arrays.asList(line(1, 12, 23, 7, 8, 9), line(1, 12, 23, 34, 40, 45)),
                PagerAdapterFactoryTest.lotto(), tiers, null, 0, 0, activity);

        // drawn 1 12 23 34 40 45, bonus 7
        View row = adapter.getView(0, null, new FrameLayout(activity));
        int match = R.drawable.rounded_ball_match;
        // The value 0 means "no background". The assertion maps a null background to 0, because
        // the shadow needs a drawable to report its resource id.
        int[] expected = {match, match, match, R.drawable.rounded_ball_bonus, 0, 0};
        int[] items = {R.id.item1, R.id.item2, R.id.item3, R.id.item4, R.id.item5, R.id.item6};
        for (int i = 0; i < items.length; i++) {
            View number = row.findViewById(items[i]);
            assertEquals("number " + (i + 1), expected[i], number.getBackground() == null ? 0 : shadowOf(number.getBackground()).getCreatedFromResId());
        }

        // Row 1 is the full match. Because tier 0's amount is zero, the dialog must show
        // €2,500,000 from the draw itself.
        adapter.getView(1, null, new FrameLayout(activity)).findViewById(R.id.results_check).performClick();
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_message);
        assertEquals("Amount won: €2,500,000!", message.getText().toString());
    }

    @Test
    public void aRecycledRowShowsNoMarksOfThePreviousLine() {
        Activity activity = Robolectric.setupActivity(FragmentActivity.class);
        ResultsAdapter adapter = new ResultsAdapter(Arrays.asList(line(1, 12, 23, 34, 40, 45), line(2, 3, 4, 5, 6, 8)),
                PagerAdapterFactoryTest.lotto(), PagerAdapterFactoryTest.tiers(24), null, 0, 0, activity);

        // Row 0's view is the full-match line's, and it is reused for row 1 (2 3 4 5 6 8). That
        // line shares nothing with the draw 1 12 23 34 40 45 or its bonus 7, so every ball
        // background and the check icon must come back null.
        View row = adapter.getView(1, adapter.getView(0, null, new FrameLayout(activity)), new FrameLayout(activity));
        int[] items = {R.id.item1, R.id.item2, R.id.item3, R.id.item4, R.id.item5, R.id.item6};
        for (int item : items) {
            assertNull(row.findViewById(item).getBackground());
        }
        assertNull(((ImageView) row.findViewById(R.id.results_check)).getDrawable());
    }

    /**
     * Needs at least six numbers, or an ArrayIndexOutOfBoundsException follows; any numbers past
     * the sixth are ignored.
     */
    public static List<LotteryNumber> line(int... numbers) {
        LotteryNumber line = new LotteryNumber();
        line.setLetter("A.");
        line.setBall1(numbers[0]);
        line.setBall2(numbers[1]);
        line.setBall3(numbers[2]);
        line.setBall4(numbers[3]);
        line.setBall5(numbers[4]);
        line.setBall6(numbers[5]);
        return Arrays.asList(line);
    }
}
