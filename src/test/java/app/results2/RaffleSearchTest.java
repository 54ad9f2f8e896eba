package app.results2;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import ie.welsavik.mylottoireland.AppDriver;
import ie.welsavik.mylottoireland.R;

@RunWith(RobolectricTestRunner.class)
public class RaffleSearchTest {

    @Test
    public void searchNarrowsTheRaffleListAndClearShowsItAll() throws InterruptedException {
        Activity activity = Robolectric.setupActivity(FragmentActivity.class);
        View page = (View) PagerAdapterFactory.createEuroMillionsPages(activity, PagerAdapterFactoryTest.lotto(),
                PagerAdapterFactoryTest.tiers(24)).instantiateItem(new FrameLayout(activity), 3);
        ListAdapter list = ((ListView) page.findViewById(R.id.listView)).getAdapter();
        assertEquals(3, list.getCount());
        ((SearchListAdapter) list).addItems(Arrays.asList("400999:1000"));
        assertEquals(4, list.getCount());

        ((EditText) page.findViewById(R.id.search_edit)).setText("2004");
        awaitCount(list, 1);
        assertEquals("200456:1000", list.getItem(0));

        page.findViewById(R.id.search_clear).performClick();
        awaitCount(list, 4);
    }

    /** The filter runs on its own thread and publishes on the main looper. */
    private static void awaitCount(ListAdapter list, int count) throws InterruptedException {
        AppDriver.await(2000, () -> list.getCount() == count);
        assertEquals(count, list.getCount());
    }
}
