/*
 * The constructor loads the frequency rows for one ballset from table_frequency, building
 * FrequencyEntry objects and recording the highest last draw id and the latest last_seen time,
 * which the getters then expose. For "euromillions" and "eurodreams", the main ballset and its
 * companion (stars or bonus) are loaded together, grouped by ballset before the requested sort.
 * The two network methods fetch statistics over HTTPS from the same statistics endpoint, one
 * filtered by a date parameter, and pass the stream to FrequencyParser. After the no-argument
 * constructor the getters return null or 0.
 */
package app.lotto.stats;

import android.database.Cursor;
import android.net.Uri;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import database.DatabaseHelper;
import network.HttpClient;
import logging.Logger;

public class FrequencyStats {

    private static final SimpleDateFormat DATE_FORMAT_LONG= new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH);
    private static final SimpleDateFormat DATE_FORMAT_ISO = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    static {
        DATE_FORMAT_ISO.setTimeZone(TimeZone.getTimeZone("Europe/Dublin"));
        DATE_FORMAT_LONG.setTimeZone(TimeZone.getTimeZone("Europe/Dublin"));
    }

    DatabaseHelper database;
    ArrayList<FrequencyEntry> frequencies;
    /**
     * Largest last_drawID among the loaded rows, or 0 when no rows load.
     */
    int highestDrawId;
    long lastSeenMillis;
    String lastSeenText;

    public int getHighestDrawId() {
        return highestDrawId;
    }

    public ArrayList<FrequencyEntry> getFrequencies() {
        return frequencies;
    }

    public String getLastSeenText() {
        return lastSeenText;
    }

    /**
     * sort and order are placed into the SQL text as they are, so they must be a column name and a
     * direction such as "desc"; ballset must not be null.
     */
    public FrequencyStats(DatabaseHelper databaseHelper, String ballset, String sort,String order) {
        this.database = databaseHelper;
        frequencies= new ArrayList<>();
        frequencies.clear();
        highestDrawId =0;

        // Double quotes inside the ballset are escaped so the value stays one SQL literal
        String query = "SELECT * FROM table_frequency where ballset =\""+ballset.replace("\"", "\"\"")+"\" order by "+sort+" "+order+"";

        // With sort "frequency" and order "desc" this orders by ballset first, so every
        // euromillions row comes before the euromillions_stars rows and each group is sorted by
        // frequency; the eurodreams case below works the same way with eurodreams_bonus.
        if(ballset.equals("euromillions")){
            query = "SELECT * FROM table_frequency where ballset =\"euromillions\" or ballset =\"euromillions_stars\" order by ballset, "+sort+" "+order+"";
        }
        if(ballset.equals("eurodreams")){
            query = "SELECT * FROM table_frequency where ballset =\"eurodreams\" or ballset =\"eurodreams_bonus\" order by ballset, "+sort+" "+order+"";
        }

        Cursor cursor = database.query(query);

        long highestLastSeenTime=0;
        //Check the cursor has rows
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    do {
                        FrequencyEntry entry = new FrequencyEntry();
                        // Each row is compared against the running maximum, so the final values
                        // are the largest over all rows, whatever the requested sort.
                        if (cursor.getInt(cursor.getColumnIndex("last_drawID"))> highestDrawId){
                            highestDrawId = cursor.getInt(cursor.getColumnIndex("last_drawID"));
                        }
                        // last_seen holds epoch milliseconds, which is how the text below can turn
                        // it into a Date.
                        if (cursor.getLong(cursor.getColumnIndex("last_seen"))> highestLastSeenTime){
                            highestLastSeenTime = cursor.getLong(cursor.getColumnIndex("last_seen"));
                        }

                        entry.setNumber(cursor.getInt(cursor.getColumnIndex("number")));
                        entry.setFrequency(cursor.getInt(cursor.getColumnIndex("frequency")));
                        entry.setLastDrawId(cursor.getInt(cursor.getColumnIndex("last_drawID")));
                        entry.setBallset(cursor.getString(cursor.getColumnIndex("ballset")));
                        frequencies.add(entry);
                    } while (cursor.moveToNext());

                }
            }
        }
        cursor.close();
        Logger.debug("highest draw id"+highestDrawId);
        lastSeenMillis = highestLastSeenTime;
        // Zero means no loaded row had a positive last_seen, including an empty result, so the
        // text is "N/A"; otherwise it is formatted as "dd MMMM yyyy" in Dublin time.
        if(highestLastSeenTime > 0) {
            lastSeenText = DATE_FORMAT_LONG.format(new Date(highestLastSeenTime));
        } else {
            lastSeenText="N/A";
        }


    }

    public List<NumberStatistic> getStatisticsSince(String date) {
        Uri.Builder syncUrl = new Uri.Builder();
        syncUrl.scheme("https");
        syncUrl.authority("stats.example");
        syncUrl.appendPath("ireland");
        syncUrl.appendPath("results");
        syncUrl.appendPath("statistics.php");
        // Only the date parameter separates this request from the one in getAllStatistics.
        syncUrl.appendQueryParameter("date",date);
        syncUrl.build();
        Logger.info("Loading url: "+syncUrl.toString());
        InputStream in = HttpClient.openStream(syncUrl);
        // If the stream is null the parser returns an empty list rather than throwing.
        return new FrequencyParser().parse(in);
    }


    public List<NumberStatistic> getAllStatistics() {

        Uri.Builder syncUrl = new Uri.Builder();
        syncUrl.scheme("https");
        syncUrl.authority("stats.example");
        syncUrl.appendPath("ireland");
        syncUrl.appendPath("results");
        syncUrl.appendPath("statistics.php");
        syncUrl.build();
        Logger.info("Loading url: "+syncUrl.toString());
        InputStream in = HttpClient.openStream(syncUrl);
        return new FrequencyParser().parse(in);
    }

    /**
     * Leaves database and frequencies unset, so only the network methods work after this
     * constructor.
     */
    public FrequencyStats() {

    }


}
