/*
 * Drives the Results screen the way a user reaches it, through the home menu's picker, against the
 * draws that the ServerRule's server hands to DatabaseUpdateTask. Most tests first fill the local
 * database with updateAll, save lines through LotteryNumberRepository, then open the screen with
 * openResults and read what the pager and the saved-lines list show. firstPage flattens the first
 * page's visible texts into one "|"-joined string, so expectations compare as plain strings.
 * assertMatches and assertFirstLineWins check the matched-ball backgrounds, the win icon and the
 * prize dialog of the first saved row. The saved-lines database instance is closed after every
 * test.
 */
package app.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import albenia.LotteryNumber;
import albenia.LotteryNumberRepository;
import app.results2.PagerAdapterFactoryTest;
import app.results2.ResultsAdapterTest;
import ie.welsavik.mylottoireland.AppDriver;
import ie.welsavik.mylottoireland.R;
import ie.welsavik.mylottoireland.ServerRule;
import lottery.prefs.AppPrefs;
import storage.LotteryDatabase;
import update.DatabaseUpdateTask;

/**
 * The Results screen opened from the home menu's picker, over the server stand-in's draws
 * (latest: Lotto, Daily 2pm and 9pm Sat 31 Aug, EuroMillions Fri 30 Aug, EuroDreams Thu 5 Sep).
 */
@RunWith(RobolectricTestRunner.class)
public class ResultsFragmentTest {

    /**
     * Game indexes given both to openFromHome as the picker position and to LotteryNumber.setGame;
     * eachGameShowsItsLatestDraw indexes its expectations by the same positions, running one past
     * DAILY_2PM.
     */
    private static final int LOTTO = 0, EUROMILLIONS = 1, EURODREAMS = 2, DAILY_2PM = 3;
    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final ServerRule server = new ServerRule();

    @After
    public void closeSavedLines() {
        // The saved-lines database is a static instance shared across tests, so it is closed after
        // each one.
        LotteryDatabase.INSTANCE_SAVED_NUMS.close();
    }

    @Test
    public void eachGameShowsItsLatestDraw() {
        // Fills the local draw tables from the rule's server before any screen opens; without it
        // the screen has no draws.
        new DatabaseUpdateTask(context).updateAll(context);
        // One expected prefix per picker position: main numbers, bonus or extra number, jackpot
        // text and date, in the order firstPage joins them. Only a prefix is checked, so the
        // winners line and buttons after it are ignored.
        String[] latest = {
                "10|17|25|39|40|41|23|Jackpot: €4,500,000|Sat 31 Aug 2024",
                "16|17|34|36|45|4|8|Jackpot: €17,000,000|Fri 30 Aug 2024",
                "1|8|22|27|30|36|3|Jackpot: €20k per month|Thu 05 Sep 2024",
                "2|6|15|33|37|38|3|Top Prize: €1,000,000|Sat 31 Aug 2024",
                "4|9|27|31|32|36|11|Top Prize: €1,000,000|Sat 31 Aug 2024"};
        for (int game = 0; game < latest.length; game++) {
            // Each game gets a fresh main screen rather than switching games on one.
            String shown = firstPage(openResults(game));
            // The shown text is the failure message, so a mismatch prints what the page really
            // held.
            assertTrue(shown, shown.startsWith(latest[game]));
        }
    }

    @Test
    public void savedLineWithThreeMatchesIsMarkedAndItsPrizeShown() {
        new DatabaseUpdateTask(context).updateAll(context);
        // 10, 17 and 25 are three of the latest Lotto main numbers (10 17 25 39 40 41) and 1, 2, 3
        // are none of them, so exactly three match and the row shows the numbers two-digit padded.
        save(line(LOTTO, 10, 17, 25, 1, 2, 3));
        FragmentActivity main = openResults(LOTTO);

        assertFirstLineWins(main, "A.|10|17|25|01|02|03", "Amount won: €10!");
    }

    @Test
    public void browsingAndSwitchingGameCheckTheLinesAgainstTheDrawShown() {
        new DatabaseUpdateTask(context).updateAll(context);
        // three numbers of Lotto's Wed 28 Aug draw, none of the latest
        save(line(LOTTO, 9, 18, 28, 1, 2, 3));
        // Matches three balls of the latest EuroMillions draw (16 17 34 36 45); the stars 10 and
        // 11 miss that draw's 4 and 8, and the sixth argument 0 is not shown.
        LotteryNumber euroLine = line(EUROMILLIONS, 16, 17, 34, 1, 2, 0);
        euroLine.setStar1(10);
        euroLine.setStar2(11);
        save(euroLine);
        FragmentActivity main = openResults(LOTTO);
        assertMatches(row(main, R.id.savedNumsList_id), 0);

        // This button moves the page one draw back, to the 28 Aug draw whose numbers the saved
        // Lotto line shares.
        main.findViewById(R.id.manage_btn_id).performClick();
        settle(main);
        assertTrue(firstPage(main).startsWith("9|18|28|36|46|47|27|Jackpot: €4,500,000|Wed 28 Aug 2024"));
        assertMatches(row(main, R.id.savedNumsList_id), 3);

        // the draw list: the earliest of the four draws
        main.findViewById(R.id.next_btn_id).performClick();
        // The next button opens a list of draws; clickOnItem picks by position, so 3 is the fourth
        // entry.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        settle(main);
        assertTrue(firstPage(main).startsWith("5|10|21|26|35|42|4|Jackpot: €4,500,000|Wed 21 Aug 2024"));

        // The header reopens the game picker, whose item positions are the same game constants.
        main.findViewById(R.id.txtHeader).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(EUROMILLIONS);
        settle(main);
        assertTrue(firstPage(main).startsWith("16|17|34|36|45|4|8|Jackpot: €17,000,000|Fri 30 Aug 2024"));
        // After the switch the lines are re-checked against the EuroMillions draw now on the page,
        // so the EuroMillions line wins with three matched balls.
        assertFirstLineWins(main, "A.|16|17|34|01|02|10|11", "Amount won: €12!");
    }

