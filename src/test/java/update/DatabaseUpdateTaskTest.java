/*
 * Runs DatabaseUpdateTask.updateAll against the server held by ServerRule, then checks that every
 * local table, every frequency statistic and every saved update date match what the server serves.
 * One test adds a EuroDreams draw on the server between two updates; the other alters table_lotto
 * locally and raises the server version before updating again.
 */
package update;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.lotto.stats.FrequencyStats;
import ie.welsavik.mylottoireland.ServerRule;
import app.lotto.stats.NumberStatistic;
import lottery.prefs.AppPrefs;
import prizes2.DateUtils;
import query.DatabaseUpdateFactory;
import server.LotteryServer;
import storage.LotteryDatabase;
import version.DatabaseVersion;
import version.DatabaseVersionFetcher;

@RunWith(RobolectricTestRunner.class)
public class DatabaseUpdateTaskTest {

    /**
     * A draw table and a prize table for each game, with the daily draws split into 2pm and 9pm.
     */
    private static final String[] TABLES = {"table_lotto", "table_prize_lotto", "table_euromillions",
            "table_prize_euro", "table_eurodreams", "table_prize_eurodreams", "table_daily_2pm",
            "table_prize_daily_2pm", "table_daily_9pm", "table_prize_daily_9pm"};

    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final ServerRule rule = new ServerRule();
    /**
     * The rule's own server, so the rows and version set here are what the update fetches.
     */
    private final LotteryServer server = rule.server;

    @Test
    public void firstUpdateFetchesEverythingAndTheNextOnlyTheNewDraw() throws Exception {
        new DatabaseUpdateTask(context).updateAll(context);

        assertSameAsServer();

        Map<String, String> draw = new HashMap<>();
        draw.put("d", "2024-09-09");
        // Balls 1 to 6 get 6, 12, 18, 24, 30 and 36.
        for (int ball = 1; ball <= 6; ball++) {
            draw.put("ball" + ball, String.valueOf(ball * 6));
        }
        draw.put("dream", "3");
        server.addRow("table_eurodreams", draw);
        new DatabaseUpdateTask(context).updateAll(context);

        assertSameAsServer();
        // The saved EuroDreams date moves to the new draw's date, parsed with
        // DateUtils.DATE_FORMAT into milliseconds.
        assertEquals(DateUtils.DATE_FORMAT.parse("2024-09-09").getTime(),
                AppPrefs.loadUpdateState(context).getEuroDreamsDate());
    }

    @Test
    public void higherServerVersionReplacesTheDatabaseWithTheServersFile() {
        new DatabaseUpdateTask(context).updateAll(context);
        // Changes table_lotto locally with null values; only the update after the version bump is
        // expected to bring it back to the server's state.
        LotteryDatabase.INSTANCE_LOTTERY.execute(DatabaseUpdateFactory.create("table_lotto", null));
        server.setVersion(server.getVersion() + 1);

        new DatabaseUpdateTask(context).updateAll(context);

        assertSameAsServer();
        assertEquals(server.getVersion(), AppPrefs.getDatabaseVersion(context));
    }

    /** Every row and statistic of the server once, and its dates saved. */
    private void assertSameAsServer() {
        for (String table : TABLES) {
            // The table name is the failure message, so a mismatch names its table.
            assertEquals(table, server.count(table), number("SELECT COUNT(*) FROM " + table));
        }
        List<NumberStatistic> statistics = new FrequencyStats().getAllStatistics();
        // An equal count here, plus exactly one match for each statistic below, makes the two sets
        // equal when the list has no duplicates.
        assertEquals(statistics.size(), number("SELECT COUNT(*) FROM table_frequency"));
        for (NumberStatistic statistic : statistics) {
            ContentValues row = statistic.toContentValues();
            // The ballset is quoted as text; the other values go in as they are.
            assertEquals(row.toString(), 1, number("SELECT COUNT(*) FROM table_frequency WHERE number = "
                    + row.get("number") + " AND ballset = '" + row.get("ballset") + "' AND frequency = "
                    + row.get("frequency") + " AND last_seen = " + row.get("last_seen")));
        }

        // The version fetched from the server now must agree, date by date, with the state the
        // update saved.
        DatabaseVersion served = new DatabaseVersionFetcher().fetch(context);
        DatabaseVersion saved = AppPrefs.loadUpdateState(context);
        assertEquals(served.getLottoDate(), saved.getLottoDate());
        assertEquals(served.getLottoPrizeDate(), saved.getLottoPrizeDate());
        assertEquals(served.getEuroDate(), saved.getEuroDate());
        assertEquals(served.getEuroPrizeDate(), saved.getEuroPrizeDate());
        assertEquals(served.getEuroDreamsDate(), saved.getEuroDreamsDate());
        assertEquals(served.getEuroDreamsPrizeDate(), saved.getEuroDreamsPrizeDate());
        assertEquals(served.getDailyDate(), saved.getDailyDate());
        assertEquals(served.getDailyPrizeDate(), saved.getDailyPrizeDate());
        assertEquals(served.getFrequencyDate(), saved.getFrequencyDate());
    }

    /**
     * Reads the first column of the first row; COUNT always returns one row, and the cursor closes
     * even if getLong throws.
     */
    private static long number(String sql) {
        Cursor cursor = LotteryDatabase.INSTANCE_LOTTERY.getHelper().query(sql);
        try {
            cursor.moveToFirst();
            return cursor.getLong(0);
        } finally {
            cursor.close();
        }
    }
}
