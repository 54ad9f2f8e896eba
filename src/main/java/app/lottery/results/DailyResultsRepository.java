/*
 * Supplies daily 2pm draw results and prize tiers, either from the local lottery database or from
 * HTTPS endpoints. The database methods build a query whose callback collects one object per row.
 * On completion the callback sorts the list and groups it by draw date into an insertion-ordered
 * map, which the method returns. The network methods assemble a URL, open a stream through
 * HttpClient and hand it to DrawJsonParser. The "since" variants add a date parameter formatted as
 * a Dublin calendar day.
 */
package app.lottery.results;

import android.database.Cursor;
import android.net.Uri;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import network.HttpClient;
import storage.LotteryDatabase;
import query.Callback;
import query.ContentQuery;
import query.Database;
import prizes2.PrizeTier;
import source.ResultsSource;
import logging.Logger;

public class DailyResultsRepository implements ResultsSource<DrawResult> {

    /**
     * Shared by both "since" methods to turn a Date into the yyyy-MM-dd value of the date query
     * parameter. The static block pins it to Dublin time, so the day sent is the day in Ireland
     * whatever the device's own zone is.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    static {
        dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Dublin"));
    }

    @Override
    public Map<Long, List<PrizeTier>> getPrizesByDate() {
        // Returned to the caller as is, but filled only inside onComplete, so it holds entries
        // once the query has delivered its rows and completed.
        final Map<Long, List<PrizeTier>> prizesByDate = new java.util.LinkedHashMap<Long, List<PrizeTier>>();
        // Rows accumulate here in cursor order until onComplete sorts them.
        final List<PrizeTier> prizes = new ArrayList<PrizeTier>();

        // The prize table is named here by a literal string, unlike getData, which takes its table
        // name from DrawResult's schema.
        ContentQuery query = Database.createQuery("table_prize_daily_2pm", new Callback<android.database.Cursor>() {
            @Override
            public void onComplete() {
                // Sorting first means each date's list, and the order in which dates enter the
                // map, follow PrizeTier's own ordering.
                Collections.sort(prizes);

                // Tiers sharing a draw date go under one key: the first tier for a date creates
                // the list, and later ones append to it.
                for (PrizeTier pt: prizes) {
                    long key = pt.getDrawDate();
                    List<PrizeTier> pts = prizesByDate.get(key);
                    if (pts == null) {
                        pts = new ArrayList<PrizeTier>();
                        pts.add(pt);
                        prizesByDate.put(key, pts);
                    } else {
                        pts.add(pt);
                    }
                }
            }

            @Override
            public void onRow(android.database.Cursor cursor) {
                PrizeTier pt = new PrizeTier();
                pt.readFromCursor(cursor);
                prizes.add(pt);
            }
        });
        // The callbacks above are what fill prizesByDate; this call is what hands them the rows.
        LotteryDatabase.INSTANCE_LOTTERY.execute(query);
        return prizesByDate;
    }

    public List<PrizeTier> getAllPrizes() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https");
        builder.authority("results.draws.example");
        builder.appendPath("ireland");
        builder.appendPath("results");
        builder.appendPath("dailyPrizes.php");
        builder.appendQueryParameter("hour", "2pm");

        builder.build();
        Logger.info("Loading url: " + builder.toString());
        InputStream in = HttpClient.openStream(builder);
        return new DrawJsonParser().parsePrizes(in, true);
    }

    public List<PrizeTier> getPrizesSince(java.util.Date date)
    {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https");
        builder.authority("results.draws.example");
        builder.appendPath("ireland");
        builder.appendPath("results");
        builder.appendPath("dailyPrizes.php");
        // Same request as getAllPrizes with one extra parameter, the given date formatted by the
        // shared Dublin-zoned dateFormat.
        builder.appendQueryParameter("date", dateFormat.format(date));
        builder.appendQueryParameter("hour", "2pm");

        builder.build();
        Logger.info("Loading url: " + builder.toString());
        InputStream in = HttpClient.openStream(builder);
        return new DrawJsonParser().parsePrizes(in, true);        
    }

    public List<DrawResult> getAllDraws()
    {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https");
        builder.authority("results.draws.example");
        builder.appendPath("ireland");
        builder.appendPath("results");
        builder.appendPath("dailyDrawNumbers.php");
        builder.appendQueryParameter("hour", "2pm");

        builder.build();
        Logger.info("Loading url: " + builder.toString());
        InputStream in = HttpClient.openStream(builder);
        // If openStream yields null, parseDraws returns an empty list rather than throwing.
        return new DrawJsonParser().parseDraws(in);
    }

    public List<DrawResult> getDrawsSince(Date date) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https");
        builder.authority("results.draws.example");
        builder.appendPath("ireland");
        builder.appendPath("results");
        builder.appendPath("dailyDrawNumbers.php");
        builder.appendQueryParameter("date", dateFormat.format(date));
        builder.appendQueryParameter("hour", "2pm");

        builder.build();
        Logger.info("Loading url: " + builder.toString());
        InputStream in = HttpClient.openStream(builder);
        return new DrawJsonParser().parseDraws(in);
    }

    @Override
    public Map<Long, List<DrawResult>> getData() {
        // Keys are draw dates as stored in column d, and LinkedHashMap keeps them in the order
        // onComplete inserts them.
        final Map<Long, List<DrawResult>> drawsByDate = new java.util.LinkedHashMap<Long, List<DrawResult>>();
        final List<DrawResult> draws = new ArrayList<DrawResult>();

        Callback<Cursor> callback = new Callback<Cursor>() {
            @Override
            public void onComplete() {
                // DrawResult sorts newest first and Collections.sort is stable, so draws dated
                // 300, 100, 300 become 300, 300, 100, with the two 300s kept in row order. The map
                // then becomes {300: [first, third], 100: [second]}, with the newest date iterated
                // first.
                Collections.sort(draws);

                for (DrawResult dr: draws) {
                    long key = dr.getDrawDate();
                    List<DrawResult> drs = drawsByDate.get(key);
                    if (drs == null) {
                        drs = new ArrayList<DrawResult>();
                        drs.add(dr);
                        drawsByDate.put(key, drs);
                    } else {
                        drs.add(dr);
                    }
                }                
            }

            @Override
            public void onRow(Cursor cursor)
            {
                DrawResult dr = new DrawResult();
                dr.readFromCursor(cursor);
                draws.add(dr);
            }
        };
        // Taking the table name from DrawResult's schema keeps it in step with the columns
        // readFromCursor expects; the schema is rebuilt on each call just to read its name.
        ContentQuery query = Database.createQuery(DrawResult.getTableSchema().getTableName(), callback);
        LotteryDatabase.INSTANCE_LOTTERY.execute(query);
        return drawsByDate;
    }    
  
}
