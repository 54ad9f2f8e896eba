package source;

import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Supplier;
import java.util.function.ToLongFunction;

import logging.Logger;
import prizes2.DateUtils;
import prizes2.PrizeTier;
import query.Callback;
import query.Database;
import storage.LotteryDatabase;

/**
 * One game's draws and prize tiers in the local lottery database, each grouped by draw date
 * (newest first).
 */
public interface ResultsSource<T> {

    Map<Long, List<T>> getData();

    Map<Long, List<PrizeTier>> getPrizesByDate();

    /**
     * The server's URL of a results file on host; with a date, it asks for what came after it.
     */
    static Uri.Builder url(String host, String file, Date date) {
        Uri.Builder builder = new Uri.Builder().scheme("https").authority(host)
                .appendPath("ireland").appendPath("results").appendPath(file);
        if (date != null) {
            builder.appendQueryParameter("date", DateUtils.DATE_FORMAT.format(date));
        }
        Logger.debug("Loading url: " + builder);
        return builder;
    }

    /**
     * Every row of a lottery-database table, sorted (newest first) and grouped by draw date; rows
     * of one date keep their stored order.
     */
    static <T extends Comparable<? super T>> Map<Long, List<T>> readByDate(String table, final Supplier<T> newRow,
            final BiConsumer<T, Cursor> read, final ToLongFunction<T> drawDate) {
        final Map<Long, List<T>> rowsByDate = new LinkedHashMap<>();
        final List<T> rows = new ArrayList<>();
        LotteryDatabase.INSTANCE_LOTTERY.execute(Database.createQuery(table, new Callback<Cursor>() {
            @Override
            public void onRow(Cursor cursor) {
                T row = newRow.get();
                read.accept(row, cursor);
                rows.add(row);
            }

            @Override
            public void onComplete() {
                Collections.sort(rows);
                for (T row : rows) {
                    rowsByDate.computeIfAbsent(drawDate.applyAsLong(row), date -> new ArrayList<>()).add(row);
                }
            }
        }));
        return rowsByDate;
    }
}
