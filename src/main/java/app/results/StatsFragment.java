/*
 * Builds the Stats screen from a FrequencyStats query on the shared lottery database for the
 * default ballset, ordered by the current sort column and direction. Both sort buttons route to
 * onClick, which updates the sort and order fields and calls showStats again. The game title,
 * totals, list and header arrows are then rebuilt in full on each tap.
 */
package app.results;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import app.lotto.stats.FrequencyAdapter;
import app.lotto.stats.FrequencyStats;
import app.lotto.stats.LottoConstants;
import ie.welsavik.mylottoireland.R;
import ie.welsavik.mylottoireland.activities.MainFragmentActivity;
import storage.LotteryDatabase;

/**
 * The Stats screen: how often each number of the game picked on the home screen
 * (LottoConstants.DEFAULT_BALLSET) was drawn and how many draws ago it was last seen, from the
 * statistics in the lottery database. A column's button sorts by it, most first; tapping it
 * again turns the order round.
 */
public class StatsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * BALLSETS and GAME_NAMES are parallel arrays: the ballset's index in the first picks its
     * title in the second. The default ballset must appear in BALLSETS, or indexOf gives -1 and
     * the array access throws.
     */
    private static final String[] BALLSETS = {"lotto", "euromillions", "eurodreams", "daily"};
    private static final int[] GAME_NAMES = {R.string.text_lotto, R.string.text_euromillions,
            R.string.text_eurodreams, R.string.text_daily};

    /**
     * Column name and direction handed straight to FrequencyStats; they start as most frequent
     * first.
     */
    private String sort = "frequency";
    private String order = "DESC";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stats, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MainFragmentActivity.toolbar.reset();
        MainFragmentActivity.toolbar.setTitle(getString(R.string.title_stats));
        MainFragmentActivity.toolbar.showBackButton();
        getView().findViewById(R.id.sort_frequency).setOnClickListener(this);
        getView().findViewById(R.id.sort_last_seen).setOnClickListener(this);
        showStats();
    }

    @Override
    public void onClick(View v) {
        // Any view other than the frequency button is taken as the last-seen button.
        String column = v.getId() == R.id.sort_frequency ? "frequency" : "last_seen";
        // Order is worked out before sort is overwritten, since it compares against the old
        // column. Frequency DESC tapped on frequency becomes ASC, tapped again becomes DESC, and a
        // tap on the other column always starts at DESC.
        order = column.equals(sort) && order.equals("DESC") ? "ASC" : "DESC";
        sort = column;
        showStats();
    }

    private void showStats() {
        String ballset = LottoConstants.DEFAULT_BALLSET;
        FrequencyStats stats = new FrequencyStats(LotteryDatabase.INSTANCE_LOTTERY.getHelper(), ballset, sort, order);
        ((TextView) getView().findViewById(R.id.stats_game)).setText(GAME_NAMES[Arrays.asList(BALLSETS).indexOf(ballset)]);
        ((TextView) getView().findViewById(R.id.stats_totals)).setText(getString(R.string.stats_totals,
                stats.getHighestDrawId(), stats.getLastSeenText()));
        ((ListView) getView().findViewById(R.id.stats_list)).setAdapter(new FrequencyAdapter(getActivity(),
                stats.getFrequencies(), stats.getHighestDrawId(), ballset, sort));

        // Only the active column's label gets the arrow; the other label is set back to plain text
        // so no stale arrow remains.
        String arrow = order.equals("DESC") ? " \u25BC" : " \u25B2";
        ((TextView) getView().findViewById(R.id.sort_frequency)).setText(getString(R.string.sort_frequency)
                + (sort.equals("frequency") ? arrow : ""));
        ((TextView) getView().findViewById(R.id.sort_last_seen)).setText(getString(R.string.sort_last_seen)
                + (sort.equals("last_seen") ? arrow : ""));
    }
}
