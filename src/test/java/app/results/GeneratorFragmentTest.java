/*
 * Drives the generator screen under Robolectric through AppDriver in three tests. The first checks
 * the numbers generated for each game, the second the save flow with its confirm and repeat
 * prompts, and the third the saved-line limit that sends a free user to the upgrade screen. Saved
 * lines are read back through LotteryNumberRepository.loadSaved, and dialogs are answered by
 * pressing buttons on the newest one.
 */
package app.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import albenia.LotteryNumber;
import albenia.LotteryNumberRepository;
import ie.welsavik.mylottoireland.AppDriver;
import ie.welsavik.mylottoireland.R;
import ie.welsavik.mylottoireland.activities.MainFragmentActivity;
import ie.welsavik.mylottoireland.activities.UpgradeActivity;
import lottery.prefs.AppPrefs;
import query.Callback;

@RunWith(RobolectricTestRunner.class)
public class GeneratorFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private MainFragmentActivity main;

    /**
     * Also sets main, so each test must call this before using main.
     */
    private GeneratorFragment open(int game) {
        main = AppDriver.openMainScreen();
        return (GeneratorFragment) AppDriver.openFromHome(main, R.id.menu_item_generate, game);
    }

    @Test
    public void generateShowsNewLinesOfDistinctNumbersInRangeForEachGame() {
        // per game (home picker order): the visible main slots, their top number, the visible
        // bonus slots, their top number
        int[][][] games = {
                {{0, 1, 2, 3, 4, 5}, {47}, {}, {0}},
                {{0, 1, 2, 3, 4}, {50}, {5, 6}, {12}},
                {{0, 1, 2, 3, 4, 5}, {40}, {7}, {5}},
                {{0, 1, 2, 3, 4, 5}, {39}, {}, {0}}};
        // Each games entry wraps a top number in a one-element array; for game 1, slots 0 to 4
        // must hold distinct numbers from 1 to 50 and slots 5 and 6 distinct numbers from 1 to 12,
        // seven balls in all.
        for (int game = 0; game < games.length; game++) {
            GeneratorFragment generator = open(game);
            ArrayList<View> found = new ArrayList<>();
            // The header's right action carries the text "Lines"; tapping it opens a list dialog,
            // and item 4 is picked before all five rows are checked.
            main.getWindow().getDecorView().findViewsWithText(found, "Lines", View.FIND_VIEWS_WITH_TEXT);
            found.get(0).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
            AppDriver.idle();
            TextView[][] rows = {generator.line1Balls, generator.line2Balls, generator.line3Balls,
                    generator.line4Balls, generator.line5Balls};
            String before = texts(rows);

            generator.getView().findViewById(R.id.generate_button).performClick();
            // Advancing the main looper by 2000 ms lets the generate animation run out before the
            // checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

            assertTrue(!generator.animating && !texts(rows).equals(before));
            for (TextView[] row : rows) {
                assertEquals(View.VISIBLE, ((View) row[0].getParent()).getVisibility());
                assertEquals(1f, ((View) row[0].getParent()).getAlpha(), 0f);
                // Main and bonus slots are checked apart, so numbers need only be distinct within
                // each group; a game with no bonus slots passes an empty list and its top of 0 is
                // never used.
                assertNumbers(row, games[game][0], games[game][1][0]);
                assertNumbers(row, games[game][2], games[game][3][0]);
                int shown = 0;
                for (TextView ball : row) {
                    shown += ball.getVisibility() == View.VISIBLE ? 1 : 0;
                }
                // The visible count must equal main plus bonus slots, so no extra ball may show;
                // for game 1 that is 5 + 2 = 7.
                assertEquals(games[game][0].length + games[game][2].length, shown);
            }
        }
    }

    private static String texts(TextView[][] rows) {
        StringBuilder all = new StringBuilder();
        for (TextView[] row : rows) {
            for (TextView ball : row) {
                all.append(ball.getText()).append(',');
            }
        }
        return all.toString();
    }

    /**
     * Each listed slot must be visible and parse to a whole number from 1 to top, and the set
     * being as large as the slot list rules out repeats.
     */
    private static void assertNumbers(TextView[] row, int[] slots, int top) {
        Set<Integer> numbers = new HashSet<>();
        for (int slot : slots) {
            assertEquals(View.VISIBLE, row[slot].getVisibility());
            int number = Integer.parseInt(row[slot].getText().toString());
            assertTrue(number + " of " + top, number >= 1 && number <= top);
            numbers.add(number);
        }
        assertEquals(slots.length, numbers.size());
    }

    @Test
    public void saveStoresTheLinesAndAsksBeforeSavingThemAgain() {
        // With the generator set to two lines, one save stores two rows.
        AppPrefs.setGeneratorLines(context, 2);
        GeneratorFragment generator = open(0);
        View save = generator.getView().findViewById(R.id.save_button);

        save.performClick();
        clickLatest(DialogInterface.BUTTON_POSITIVE);
        List<LotteryNumber> saved = savedLines();
        assertEquals(2, saved.size());
        for (int i = 0; i < 2; i++) {
            LotteryNumber line = saved.get(i);
            // Line i is expected as game 0, Plus 1 and letter "A." or "B.".
            assertEquals(Arrays.asList(0, 1, Arrays.asList("A.", "B.").get(i)), Arrays.asList(line.getGame(), line.getPlus(), line.getLetter()));
            assertEquals(generator.generatedLines.get(i).getNumbers(), Arrays.asList(line.getBall1(), line.getBall2(),
                    line.getBall3(), line.getBall4(), line.getBall5(), line.getBall6()));
        }
        clickLatest(DialogInterface.BUTTON_NEGATIVE);

        save.performClick();
        clickLatest(DialogInterface.BUTTON_POSITIVE);
        // The second save's first positive leaves the count at 2; only the next positive stores
        // the lines again, bringing it to 4.
        assertEquals(2, savedLines().size());
        clickLatest(DialogInterface.BUTTON_POSITIVE);
        assertEquals(4, savedLines().size());
        clickLatest(DialogInterface.BUTTON_NEGATIVE);

        // EuroDreams has no Plus, whatever the last game's options said
        generator.getView().findViewById(R.id.pick_game).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        save.performClick();
        // Index 5 is the sixth row, so the two EuroDreams lines are stored by the save click
        // alone, before any dialog button is pressed.
        LotteryNumber dreams = savedLines().get(5);
        assertEquals(Arrays.asList(2, 0), Arrays.asList(dreams.getGame(), dreams.getPlus()));
        clickLatest(DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MyNumbersFragment);
    }

    @Test
    public void pastTheLimitAFreeUserIsAskedToUpgrade() {
        List<LotteryNumber> full = new ArrayList<>();
        // Fills the store up to the saved-lines limit with lines that only have distinct dates.
        for (int i = 0; i < AppPrefs.getSavedLines(context); i++) {
            LotteryNumber line = new LotteryNumber();
            line.setDate(i);
            full.add(line);
        }
        new LotteryNumberRepository().saveAll(full);
        GeneratorFragment generator = open(0);

        generator.getView().findViewById(R.id.save_button).performClick();
        clickLatest(DialogInterface.BUTTON_POSITIVE);
        clickLatest(DialogInterface.BUTTON_POSITIVE);

        // The two positives confirm the save and accept the prompt that follows; the count stays
        // at the limit and the next activity started is UpgradeActivity.
        assertEquals(full.size(), savedLines().size());
        assertEquals(UpgradeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Presses the given button on the newest dialog, then idles so the work it posts runs before
     * the test reads the store.
     */
    private static void clickLatest(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        AppDriver.idle();
    }

    private static List<LotteryNumber> savedLines() {
        final List<LotteryNumber> lines = new ArrayList<>();
        new LotteryNumberRepository().loadSaved(new Callback<Cursor>() {
            @Override
            public void onRow(Cursor row) {
                LotteryNumber line = new LotteryNumber();
                line.readCursor(row);
                lines.add(line);
            }

            @Override
            public void onComplete() {
            }
        });
        return lines;
    }
}
