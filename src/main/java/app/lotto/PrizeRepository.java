/*
 * Supplies lottery draws and prize tiers from two places. Remote endpoints are read through
 * HttpClient and parsed by LottoJsonParser; the getAll and getSince methods build the request URL,
 * optionally adding a "date" parameter, and return the parsed lists. The local lottery database is
 * read row by row through a ContentQuery callback; getData and getPrizesByDate sort those rows and
 * group them into maps keyed by draw timestamp. Each database read collects rows in onRow and
 * builds its map only in onComplete.
 */
package app.lotto;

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

import storage.LotteryDatabase;
import logging.Logger;
import network.HttpClient;
import prizes2.PrizeTier;
import query.Callback;
import query.ContentQuery;
import query.Database;
import source.ResultsSource;

public class PrizeRepository implements ResultsSource<LottoDraw> {
    /**
     * Formats the "date" query parameter as year-month-day in the Europe/Dublin zone, so the day
     * sent is the calendar day in that zone, not the device's.
     */
    private static final SimpleDateFormat DATE_FORMAT;

    @Override
    public Map<Long, List<PrizeTier>> getPrizesByDate() {
        // Insertion-ordered, so iteration follows the sorted order of the prizes. The map is
        // filled inside onComplete, not here, so it holds entries only once the query has
        // delivered its rows and completed.
        final Map<Long, List<PrizeTier>> prizesByDate = new LinkedHashMap<Long, List<PrizeTier>>();
        final List<PrizeTier> prizes = new ArrayList<PrizeTier>();
        ContentQuery query = Database.createQuery("table_prize_lotto", new Callback<Cursor>() {
            // Groups the sorted prizes by draw date.
            @Override
            public void onComplete() {
                Collections.sort(prizes);
                for (PrizeTier prize : prizes) {
                    long date = prize.getDrawDate();
                    // The first prize for a timestamp creates that key's list; later prizes with
                    // the same timestamp are appended, keeping their sorted order within the list.
                    final List<PrizeTier> datePrizes = prizesByDate.get(date);
                    if (datePrizes == null) {
                        List<PrizeTier> prizeArray = new ArrayList<PrizeTier>();
                        prizeArray.add(prize);
                        prizesByDate.put(date, prizeArray);
                    } else {
                        datePrizes.add(prize);
                    }
                }
            }

            @Override
            public void onRow(Cursor cursor) {
                PrizeTier prize = new PrizeTier();
                prize.readFromCursor(cursor);
                prizes.add(prize);
            }
        });
        LotteryDatabase.INSTANCE_LOTTERY.execute(query);
        return prizesByDate;
    }

    static {
        DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("Europe/Dublin"));
    }

    public List<PrizeTier> getAllPrizes() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https");
        builder.authority("draw-data.example");
        builder.appendPath("ireland");
        builder.appendPath("results");
        builder.appendPath("lottoPrizes.php");
        builder.appendQueryParameter("match2", "true");
        builder.appendQueryParameter("newlottoplus2018", "true");
        builder.build();

        // The builder itself is logged and passed to HttpClient.openStream.
        Logger.debug("Loading url: " + builder.toString());
        InputStream stream = HttpClient.openStream(builder);
        return new LottoJsonParser().parsePrizes(stream, false);
    }

    public List<PrizeTier> getPrizesSince(Date date) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https");
        builder.authority("draw-data.example");
        builder.appendPath("ireland");
        builder.appendPath("results");
        builder.appendPath("lottoPrizes.php");
        // For example, an instant at 23:30 UTC while Dublin is on UTC+1 is sent as the following
        // day, because the formatter works in the Dublin zone.
        builder.appendQueryParameter("date", DATE_FORMAT.format(date));
        builder.appendQueryParameter("match2", "true");
        builder.appendQueryParameter("newlottoplus2018", "true");
        builder.build();

        Logger.debug("Loading url: " + builder.toString());
        InputStream stream = HttpClient.openStream(builder);
        return new LottoJsonParser().parsePrizes(stream, false);
    }

    public List<LottoDraw> getAllDraws() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https");
        builder.authority("draw-data.example");
        builder.appendPath("ireland");
        builder.appendPath("results");
        builder.appendPath("lottoDrawNumbers.php");
        builder.build();

        Logger.debug("Loading url: " + builder.toString());
        InputStream stream = HttpClient.openStream(builder);
        // If the stream is null, parseDraws returns an empty list.
        return new LottoJsonParser().parseDraws(stream);
    }

    public List<LottoDraw> getDrawsSince(Date date) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https");
        builder.authority("draw-data.example");
        builder.appendPath("ireland");
        builder.appendPath("results");
        builder.appendPath("lottoDrawNumbers.php");
        // Uses the same formatter as getPrizesSince, so draw and prize requests for one instant
        // send the same day.
        builder.appendQueryParameter("date", DATE_FORMAT.format(date));
        builder.build();

        Logger.debug("Loading url: " + builder.toString());
        InputStream stream = HttpClient.openStream(builder);
        return new LottoJsonParser().parseDraws(stream);
    }

    @Override
    public Map<Long, List<LottoDraw>> getData() {
        // Draws are sorted newest first before grouping, and this map keeps insertion order, so
        // iterating it visits dates from newest to oldest. For example, rows at 100, 300 and 200
        // sort to 300, 200, 100 and produce keys in that order.
        final Map<Long, List<LottoDraw>> drawsByDate = new LinkedHashMap<Long, List<LottoDraw>>();
        final List<LottoDraw> draws = new ArrayList<LottoDraw>();

        Callback<Cursor> callback = new Callback<Cursor>() {

            // Groups the sorted draws by draw date.
            @Override
            public void onComplete() {
                Collections.sort(draws);
                for (LottoDraw draw : draws) {
                    long date = draw.getDrawDate();
                    List<LottoDraw> dateDraws = drawsByDate.get(date);
                    // Draws sharing one timestamp go into one list; a new list is created only for
                    // the first of them.
                    if (dateDraws == null) {
                        List<LottoDraw> drawsArray = new ArrayList<LottoDraw>();
                        drawsArray.add(draw);
                        drawsByDate.put(date, drawsArray);
                    } else {
                        dateDraws.add(draw);
                    }
                }
            }

            @Override
            public void onRow(Cursor cursor) {
                LottoDraw draw = new LottoDraw();
                draw.readFromCursor(cursor);
                draws.add(draw);
            }
        };

        // Takes the table name from LottoDraw's schema, so reads use the same table that the
        // schema defines and toContentValues writes to.
        ContentQuery query = Database.createQuery(LottoDraw.getTableSchema().getTableName(), callback);
        LotteryDatabase.INSTANCE_LOTTERY.execute(query);
        return drawsByDate;
    }
}
