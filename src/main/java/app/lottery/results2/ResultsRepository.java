/*
 * Gets lottery draw and prize data by two paths. The fetch methods build an HTTPS URL under
 * ireland/results with hour=9pm and, for the "since" variants, a date, open it through HttpClient
 * and hand the stream to DrawJsonParser. getData and getPrizesByDate instead query local tables
 * through LotteryDatabase and group the rows by draw date. The static DATE_FORMAT is shared by
 * both "since" methods.
 */
package app.lottery.results2;

import android.database.Cursor;
import android.net.Uri;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import query.Callback;
import query.ContentQuery;
import query.Database;
import prizes2.PrizeTier;
import source.ResultsSource;

public class ResultsRepository implements ResultsSource<DrawResult> {
    /**
     * Fixed to the Dublin zone, so the date sent does not depend on the device's zone. For
     * example, 23:30 UTC in summer (UTC+1) formats as the next day.
     */
    private static final SimpleDateFormat DATE_FORMAT;

    static {
        DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("Europe/Dublin"));
    }

    @Override
    public Map<Long, List<PrizeTier>> getPrizesByDate() {
        // A LinkedHashMap keeps keys in first-seen order, so after the sort in onComplete the key
        // order follows the sorted prize order.
        final Map<Long, List<PrizeTier>> byDate = new LinkedHashMap<>();
        final List<PrizeTier> prizes = new ArrayList<>();

        // The returned map is the same object this callback fills. It holds entries only once
        // onComplete has run after the rows were delivered to onRow.
        Callback<Cursor> callback = new Callback<Cursor>() {
            @Override
            public void onComplete() {
                // Sorting before grouping fixes both the key order of byDate and the order within
                // each date's list.
                Collections.sort(prizes);
                for (PrizeTier prize : prizes) {
                    long date = prize.getDrawDate();
                    // The first prize for a date creates that date's list, and later ones append
                    // to it. For example, dates 5, 5, 3 give {5: [a, b], 3: [c]}.
                    List<PrizeTier> prizesForDate = byDate.get(date);
                    if (prizesForDate == null) {
                        prizesForDate = new ArrayList<>();
                        prizesForDate.add(prize);
                        byDate.put(date, prizesForDate);
                    } else {
                        prizesForDate.add(prize);
                    }
                }
            }

            @Override
            public void onRow(Cursor cursor) {
                PrizeTier prize = new PrizeTier();
                prize.readFromCursor(cursor);
                prizes.add(prize);
            }
        };

        // Only the table name and callback are given, so the query is not narrowed to any date.
        ContentQuery query = Database.createQuery("table_prize_daily_9pm", callback);
        storage.LotteryDatabase.INSTANCE_LOTTERY.execute(query);
        return byDate;
    }

    public List<PrizeTier> getAllPrizes() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https");
        builder.authority("api.drawdata.example");
        builder.appendPath("ireland");
        builder.appendPath("results");
        builder.appendPath("dailyPrizes.php");
        builder.appendQueryParameter("hour", "9pm");
        builder.build();

        logging.Logger.debug("Loading url: " + builder.toString());
        InputStream stream = network.HttpClient.openStream(builder);
        // The flag true is passed through unchanged to DrawJsonParser.parsePrizes. The same call
        // is used in getPrizesSince.
        return new DrawJsonParser().parsePrizes(stream, true);
    }

    public List<PrizeTier> getPrizesSince(Date date) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https");
        builder.authority("api.drawdata.example");
        builder.appendPath("ireland");
        builder.appendPath("results");
        builder.appendPath("dailyPrizes.php");
        // The date is sent as yyyy-MM-dd through DATE_FORMAT, alongside the same hour parameter as
        // getAllPrizes.
        builder.appendQueryParameter("date", DATE_FORMAT.format(date));
        builder.appendQueryParameter("hour", "9pm");
        builder.build();

        logging.Logger.debug("Loading url: " + builder.toString());
        InputStream stream = network.HttpClient.openStream(builder);
        return new DrawJsonParser().parsePrizes(stream, true);
    }

    public List<DrawResult> getAllDraws() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https");
        builder.authority("api.drawdata.example");
        builder.appendPath("ireland");
        builder.appendPath("results");
        builder.appendPath("dailyDrawNumbers.php");
        builder.appendQueryParameter("hour", "9pm");
        builder.build();

        logging.Logger.debug("Loading url: " + builder.toString());
        InputStream stream = network.HttpClient.openStream(builder);
        // If openStream yields null, parseDraws returns an empty list.
        return new DrawJsonParser().parseDraws(stream);
    }

    public List<DrawResult> getDrawsSince(Date date) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https");
        builder.authority("api.drawdata.example");
        builder.appendPath("ireland");
        builder.appendPath("results");
        builder.appendPath("dailyDrawNumbers.php");
        builder.appendQueryParameter("date", DATE_FORMAT.format(date));
        builder.appendQueryParameter("hour", "9pm");
        builder.build();

        logging.Logger.debug("Loading url: " + builder.toString());
        InputStream stream = network.HttpClient.openStream(builder);
        return new DrawJsonParser().parseDraws(stream);
    }

    @Override
    public Map<Long, List<DrawResult>> getData() {
        final Map<Long, List<DrawResult>> byDate = new LinkedHashMap<>();
        final List<DrawResult> draws = new ArrayList<>();

        Callback<Cursor> callback = new Callback<Cursor>() {
            @Override
            public void onComplete() {
                Collections.sort(draws);
                for (DrawResult draw : draws) {
                    long date = draw.getDrawDate();
                    List<DrawResult> drawsForDate = byDate.get(date);
                    if (drawsForDate == null) {
                        drawsForDate = new ArrayList<>();
                        drawsForDate.add(draw);
                        byDate.put(date, drawsForDate);
                    } else {
                        drawsForDate.add(draw);
                    }
                }
            }

            @Override
            public void onRow(Cursor cursor) {
                DrawResult drawResult = new DrawResult();
                drawResult.readFromCursor(cursor);
                draws.add(drawResult);
            }
        };

        // The table name comes from DrawResult's schema, so renaming the table in getTableSchema
        // also changes this query.
        ContentQuery query = Database.createQuery(DrawResult.getTableSchema().getTableName(), callback);
        storage.LotteryDatabase.INSTANCE_LOTTERY.execute(query);
        return byDate;
    }
}
