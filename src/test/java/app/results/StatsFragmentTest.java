/*
 * Checks the statistics screen against the statistics JSON fetched straight from the rule's
 * server, whose address comes from the lottery.server system property. The local database is
 * filled before each test so the screen has data to show. rows builds every list row through the
 * adapter, shown turns them into an ordered map of number to frequency text, and assertInOrder
 * checks that order falls along a given server column such as frequency or last_seen.
 */
package app.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ie.welsavik.mylottoireland.AppDriver;
import ie.welsavik.mylottoireland.R;
import ie.welsavik.mylottoireland.ServerRule;
import update.DatabaseUpdateTask;

/**
 * Each test opens the stats screen from the home menu with a game position, 0 for Lotto and 1 for
 * EuroMillions.
 */
@RunWith(RobolectricTestRunner.class)
public class StatsFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void fillDatabase() {
        new DatabaseUpdateTask(context).updateAll(context);
    }

    @Test
    public void lottoListsTheServersStatisticsMostFrequentFirstAndSortsByLastSeen() throws Exception {
        Fragment stats = AppDriver.openFromHome(AppDriver.openMainScreen(), R.id.menu_item_stats, 0);

        Map<Integer, String> shown = shown(rows(stats));
        // Map equality ignores order, so this checks the numbers and frequencies; the next line
        // checks their order.
        assertEquals(server("lotto", "frequency"), shown);
        assertInOrder(shown, server("lotto", "frequency"));

        stats.getView().findViewById(R.id.sort_last_seen).performClick();
        Map<Integer, String> byLastSeen = shown(rows(stats));
        assertEquals(server("lotto", "frequency"), byLastSeen);
        // Sorting by last seen reorders the rows without changing any number's frequency.
        assertNotEquals(new ArrayList<>(shown.keySet()), new ArrayList<>(byLastSeen.keySet()));
        assertInOrder(byLastSeen, server("lotto", "last_seen"));
    }

    @Test
    public void euroMillionsShowsItsStarsAfterItsBalls() throws Exception {
        List<View> rows = rows(AppDriver.openFromHome(AppDriver.openMainScreen(), R.id.menu_item_stats, 1));

        // Rows up to the ball count are main balls and the rest are stars, compared with the
        // stars' own ballset.
        int balls = server("euromillions", "frequency").size();
        assertEquals(server("euromillions", "frequency"), shown(rows.subList(0, balls)));
        assertEquals(server("euromillions_stars", "frequency"), shown(rows.subList(balls, rows.size())));
        for (int i = 0; i < rows.size(); i++) {
            View marker = rows.get(i).findViewById(R.id.numberID);
            int ball = shadowOf(marker.getBackground()).getCreatedFromResId();
            // Balls use the ok_em background and stars ok_em_pink.
            assertEquals(i < balls ? R.drawable.ok_em : R.drawable.ok_em_pink, ball);
        }
    }

    private static List<View> rows(Fragment stats) {
        ListView list = stats.getView().findViewById(R.id.stats_list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build every row, including ones not on screen.
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    /** The rows' numbers and how often each was drawn, in the order shown. */
    private static Map<Integer, String> shown(List<View> rows) {
        // LinkedHashMap keeps the rows' display order; a number shown twice would keep only its
        // last frequency.
        Map<Integer, String> shown = new LinkedHashMap<>();
        for (View row : rows) {
            shown.put(Integer.parseInt(((TextView) row.findViewById(R.id.numberID)).getText().toString()),
                    ((TextView) row.findViewById(R.id.frequencySorted)).getText().toString());
        }
        return shown;
    }

    /** The numbers come highest value first (numeric text and yyyy-MM-dd dates). */
    private static void assertInOrder(Map<Integer, String> shown, Map<Integer, String> values) {
        String previous = null;
        for (int number : shown.keySet()) {
            // Right-aligns to ten characters so string order matches number order: "         9"
            // sorts below "        12" because a space sorts before a digit. Equal-length
            // yyyy-MM-dd dates already sort chronologically.
            String value = String.format("%10s", values.get(number));
            // Each value may equal the one before but never exceed it.
            assertTrue(previous == null || value.compareTo(previous) <= 0);
            previous = value;
        }
    }

    /** Per number of the ballset, a value of the server's statistics. */
    private static Map<Integer, String> server(String ballset, String key) throws Exception {
        URL url = new URL(System.getProperty("lottery.server") + "/ireland/results/statistics.php");
        // Reads the whole response as UTF-8 and parses it as an array of statistic objects.
        JSONArray statistics = new JSONArray(new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8));
        Map<Integer, String> values = new LinkedHashMap<>();
        for (int i = 0; i < statistics.length(); i++) {
            JSONObject statistic = statistics.getJSONObject(i);
            // Keeps only the requested ballset, keyed by number in the server's order, taking the
            // asked column as text.
            if (statistic.getString("ballset").equals(ballset)) {
                values.put(statistic.getInt("number"), statistic.getString(key));
            }
        }
        return values;
    }
}
