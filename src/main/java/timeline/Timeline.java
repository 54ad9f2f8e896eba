package timeline;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import adapters.TimelineAdapter;
import prizes2.DateUtils;
import prizes2.PrizeTier;
import source.ResultsSource;

/**
 * One game's draws in the local lottery database, browsed one draw date at a time. The items are
 * the draw dates (ms, newest first); the headers are the draws of the current date (e.g. Lotto,
 * Plus 1 and Plus 2) and the footers their prize tiers, in stored order. Index 0 is the latest.
 */
public abstract class Timeline<T> {

    private final Map<Long, List<T>> draws;
    private final Map<Long, List<PrizeTier>> prizes;
    private final List<Long> items;
    private int index;

    protected Timeline(ResultsSource<T> source) {
        draws = source.getData();
        prizes = source.getPrizesByDate();
        items = new ArrayList<>(draws.keySet());
    }

    public List<Long> getItems() {
        return items;
    }

    /** The dates that have prize tiers, newest first. */
    public List<Long> getPrizeDates() {
        return new ArrayList<>(prizes.keySet());
    }

    public List<T> getHeaders() {
        List<T> headers = draws.get(getDate());
        return headers == null ? new ArrayList<T>() : headers;
    }

    public List<PrizeTier> getFooters() {
        List<PrizeTier> footers = prizes.get(getDate());
        return footers == null ? new ArrayList<PrizeTier>() : footers;
    }

    /** The current draw date, or 0 when there are no draws. */
    public long getDate() {
        return items.isEmpty() ? 0 : items.get(index);
    }

    public int getIndex() {
        return index;
    }

    public void reset() {
        index = 0;
    }

    public boolean isLatest() {
        return index == 0;
    }

    public boolean isEarliest() {
        return index >= items.size() - 1;
    }

    /** Whether there is an earlier draw and the adapter lets this user see it. */
    public boolean canBrowsePrevious(TimelineAdapter adapter) {
        return !isEarliest() && adapter.isAvailable(items.get(index + 1));
    }

    public boolean canBrowseNext(TimelineAdapter adapter) {
        return !isLatest() && adapter.isAvailable(items.get(index - 1));
    }

    public void moveToPrevious() {
        if (!isEarliest()) {
            index++;
        }
    }

    public void moveToNext() {
        if (!isLatest()) {
            index--;
        }
    }

    /** Makes date the current draw; a date with no draw leaves the current one. */
    public void selectDate(long date) {
        int position = items.indexOf(date);
        if (position >= 0) {
            index = position;
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " " + index + "/" + items.size() + " "
                + DateUtils.DATE_FORMAT.format(new Date(getDate()));
    }
}
