/*
 * Exercises the saved-lines screen opened from the home menu and AddLineActivity started from its
 * add button. Tests that need a later draw add rows to the rule's server before updateAll, so
 * quick fill and the Check button see them. openSavedLines stores the main activity in the field
 * main, which addLine, pickGame and shownLines all read, so it must run first in every test.
 * settle waits until the AsyncTask pool is idle and the main looper has run what those tasks
 * posted, and shownLines builds every list row through the adapter to read it as text.
 */
package app.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import albenia.LotteryNumber;
import albenia.LotteryNumberRepository;
import ie.welsavik.mylottoireland.AppDriver;
import ie.welsavik.mylottoireland.R;
import ie.welsavik.mylottoireland.ServerRule;
import ie.welsavik.mylottoireland.activities.AddLineActivity;
import ie.welsavik.mylottoireland.activities.BaseActivity;
import ie.welsavik.mylottoireland.activities.MainFragmentActivity;
import storage.LotteryDatabase;
import update.DatabaseUpdateTask;

/** Saved lines from the home menu, and adding a line from there. */
@RunWith(RobolectricTestRunner.class)
public class SavedLinesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final ServerRule server = new ServerRule();
    /**
     * Replaced after recreate, because the recreated screen is a new activity object.
     */
    private MainFragmentActivity main;

    @After
    public void closeSavedLines() {
        // Closes the shared saved-lines database after each test.
        LotteryDatabase.INSTANCE_SAVED_NUMS.close();
    }

    @Test
    public void linesAddedForLottoAndEuroMillionsAreListedUnderTheirGame() throws Exception {
        // The draw helper stores the date under "d" and pairs the remaining arguments as column
        // and value, so the server row has balls, stars and prize for 2024-09-10.
        server.server.addRow("table_euromillions", draw("2024-09-10", "ball1", "3", "ball2", "14", "ball3", "25",
                "ball4", "36", "ball5", "47", "star1", "5", "star2", "12", "prize", "17000000"));
        // and that date's Plus draw, which the results page of the check shows too
        server.server.addRow("table_euromillions", draw("2024-09-10", "ball1", "1", "ball2", "2", "ball3", "3",
                "ball4", "4", "ball5", "5", "star1", "0", "star2", "0", "prize", "500000"));
        // Loads the server's rows, including the ones just added, into the local database.
        new DatabaseUpdateTask(context).updateAll(context);
        openSavedLines(0);

        AddLineActivity lotto = addLine();
        // Number boxes come in panel order starting at 1, so number n is box n - 1.
        for (int number : new int[]{4, 15, 26, 37, 41, 47}) {
            numberBoxes(lotto).get(number - 1).performClick();
        }
        // Saving closes AddLineActivity, confirming the first-line notice if it appears.
        save(lotto);
        // Switches the spinner so the next add button press creates a EuroMillions line.
        pickGame("EuroMillions");
        AddLineActivity euro = addLine();
        // the header fills in the latest draw, stars too
        euro.findViewById(R.id.game_header_panel).performClick();
        save(euro);

        pickGame("Lotto");
        // Each game lists only its own line: the Lotto line under Lotto, shown as letter, padded
        // numbers and Plus.
        assertEquals(Arrays.asList("A. 04 15 26 37 41 47 Plus"), shownLines());
        pickGame("EuroMillions");
        assertEquals(Arrays.asList("A. 03 14 25 36 47 05 12 Plus"), shownLines());
        // the screen keeps its game when Android recreates it
        main.recreate();
        // Waits for the recreated activity's background loads before reading the list.
        settle();
        // recreate makes a new activity, so the field is refreshed from the current one before any
        // view is read.
        main = (MainFragmentActivity) BaseActivity.getCurrent();
        assertEquals(Arrays.asList("A. 03 14 25 36 47 05 12 Plus"), shownLines());
        // Check opens the results of that game
        main.findViewById(R.id.check_numbers_button).performClick();
        AppDriver.idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ResultsFragment);
        assertEquals(1, BaseActivity.getMode());
    }

    @Test
    public void dailyQuickFillShowsTheLatestDailyDraw() throws Exception {
        // A 2024-09-10 Daily 2pm draw with six balls and bonus 7 for quick fill to pick up.
        server.server.addRow("table_daily_2pm", draw("2024-09-10", "ball1", "5", "ball2", "12", "ball3", "19",
                "ball4", "26", "ball5", "33", "ball6", "39", "bonus", "7", "prize", "1000000"));
        new DatabaseUpdateTask(context).updateAll(context);
        // Position 3 of the home menu's picker is the Daily 2pm game here.
        openSavedLines(3);

        AddLineActivity daily = addLine();
        // The header quick-fills the line from the latest Daily 2pm draw.
        daily.findViewById(R.id.game_header_panel).performClick();

        List<String> checked = new ArrayList<>();
        for (CheckBox box : numberBoxes(daily)) {
            if (box.isChecked()) checked.add(box.getText().toString());
        }
        // Only the six main balls end up checked; the bonus 7 is not selected.
        assertEquals(Arrays.asList("5", "12", "19", "26", "33", "39"), checked);
    }

    @Test
    public void deleteSelectedRemovesOnlyThatLine() throws Exception {
        // Two lines whose first balls are 1 and 2 and whose other balls are 99, which the row
        // shows as X.
        new LotteryNumberRepository().saveAll(Arrays.asList(line(100, 1), line(200, 2)));
        openSavedLines(0);

        ListView list = main.findViewById(R.id.lines_list_view);
        // Ticks the checkbox of row 0, the line with first ball 1; with a selection the check
        // button acts as delete and asks for confirmation.
        list.getAdapter().getView(0, null, list).findViewById(R.id.saved_line_checkbox).performClick();
        main.findViewById(R.id.check_numbers_button).performClick();
        confirm();
        settle();

        // Only the line with first ball 2 remains.
        assertEquals(Arrays.asList("A. 02 X X X X X"), shownLines());
    }

    @Test
    public void anIncompleteLineIsRefusedWithItsHint() throws Exception {
        // Position 2 is EuroDreams, which needs six numbers and a Dream Number.
        openSavedLines(2);
        AddLineActivity dreams = addLine();
        for (int number : new int[]{8, 16, 24}) {
            numberBoxes(dreams).get(number - 1).performClick();
        }
        // Three numbers chosen, so the toast names the three still missing and the Dream Number.
        dreams.findViewById(R.id.saveLineButton).performClick();

        assertEquals("Select 3 more numbers and a Dream Number", ShadowToast.getTextOfLatestToast());
        // The refused save leaves the screen open and saves nothing, so the EuroDreams list stays
        // empty.
        assertFalse(dreams.isFinishing());
        pickGame("EuroDreams");
        assertEquals(new ArrayList<String>(), shownLines());
    }

    private void openSavedLines(int game) throws InterruptedException {
        // Stores the activity that the other helpers work on.
        main = AppDriver.openMainScreen();
        AppDriver.openFromHome(main, R.id.menu_item_saved_lines, game);
        settle();
    }

    private AddLineActivity addLine() throws Exception {
        main.findViewById(R.id.add_numbers_button).performClick();
        // nextStarted returns the intent the click started and launch builds the AddLineActivity
        // from it.
        return (AddLineActivity) AppDriver.launch(AppDriver.nextStarted(main, 0));
    }

    /** Saves the line, past the first line's notice, and the screen closes. */
    private static void save(AddLineActivity addLine) {
        addLine.findViewById(R.id.saveLineButton).performClick();
        // The notice dialog only shows for some saves, so it is confirmed only when one is
        // showing.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            confirm();
        }
        AppDriver.idle();
        // A completed save finishes the screen; a refused one would fail here.
        assertTrue(addLine.isFinishing());
    }

    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the confirmation posts before the caller reads the screen.
        AppDriver.idle();
    }

    private void pickGame(String name) throws InterruptedException {
        main.findViewById(R.id.topSpinner).performClick();
        ShadowAlertDialog games = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Picks by the item's label; an unknown name gives indexOf -1.
        games.clickOnItem(Arrays.asList(games.getItems()).indexOf(name));
        settle();
    }

    /** The rows of the list as a person reads them: letter, numbers, Plus. */
    private List<String> shownLines() {
        ListView list = main.findViewById(R.id.lines_list_view);
        List<String> lines = new ArrayList<>();
        // getView with a null convertView builds each row anew, so rows off screen are read too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            StringBuilder line = new StringBuilder();
            for (TextView text : views(list.getAdapter().getView(i, null, list), TextView.class, new ArrayList<>())) {
                // Hidden and blank texts are dropped and each kept text is trimmed before being
                // joined with single spaces.
                if (text.getVisibility() == View.VISIBLE && text.getText().toString().trim().length() > 0) {
                    line.append(line.length() > 0 ? " " : "").append(text.getText().toString().trim());
                }
            }
            lines.add(line.toString());
        }
        return lines;
    }

    private static List<CheckBox> numberBoxes(AddLineActivity addLine) {
        // Collects the number checkboxes in the panel's depth-first order.
        return views(addLine.findViewById(R.id.lotto_panel), CheckBox.class, new ArrayList<>());
    }

    private static <T extends View> List<T> views(View view, Class<T> type, List<T> into) {
        // Collects the view itself and then its descendants in pre-order, keeping only those of
        // the given type.
        if (type.isInstance(view)) into.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views(((ViewGroup) view).getChildAt(i), type, into);
        }
        return into;
    }

    /** Lets the screen's background loads finish and their results show. */
    private static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Runs the main looper, then waits, with a limit of 10000, until the AsyncTask pool has no
        // running or queued task, then runs the looper again so the tasks' posted results reach
        // the views.
        Thread.sleep(10);
        AppDriver.idle();
        AppDriver.await(10000, () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        AppDriver.idle();
    }

    private static Map<String, String> draw(String date, String... columnsAndValues) {
        Map<String, String> row = new HashMap<>();
        row.put("d", date);
        // Arguments are read as column and value pairs; an odd count makes the last column's value
        // index run past the array.
        for (int i = 0; i < columnsAndValues.length; i += 2) row.put(columnsAndValues[i], columnsAndValues[i + 1]);
        return row;
    }

    private static LotteryNumber line(long date, int ball1) {
        // A saved line with only a date and first ball; balls 2 to 6 are 99.
        LotteryNumber line = new LotteryNumber();
        line.setDate(date);
        line.setBall1(ball1);
        line.setBall2(99);
        line.setBall3(99);
        line.setBall4(99);
        line.setBall5(99);
        line.setBall6(99);
        return line;
    }
}