    @Test
    public void compactLayoutShowsBothDailyDrawsWithTheirOwnWinners() {
        new DatabaseUpdateTask(context).updateAll(context);
        // Turns on the compact layout, which puts a game's draws into a single pager page instead
        // of one page per draw.
        AppPrefs.setSimpleView(context, true);
        FragmentActivity main = openResults(DAILY_2PM);

        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter().getCount());
        // The one page carries the Daily Million 2PM draw and its Plus draw, each with its own
        // winners line.
        assertEquals("2|6|15|33|37|38|3|Sat 31 Aug 2024|Daily Million 2PM|There was 1 winner of the Jackpot|Prizes"
                        + "|4|16|17|32|35|36|2|Sat 31 Aug 2024|Daily Million Plus 2PM|There were no winners of the Top Prize|Prizes",
                firstPage(main));
    }

    @Test
    public void atTheFreeLimitAddingALineAsksToUpgradeAndManageOpensTheSavedLines() {
        new DatabaseUpdateTask(context).updateAll(context);
        // Saves exactly the free-version limit of Daily 2pm lines, each with distinct first three
        // numbers, so adding one more crosses it.
        for (int i = 1; i <= AppPrefs.getSavedLines(context); i++) {
            save(line(DAILY_2PM, i, 10 + i, 20 + i, 30, 31, 32));
        }
        FragmentActivity main = openResults(DAILY_2PM);

        main.findViewById(R.id.btnAddLine).performClick();
        // At the limit, adding starts no activity and shows the upgrade dialog instead.
        assertNull(shadowOf(main).getNextStartedActivity());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Please Upgrade to PRO to save more than 5 lines per game", message.getText().toString());

        main.findViewById(R.id.btnManage).performClick();
        // Lets the fragment transaction run before the content frame is inspected.
        AppDriver.idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MyNumbersFragment);
    }

    @Test
    public void gameWithoutDrawsSaysSoAndItsDrawListOpensNone() {
        // No updateAll here, so the local database holds no EuroDreams draws.
        FragmentActivity main = openResults(EURODREAMS);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();

        assertEquals(View.VISIBLE, main.findViewById(R.id.no_it_layout).getVisibility());
        main.findViewById(R.id.next_btn_id).performClick();
        // The latest alert dialog is still the one captured before the click, so the draw-list
        // button opened nothing.
        assertSame(picker, ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Opens a new main screen, picks the game from the home menu's Results item and waits for the
     * load.
     */
    private FragmentActivity openResults(int game) {
        FragmentActivity main = AppDriver.openMainScreen();
        AppDriver.openFromHome(main, R.id.menu_item_latest, game);
        settle(main);
        return main;
    }

    /** Runs the app until the screen has loaded its draws and lines. */
    private static void settle(FragmentActivity main) {
        try {
            // Wraps the interrupt in an AssertionError so tests calling settle need no throws
            // clause.
            AppDriver.nextStarted(main, 1000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static String firstPage(FragmentActivity main) {
        // Child 0 is the first page the ViewPager has attached; its texts are collected depth
        // first, skipping views that are not visible.
        ViewPager pager = main.findViewById(R.id.viewpager);
        return String.join("|", PagerAdapterFactoryTest.texts(pager.getChildAt(0), new ArrayList<>()));
    }

    private static View row(FragmentActivity main, int list) {
        // Returns the first attached row of the list, which is the first saved line as displayed.
        return ((ListView) main.findViewById(list)).getChildAt(0);
    }

    /** The first numbers of the row are marked as matched, the others not. */
    private static void assertMatches(View row, int matched) {
        // Only the first five number views are checked, also for games with six numbers.
        int[] items = {R.id.item1, R.id.item2, R.id.item3, R.id.item4, R.id.item5};
        for (int i = 0; i < items.length; i++) {
            View number = row.findViewById(items[i]);
            // A missing background counts as 0, so an unmatched number passes when it has no
            // background and fails when it carries any resource-made one.
            int mark = number.getBackground() == null ? 0 : shadowOf(number.getBackground()).getCreatedFromResId();
            // For example, with matched 3, items 1 to 3 must show rounded_ball_match and items 4
            // and 5 must not.
            assertEquals("number " + (i + 1), i < matched ? R.drawable.rounded_ball_match : 0, mark);
        }
    }

    /** The first saved line is shown with its first three numbers matched, and wins the prize. */
    private static void assertFirstLineWins(FragmentActivity main, String line, String prize) {
        View row = row(main, R.id.savedNumsList_id);
        assertEquals(line, String.join("|", PagerAdapterFactoryTest.texts(row, new ArrayList<>())));
        assertMatches(row, 3);
        ImageView result = row.findViewById(R.id.results_check);
        // The correct_bright icon marks a winning line; clicking it opens a dialog whose
        // text_message holds the amount won.
        assertEquals(R.drawable.correct_bright, shadowOf(result.getDrawable()).getCreatedFromResId());
        result.performClick();
        assertEquals(prize, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_message)).getText().toString());
    }

    private static void save(LotteryNumber line) {
        // The repository takes a list, so the single line is wrapped in one.
        new LotteryNumberRepository().saveAll(Arrays.asList(line));
    }

    private static LotteryNumber line(int game, int... numbers) {
        // Takes the first line that ResultsAdapterTest.line builds from the given numbers and tags
        // it with the game.
        LotteryNumber line = ResultsAdapterTest.line(numbers).get(0);
        line.setGame(game);
        return line;
    }
}
