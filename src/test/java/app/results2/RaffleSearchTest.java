/*
 * Checks the raffle lists that PagerAdapterFactory builds, under Robolectric. On the Lotto pages,
 * the search box narrows the raffle list and the clear button brings every entry back. On the
 * EuroMillions pages, each raffle number is listed with its prize. Pages are built straight from
 * the PagerAdapter into a throwaway FrameLayout, and their contents are read through the
 * ListView's ListAdapter. Filtering finishes on the main looper after work on another thread, so
 * the search checks wait through awaitCount instead of asserting at once.
 */
package app.results2;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import euromillions.EuroMillionsDraw;
import ie.welsavik.mylottoireland.AppDriver;
import ie.welsavik.mylottoireland.R;

@RunWith(RobolectricTestRunner.class)
public class RaffleSearchTest {

    @Test
    public void searchNarrowsTheRaffleListAndClearShowsItAll() throws InterruptedException {
        Activity activity = Robolectric.setupActivity(FragmentActivity.class);
        // Page index 3 of the Lotto pager is the one that holds the raffle list, search box and
        // clear button.
        View page = (View) PagerAdapterFactory.createLottoPages(activity, PagerAdapterFactoryTest.lotto(),
                PagerAdapterFactoryTest.tiers(24)).instantiateItem(new FrameLayout(activity), 3);
        ListAdapter list = ((ListView) page.findViewById(R.id.listView)).getAdapter();
        // The fixture gives three raffle entries. Adding "400999:1000" makes four, and of those
        // only "200456:1000" contains "2004", so the filter must leave exactly that one.
        assertEquals(3, list.getCount());
        ((SearchListAdapter) list).addItems(Arrays.asList("400999:1000"));
        assertEquals(4, list.getCount());

        ((EditText) page.findViewById(R.id.search_edit)).setText("2004");
        awaitCount(list, 1);
        assertEquals("200456:1000", list.getItem(0));

        // Clear must restore all four entries, including the one added after the page was built.
        page.findViewById(R.id.search_clear).performClick();
        awaitCount(list, 4);
    }

    @Test
    public void euroMillionsRaffleListsEachNumberWithItsPrize() {
        Activity activity = Robolectric.setupActivity(FragmentActivity.class);
        // a prize for each number, one prize for both, prizes not yet published, an empty and a
        // decimal prize
        String[][] cases = {{"1000000,1000", "HSG 44267:€1,000,000|GSW 79988:€1,000"},
                {"1000", "HSG 44267:€1,000|GSW 79988:€1,000"}, {"None", "HSG 44267:N/A|GSW 79988:N/A"},
                {",12.50", "HSG 44267:|GSW 79988:12.50"}};
        // Both the pager's page 2 and the results page's list_raffle must render the same entries
        // for the same draw, so each case is checked against both builders.
        for (String[] prizes : cases) {
            // A fresh fixture is taken for each case, so the prizes set in one case do not carry
            // into the next.
            List<EuroMillionsDraw> draws = PagerAdapterFactoryTest.euroMillions();
            draws.get(0).setRaffleNumbers("HSG 44267,GSW 79988");
            draws.get(0).setRafflePrizes(prizes[0]);
            assertEquals(prizes[1], entries(PagerAdapterFactory.createEuroMillionsPages(activity, draws,
                    PagerAdapterFactoryTest.tiers(16)), 2, R.id.listview));
            assertEquals(prizes[1], entries(PagerAdapterFactory.createEuroMillionsResultsPage(activity, draws,
                    PagerAdapterFactoryTest.tiers(16)), 0, R.id.list_raffle));
        }
    }

    /**
     * Instantiates one page, reads every adapter item as a String and joins them with "|". A list
     * with no items gives "".
     */
    private static String entries(PagerAdapter pages, int page, int listId) {
        View view = (View) pages.instantiateItem(new FrameLayout(RuntimeEnvironment.getApplication()), page);
        ListAdapter list = ((ListView) view.findViewById(listId)).getAdapter();
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) entries.add((String) list.getItem(i));
        return String.join("|", entries);
    }

    /** The filter runs on its own thread and publishes on the main looper. */
    private static void awaitCount(ListAdapter list, int count) throws InterruptedException {
        // Waits up to 2000 ms. The assert that follows makes a timeout fail with the count
        // actually reached, because await only returns false.
        AppDriver.await(2000, () -> list.getCount() == count);
        assertEquals(count, list.getCount());
    }
}
